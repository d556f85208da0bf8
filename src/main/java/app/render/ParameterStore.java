/*
 * Int-keyed object store with separate lookups for stored values and per-key defaults.
 */
package app.render;

public interface ParameterStore {

	public void put(int key, Object value);
	
	public boolean contains(int key);
	
	public Object getValue(int key);

	public Object getStored(int key);

	public void remove(int key); 

	public Object defaultValue(int key);

}
