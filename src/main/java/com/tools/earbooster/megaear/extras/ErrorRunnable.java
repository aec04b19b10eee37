/*
 * Each run shows error_start in a long toast on whatever activity ActivityUtils.activity holds
 * when run is called, not when the runnable is made.
 */
package com.tools.earbooster.megaear.extras;

import android.widget.Toast;

import com.tools.earbooster.megaear.R;

/**
 * Tells the user on ActivityUtils.activity that listening could not start: headphones not
 * connected or audio focus refused. Must run on the UI thread.
 */
public class ErrorRunnable implements Runnable {
	@Override
	public void run() {
		Toast.makeText(ActivityUtils.activity, R.string.error_start, Toast.LENGTH_LONG).show();
	}
}
