/*
 * Sends banner ad events to MainActivity's analytics tracker: each callback logs the event and
 * sends an event hit with category Admob, its own action name and label bannerDown.
 */
package com.tools.earbooster.megaear;

import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.analytics.HitBuilders;

class MainAdListener extends AdListener {
	final MainActivity activity;

	MainAdListener(MainActivity mainActivity) {
		activity = mainActivity;
	}

	@Override
	public void onAdLoaded() {
		super.onAdLoaded();
		Log.d("AUDIOPHONE", "AdListener.onAdLoaded()");
		// Reads activity.tracker when the event fires; it holds whatever loadTracker assigned in
		// onCreate.
		activity.tracker.send(new HitBuilders.EventBuilder().setCategory("Admob").setAction("adLoaded")
				.setLabel("bannerDown").build());
	}

	@Override
	public void onAdOpened() {
		super.onAdOpened();
		Log.d("AUDIOPHONE", "AdListener.onAdOpened()");
		activity.tracker.send(new HitBuilders.EventBuilder().setCategory("Admob").setAction("adOpen")
				.setLabel("bannerDown").build());
	}

	@Override
	public void onAdClosed() {
		super.onAdClosed();
		Log.d("AUDIOPHONE", "AdListener.onAdClosed()");
		activity.tracker.send(new HitBuilders.EventBuilder().setCategory("Admob").setAction("adClosed")
				.setLabel("bannerDown").build());
	}

}
