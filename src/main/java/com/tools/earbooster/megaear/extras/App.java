package com.tools.earbooster.megaear.extras;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.a.e;
import com.google.android.gms.a.p;
import com.tools.earbooster.megaear.R;

import java.util.HashMap;

public class App extends Application {
	private static Context appContext;

	public static Context getAppContext() {
		return appContext;
	}

	HashMap trackerMap = new HashMap();

	/**
	 * Each tracker type is created once and cached. synchronized ensures that concurrent callers
	 * receive the same tracker.
	 */
	synchronized public p getTracker(TrackerType trackerId) {
		if (!trackerMap.containsKey(trackerId)) {
			e analytics = e.a(this);
			analytics.a(false);
			p tracker;
			if (trackerId == TrackerType.APP_TRACKER)
				tracker = analytics.a("UA-000000000-0");
			else if (trackerId == TrackerType.GLOBAL_TRACKER)
				tracker = analytics.a(R.xml.global_tracker);
			else
				tracker = analytics.a(R.xml.global_tracker);

			trackerMap.put(trackerId, tracker);

		}
		return (p) trackerMap.get(trackerId);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Must run before anything calls getAppContext, which returns null until then.
		appContext = this.getApplicationContext();
	}
}
