/*
 * Abstract ParameterStore that keeps its values in its own overrides map. Every put, lookup and
 * removal goes there, including those made by the inherited configureFrame and getFrame.
 * defaultValue supplies fixed values and lazily created helpers, and subclasses supply the
 * renderer that addOverlay feeds.
 */
package app.render;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.tree.ScalableNode;

import r2.g_2;

import s1.f_2;

import v1.k_2;

public abstract class BaseSession extends ParameterMap implements Closeable {

	protected k_2 host;

	protected f_2 provider;
	protected s2.b_2 helper;

	protected g_2 renderer;

	protected boolean enabled;
	
	protected List items = new ArrayList();
	protected Map overrides = new HashMap();

	public BaseSession() {
		this.enabled = true;
	}

	@Override
	public void put(int key, Object value) {
		overrides.put(key, value);
	}

	@Override
	public boolean containsKey(int key) {
		return overrides.containsKey(key);
	}

	public ParameterStore addOverlay(ScalableNode overlay) {
		items.add(overlay);
		getRenderer().K(overlay.j());

		// When enabled, the last entry is removed right after the renderer call, so items keeps
		// overlays only while the session is disabled.
		if (enabled == true) {
			items.remove(items.size() - 1);
		}
		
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
		return overrides.get(key);
	}

	@Override
	public void remove(int key) {
		overrides.remove(key);
	}

	@Override
	public Object defaultValue(int key) {
		Object ret = null;

		try {
			// Keys 20 and 62 create their objects once and reuse them. Unlisted keys return null
			// and do not fall back to the parent's zero defaults for keys 43 to 50.
			switch (key) {
			case 20:
				if (provider == null) { 
					provider = s1.g_2.b();
				}
				ret = provider;
				break;
			case 24:
				ret = 12;
				break;
			case 61:
				ret = .75f;
				break;
			case 62:
				if (helper == null) {
					helper = new s2.a_2();
				}
				ret = helper;
				break;
			case 71:
				ret = 0;
				break;
			case 72:
				ret = 0f;
				break;
			default:
				break;
			}

		} catch (IOException a) {
			// An IOException from either lazy creation is rethrown unchecked, keeping its message
			// and cause.
			throw new RuntimeException(a.toString(), a);
		}

		return ret;
	}

	protected abstract g_2 getRenderer();

}
