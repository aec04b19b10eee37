/*
 * Copies one service status report into MainActivity's two toggles; callers set running and
 * amplifying first, then post it with runOnUiThread.
 */
package com.tools.earbooster.megaear;

public class StateUpdater implements Runnable {
	final MainActivity activity;
	boolean running;
	boolean amplifying;

	public StateUpdater(MainActivity mainActivity) {
		activity = mainActivity;
		running = false;
		amplifying = false;
	}

	public void setRunning(boolean running) {
		this.running = running;
	}

	public void setAmplifying(boolean amplifying) {
		this.amplifying = amplifying;
	}

	@Override
	public synchronized void run() {
		activity.amplifyToggle.setEnabled(false);
		activity.serviceToggle.setEnabled(false);
		// Listeners are detached while setChecked runs, so mirroring the service state does not
		// re-enter onCheckedChanged and send commands back to the service.
		activity.amplifyToggle.setOnCheckedChangeListener(null);
		activity.serviceToggle.setOnCheckedChangeListener(null);
		activity.serviceToggle.setChecked(running);
		activity.amplifyToggle.setChecked(amplifying);
		activity.serviceToggle.setOnCheckedChangeListener(activity);
		activity.amplifyToggle.setOnCheckedChangeListener(activity);
		activity.amplifyToggle.setEnabled(true);
		activity.serviceToggle.setEnabled(true);
	}

}
