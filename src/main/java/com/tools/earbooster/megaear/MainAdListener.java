package com.tools.earbooster.megaear;

import android.util.Log;

import com.google.android.gms.a.j;
import com.google.android.gms.ads.AdListener;

/**
 * Logs banner ad callbacks and records each one as a tracker event. It reads activity.tracker,
 * which loadTracker sets in onCreate.
 */
class MainAdListener extends AdListener {
	final MainActivity activity;

	MainAdListener(MainActivity mainActivity) {
		activity = mainActivity;
	}

	@Override
	public void onAdLoaded() {
		super.onAdLoaded();
		Log.d("AUDIOPHONE", "AdListener.onAdLoaded()");
		activity.tracker.a(new j().a("Admob").b("adLoaded")
				.c("bannerDown").a());
	}

	@Override
	public void onAdOpened() {
		super.onAdOpened();
		Log.d("AUDIOPHONE", "AdListener.onAdOpened()");
		activity.tracker.a(new j().a("Admob").b("adOpen")
				.c("bannerDown").a());
	}

	@Override
	public void onAdClosed() {
		super.onAdClosed();
		Log.d("AUDIOPHONE", "AdListener.onAdClosed()");
		activity.tracker.a(new j().a("Admob").b("adClosed")
				.c("bannerDown").a());
	}

}
