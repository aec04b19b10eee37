// Stand-in for the ad service's ad listener (an outside service): each callback does nothing by
// itself.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {
	}

	public void onAdOpened() {
	}

	public void onAdClosed() {
	}
}
