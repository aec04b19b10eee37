/*
 * Keeps one recording thread and one lazily made AudioRecorder behind static methods, so the
 * service, the focus listener and the recorder all share the same state. startRunning starts a
 * thread that sets running and then stays inside startRecording. stopRunning clears running and
 * the instance and stops the recorder, which ends that loop.
 */
package com.tools.earbooster.megaear.Service;

import android.app.Activity;
import android.util.Log;

import com.tools.earbooster.megaear.R;
import com.tools.earbooster.megaear.extras.ActivityUtils;
import com.tools.earbooster.megaear.extras.StatusListener;

public class RecorderThread extends Thread {

	private static RecorderThread instance;
	static volatile boolean running = false;
	private static AudioRecorder recorder;
	private static StatusListener statusListener;

	private RecorderThread() {
	}

	public synchronized static void startRunning() {
		Log.d("AudioService", "startRunning()");
		if (!running) {
			// An instance left from an earlier start is reused, and start on a thread already
			// started throws IllegalThreadStateException to the caller.
			instance = instance == null ? new RecorderThread() : instance;
			instance.start();
		}
	}

	protected static void setStatusListener(StatusListener activity) {
		statusListener = activity;
	}

	public synchronized static void stopRunning() {
		running = false;
		instance = null;
		try {
			getRecorder().stopRecording();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	static void setAmplifyEnabled(boolean b) {
		AudioService.amplifyIcon = b ? R.drawable.ic_action_indoor : R.drawable.ic_action_outside;
		getRecorder().setAmplifyEnabled(b);
	}

	protected static void notifyStatus() {
		if (statusListener != null)
			statusListener.onStatusChanged(running, isAmplifyEnabled());
	}

	static void setAmplifyGain(int i) {
		getRecorder().setAmplifyGain(i);
	}

	static void setVolume(int streamVolume) {
		getRecorder().setVolume(streamVolume);
	}

	protected static boolean isAmplifyEnabled() {
		return getRecorder().isAmplifyEnabled();
	}

	protected static boolean isRunning() {
		return running;
	}

	private static AudioRecorder getRecorder() {
		// The recorder is kept after stops and reused; the amplify, gain, volume and stop calls
		// create it if none exists.
		if (recorder == null)
			recorder = new AudioRecorder();
		return recorder;
	}

	@Override
	public void run() {
		synchronized (RecorderThread.class) {
			// A stop that came before this thread began dropped it as the instance: it ends here.
			if (instance != this)
				return;
			running = true;
		}
		try {
			getRecorder().startRecording();
		} catch (final Exception e) {
			// The cast needs the listener to be an Activity; with no listener, setActivity does
			// nothing.
			ActivityUtils.setActivity((Activity) statusListener);
			e.printStackTrace();
			stopRunning();
		}
	}
}
