/*
 * Session over a host with padding of 36 on every side. The constructors take bounds from host.I()
 * and set enabled to true unless told otherwise. The renderer is built on first use.
 */
package app.render;

import r2.g_2;

import t1.e_2;

import v1.k_2;

public class InsetScreen extends BaseSession {

	protected float paddingBottom = 36.0F, paddingLeft = 36.0F, paddingRight = 36.0F, paddingTop = 36.0F;
			
	public InsetScreen(k_2 host) {
		this(host, host.I());
	}

	@Override
	protected g_2 getRenderer() {
		if (renderer == null) {
			renderer = new r2.c_2(this, enabled);
		}
		return renderer;
	}
	
	public e_2 computeInsetBounds(t1.c_2 bounds) {
		// Offsets the first two values by the left and top padding and shrinks the last two by
		// both paddings on their axis, so 600 becomes 600 - 36 - 36 = 528.
		return new e_2(bounds.f() + paddingLeft, bounds.d()
				+ paddingTop, bounds.i() - paddingLeft - paddingRight, bounds.e() - paddingTop
				- paddingBottom);
	}

	public k_2 getHost() {
		return host;
	}

	public void close() {
		if (renderer != null) {
			renderer.i0();
		}
		host.close();
	}

	public InsetScreen(k_2 host, t1.c_2 bounds) {
		this(host, bounds, true);
	}

	public InsetScreen(k_2 host, t1.c_2 bounds,
			boolean enabled) {
		this.host = host;
		host.m0(bounds);
		this.enabled = enabled;
	}

}
