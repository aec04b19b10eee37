// Stand-in for the ad service's interstitial ad (an outside service): it loads a blank ad at once,
// and showing it only logs it and uses it up.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
	private String adUnitId;
	private boolean loaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void loadAd(AdRequest request) {
		// Loaded at once, request ignored; the real ad loads asynchronously and may fail.
		loaded = true;
	}

	/** Whether an ad is loaded and not yet shown. */
	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		if (loaded) {
			loaded = false;
			Log.i("Ads", "interstitial shown: " + adUnitId);
		}
	}
}
