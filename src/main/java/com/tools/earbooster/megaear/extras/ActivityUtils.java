/*
 * Static helpers: a date some minutes from now, where negative minutes give a past date, and
 * posting an ErrorRunnable on a given activity's UI thread.
 */
package com.tools.earbooster.megaear.extras;

import android.app.Activity;

import java.util.Calendar;
import java.util.Date;

public class ActivityUtils {
	static Activity activity;
	public static Date getDateAfterMinutes(int minutes) {
		Calendar c = Calendar.getInstance();
		c.setTime(new Date());
		c.add(Calendar.MINUTE, minutes);
		return c.getTime();
	}

	public static void setActivity(Activity activity1) {
		if (activity1 != null) {
			activity = activity1;
			activity.runOnUiThread(new ErrorRunnable());
		}
	}

}
