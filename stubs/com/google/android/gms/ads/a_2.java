// Stand-in for the ad service's ad listener (an outside service): a() loaded, b() opened,
// c() closed; each does nothing by itself.
package com.google.android.gms.ads;

public abstract class a_2 {
	public void a() {
	}

	public void b() {
	}

	public void c() {
	}
}
