// Stand-in for the analytics service (an outside service): it makes trackers that log their hits.
package com.google.android.gms.analytics;

import android.content.Context;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;

public class GoogleAnalytics {
	private static GoogleAnalytics instance;
	private final Context context;
	boolean dryRun;

	private GoogleAnalytics(Context context) {
		this.context = context;
	}

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instance == null)
			instance = new GoogleAnalytics(context.getApplicationContext());
		return instance;
	}

	/** Dry run: trackers send nothing. */
	public void setDryRun(boolean dryRun) {
		this.dryRun = dryRun;
	}

	public Tracker newTracker(String trackingId) {
		return new Tracker(this, trackingId);
	}

	/**
	 * A tracker configured by an XML resource: its string ga_trackingId gives the tracking id.
	 */
	public Tracker newTracker(int configResId) {
		String trackingId = null;
		try {
			// Reads only ga_trackingId; the real method also applies the file's other settings,
			// such as ga_autoActivityTracking.
			XmlResourceParser parser = context.getResources().getXml(configResId);
			for (int type = parser.next(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
				if (type == XmlPullParser.START_TAG && "ga_trackingId".equals(parser.getAttributeValue(null, "name")))
					trackingId = parser.nextText();
			}
			parser.close();
		} catch (Exception ex) {
			throw new IllegalArgumentException("Unreadable tracker configuration", ex);
		}
		return new Tracker(this, trackingId);
	}
}
