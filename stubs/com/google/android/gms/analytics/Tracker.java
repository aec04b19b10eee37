// Stand-in for the analytics service's tracker (an outside service): it logs each hit it sends.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
	private final GoogleAnalytics analytics;
	private final String trackingId;
	private String screenName;

	Tracker(GoogleAnalytics analytics, String trackingId) {
		this.analytics = analytics;
		this.trackingId = trackingId;
	}

	/** Sets the screen name that later hits carry. */
	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public void send(Map<String, String> hit) {
		// Only logs; the real tracker queues the hit for dispatch to Google Analytics.
		if (!analytics.dryRun)
			Log.i("Analytics", trackingId + " screen=" + screenName + " " + hit);
	}
}
