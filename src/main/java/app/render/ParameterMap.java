/*
 * Keeps int-keyed parameters in a HashMap. configureFrame writes 4 under key 52, the width and
 * height under 79 and 80, and the frame under 77. These go through put, so a subclass that
 * overrides put receives them. getFrame reads key 77 back through getValue.
 */
package app.render;

import java.util.HashMap;
import java.util.Map;

import q2.f_2;

public abstract class ParameterMap implements ParameterStore {
	
	protected Map values = new HashMap();

	@Override
	public void put(int key, Object value) {
		values.put(key, value);
	}
	
	public f_2 getFrame() {
		return (f_2) getValue(77);
	}
	
	public boolean containsKey(int key) {
		return values.containsKey(key);
	}
	
	public ParameterStore configureFrame(float viewWidth, float viewHeight, f_2 frame) {
		
		put(52, 4);
		put(79, viewWidth);
		put(80, viewHeight);
		put(77, frame);

		return this;
	}
	

	
	@Override
	public boolean contains(int key) {
		return containsKey(key);
	}

	@Override
	public Object getValue(int key) {
		return getStored(key);
	}

	@Override
	public Object getStored(int key) {
		return values.get(key);
	}

	@Override
	public void remove(int key) {
		values.remove(key);
	}

	@Override
	public Object defaultValue(int key) {
		// keys 43 to 50 default to zero
		switch (key) {
		case 43:
		case 44:
		case 45:
		case 46:
		case 47:
		case 48:
		case 49:
		case 50:
			return 0f;
		}
		// getValue never consults these defaults; callers must ask for them separately.
		return null;
	}	

}
