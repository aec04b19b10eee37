// Stand-in for the analytics service's tracker (an outside service): it logs each hit it sends.
package com.google.android.gms.a;

import android.util.Log;

import java.util.Map;

public class p {
	private final e analytics;
	private final String trackingId;
	private String screenName;

	p(e analytics, String trackingId) {
		this.analytics = analytics;
		this.trackingId = trackingId;
	}

	/** Sets the screen name that later hits carry. */
	public void a(String screenName) {
		this.screenName = screenName;
	}

	public void a(Map<String, String> hit) {
		if (!analytics.dryRun)
			Log.i("Analytics", trackingId + " screen=" + screenName + " " + hit);
	}
}
