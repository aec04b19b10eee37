// Stand-in for the ad service's interstitial ad (an outside service): it loads a blank ad at once,
// and showing it only logs it and uses it up.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class f {
	private String adUnitId;
	private boolean loaded;

	public f(Context context) {
	}

	public void a(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void a(b_2 request) {
		loaded = true;
	}

	/** Whether an ad is loaded and not yet shown. */
	public boolean a() {
		return loaded;
	}

	public void b() {
		if (loaded) {
			loaded = false;
			Log.i("Ads", "interstitial shown: " + adUnitId);
		}
	}
}
