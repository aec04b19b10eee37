/*
 * Application subclass that keeps its application context for static access from services and
 * receivers, and caches one analytics tracker per TrackerType.
 */
package com.tools.earbooster.megaear.extras;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.tools.earbooster.megaear.R;

import java.util.HashMap;

public class App extends Application {
	private static Context appContext;

	public static Context getAppContext() {
		return appContext;
	}

	HashMap<TrackerType, Tracker> trackerMap = new HashMap<TrackerType, Tracker>();

	synchronized public Tracker getTracker(TrackerType trackerId) {
		// Each type is created once under the lock and then reused; ECOMMERCE_TRACKER falls to the
		// last branch and shares the global tracker configuration.
		if (!trackerMap.containsKey(trackerId)) {
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
			analytics.setDryRun(false);
			Tracker tracker;
			if (trackerId == TrackerType.APP_TRACKER)
				tracker = analytics.newTracker("UA-000000000-0");
			else if (trackerId == TrackerType.GLOBAL_TRACKER)
				tracker = analytics.newTracker(R.xml.global_tracker);
			else
				tracker = analytics.newTracker(R.xml.global_tracker);

			trackerMap.put(trackerId, tracker);

		}
		return trackerMap.get(trackerId);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Until this runs, getAppContext returns null.
		appContext = this.getApplicationContext();
	}
}
