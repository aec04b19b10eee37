/*
 * Before each test, one AudioService is created and registered as the binder for its component,
 * and MainActivity is set up, so the activity binds to the very instance the tests inspect.
 * Robolectric only records startService calls, so the deliver methods take the recorded intents
 * off the application shadow and hand those aimed at AudioService to onStartCommand, idling the
 * main looper around each. A test must deliver after any step that may send one. After each test
 * the recorder thread is stopped and the static fields of RecorderThread and AudioRecorder are
 * reset through reflection.
 */
package com.tools.earbooster.megaear;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.widget.SeekBar;

import com.tools.earbooster.megaear.Service.AudioRecorder;
import com.tools.earbooster.megaear.Service.AudioService;
import com.tools.earbooster.megaear.Service.RecorderThread;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The app's start, MainActivity, with the host's part done as Android would: AudioService bound
 * to it, and each service intent the app sends handed to that service.
 */
public abstract class AppHost {
	static final String ACTION_UPDATE_NOTIFICATION = "com.tools.earbooster.megaear.ACTION_UPDATE_NOTIFICATION";
	Application app;
	AudioManager audioManager;
	AudioService service;
	ActivityController<MainActivity> controller;
	MainActivity activity;

	@Before
	public void openApp() {
		app = RuntimeEnvironment.getApplication();
		audioManager = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		service = Robolectric.buildService(AudioService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, AudioService.class), service.onBind(null));
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		// Handles the intents the activity sent while it was set up, so each test starts with an
		// empty queue.
		deliver();
	}

	/** The recorder keeps static state: stop its thread and drop what this test left. */
	@After
	public void stopRecorder() throws Exception {
		RecorderThread.stopRunning();
		Thread recorderThread = recorderThread();
		if (recorderThread != null)
			recorderThread.join(5000);
		field(RecorderThread.class, "recorder").set(null, null);
		field(AudioRecorder.class, "amplifyEnabled").set(null, false);
		field(AudioRecorder.class, "amplifyFactor").set(null, 1D);
	}

	/** Hands the service intents sent so far to the service, in order. */
	void deliver() {
		while (deliverNext() != null)
			;
	}

	/** Delivers until the recorder thread's intent with this action has been handled. */
	void deliverUntil(String action) throws InterruptedException {
		// The recorder thread sends its intent off the main thread, so an empty queue means wait 5
		// ms and look again; intents with other actions are handled on the way.
		for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end;) {
			Intent intent = deliverNext();
			if (intent == null)
				Thread.sleep(5);
			else if (action.equals(intent.getAction()))
				return;
		}
		fail("no " + action + " reached the service");
	}

	private Intent deliverNext() {
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(app).getNextStartedService();
		// Intents for other components are taken off the queue unhandled but still returned, so
		// deliver keeps looping.
		if (intent != null && AudioService.class.getName().equals(intent.getComponent().getClassName())) {
			service.onStartCommand(intent, 0, 0);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return intent;
	}

	SeekBar volumeBar() {
		return (SeekBar) activity.findViewById(R.id.volumeBar);
	}

	/** The thread the recorder loop runs on, or null. */
	static Thread recorderThread() {
		for (Thread thread : Thread.getAllStackTraces().keySet())
			if (thread instanceof RecorderThread)
				return thread;
		return null;
	}

	static Field field(Class<?> type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}
}
