/*
 * Runs listening end to end: SOUND, set as the Microphone shadow's sound, comes back from every
 * AudioRecord read, and an AudioTrack write listener captures what the app plays, so each test
 * compares the played bytes with SOUND after the expected gain. Steps go through what a user or
 * the system would touch: the activity's toggles and sliders, the notification's buttons, a noisy
 * broadcast or the registered focus listener, each followed by a deliver from AppHost. Stops are
 * checked on the recorder thread, on the track and recorder held statically by RecorderThread, and
 * on audio focus.
 */
package com.tools.earbooster.megaear;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tools.earbooster.megaear.Service.RecorderThread;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowToast;

/** Listening, from the main screen, the notification and the audio system. */
@RunWith(RobolectricTestRunner.class)
public class ListeningTest extends AppHost {
	/** 16-bit little-endian samples 513, 1027, 25600 and -1799. */
	static final byte[] SOUND = { 1, 2, 3, 4, 0, 100, -7, -8 };
	/** Twice those, 25600 held at 32767. */
	static final byte[] TWICE = { 2, 4, 6, 8, -1, 127, -14, -15 };
	/** One and a half times: 769, 1540, 32767 and -2698. */
	static final byte[] ONE_AND_A_HALF = { 1, 3, 4, 6, -1, 127, 118, -11 };
	/**
	 * Written on the audio thread and read on the test thread; null means no write since the last
	 * clear.
	 */
	final AtomicReference<byte[]> played = new AtomicReference<byte[]>();
	/**
	 * Keeps one pass of the 8-byte pattern, copied out of the written buffer.
	 */
	final ShadowAudioTrack.OnAudioDataWrittenListener headphones = (track, data, format) -> played
			.set(Arrays.copyOf(data, SOUND.length));
	NotificationManager notificationManager;

	@Before
	public void plugMicrophoneAndHeadphones() {
		Microphone.sound = SOUND;
		ShadowAudioTrack.addAudioDataListener(headphones);
		audioManager.setWiredHeadsetOn(true);
		notificationManager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@After
	public void unplug() {
		ShadowAudioTrack.removeAudioDataListener(headphones);
	}

	@Test
	public void startWithHeadphonesPlaysMicrophoneIntoHeadphones() throws Exception {
		startListening();
		assertArrayEquals(SOUND, awaitPlayed());
		assertFalse(shadowOf(service).isForegroundStopped());
		Notification notification = shadowOf(service).getLastForegroundNotification();
		assertEquals(app.getString(R.string.notification_running), statusText(notification));
		assertTrue(activity.serviceToggle.isChecked());
		assertFalse(activity.amplifyToggle.isChecked());
	}

	@Test
	public void startWithoutHeadphonesOrFocusTellsUserAndStaysOff() throws Exception {
		audioManager.setWiredHeadsetOn(false);
		// Two rounds: no wired headset, then a headset with the next focus request refused; each
		// must toast error_start and leave listening off.
		for (int attempt = 0; attempt < 2; attempt++) {
			// Cleared each round, so the second check cannot pass on the first round's toast.
			ShadowToast.reset();
			activity.serviceToggle.performClick();
			deliverUntil(ACTION_UPDATE_NOTIFICATION);
			assertEquals(app.getString(R.string.error_start), ShadowToast.getTextOfLatestToast());
			assertFalse(service.isRunning());
			assertFalse(activity.serviceToggle.isChecked());
			// then with headphones, but the focus refused
			audioManager.setWiredHeadsetOn(true);
			shadowOf(audioManager).setNextFocusRequestResponse(AudioManager.AUDIOFOCUS_REQUEST_FAILED);
		}
	}

	@Test
	public void stopEndsRecordingAndGivesFocusBack() throws Exception {
		Thread recorderThread = startListening();
		activity.serviceToggle.performClick();
		deliver();
		assertStopped(recorderThread);
		assertEquals(app.getString(R.string.notification_stopped), statusText(notification()));
		assertTrue(shadowOf(service).isForegroundStopped());
	}

	@Test
	public void amplificationSwitchesFromToggleAndNotification() throws Exception {
		startListening();
		// Progress 19 is expected to give factor 2: 25600 × 2 = 51200 is held at 32767, the bytes
		// -1, 127 in TWICE.
		amplifierBar().setProgress(19);
		// The slider was moved while amplification was off, so switching on must take up the
		// factor already set.
		activity.amplifyToggle.performClick();
		deliver();
		assertTrue(activity.amplifyToggle.isChecked());
		assertEquals(R.drawable.ic_action_indoor, amplifyIcon());
		assertArrayEquals(TWICE, awaitPlayed());

		clickNotification(R.id.imageButton_amplify);
		deliver();
		assertFalse(activity.amplifyToggle.isChecked());
		assertEquals(R.drawable.ic_action_outside, amplifyIcon());
		assertArrayEquals(SOUND, awaitPlayed());
	}

	@Test
	public void amplifierSliderSetsGainFactor() throws Exception {
		startListening();
		activity.amplifyToggle.performClick();
		deliver();
		// Progress 14 is expected to give 1.5: 513 × 1.5 = 769.5 plays as 769.
		amplifierBar().setProgress(14);
		assertArrayEquals(ONE_AND_A_HALF, awaitPlayed());
		// a factor of 1 or less leaves the sound as it is
		amplifierBar().setProgress(4);
		assertArrayEquals(SOUND, awaitPlayed());
	}

	@Test
	public void volumeSliderSetsMusicVolume() {
		volumeBar().setProgress(7);
		assertEquals(7, audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void notificationButtonsSwitchAndCloseAndBodyOpensApp() throws Exception {
		controller.pause();
		deliver();
		clickNotification(R.id.imageButton_service);
		// Switching on waits for the recorder thread's update; switching off needs only the
		// intents already queued.
		deliverUntil(ACTION_UPDATE_NOTIFICATION);
		assertTrue(service.isRunning());
		assertEquals(app.getString(R.string.notification_running), statusText(notification()));
		clickNotification(R.id.imageButton_service);
		deliver();
		assertFalse(service.isRunning());
		assertEquals(app.getString(R.string.notification_stopped), statusText(notification()));

		// Robolectric records the activity the body's PendingIntent starts instead of opening it.
		notification().contentIntent.send();
		assertEquals(MainActivity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		clickNotification(R.id.imageButton_service);
		deliverUntil(ACTION_UPDATE_NOTIFICATION);
		clickNotification(R.id.imageButton_close);
		deliver();
		assertFalse(service.isRunning());
		assertTrue(shadowOf(notificationManager).getAllNotifications().isEmpty());
	}

	@Test
	public void unpluggingHeadphonesStopsListening() throws Exception {
		Thread recorderThread = startListening();
		// Android sends this when audio is about to leave the headphones, for example on
		// unplugging.
		app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
		deliver();
		assertStopped(recorderThread);
	}

	@Test
	public void losingAudioFocusStopsListening() throws Exception {
		Thread recorderThread = startListening();
		// Calls the listener from the app's last focus request, as the system would on a lasting
		// loss.
		shadowOf(audioManager).getLastAudioFocusRequest().listener
				.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
		deliver();
		assertStopped(recorderThread);
	}

	/** Switches listening on from the main screen; returns the recorder thread. */
	Thread startListening() throws Exception {
		activity.serviceToggle.performClick();
		deliverUntil(ACTION_UPDATE_NOTIFICATION);
		Thread recorderThread = recorderThread();
		assertNotNull("no recorder thread", recorderThread);
		return recorderThread;
	}

	void assertStopped(Thread recorderThread) throws Exception {
		recorderThread.join(5000);
		assertFalse(recorderThread.isAlive());
		// The AudioTrack and AudioRecord are read by reflection from the fields track and recorder
		// of the object in RecorderThread's static recorder.
		Object recorder = field(RecorderThread.class, "recorder").get(null);
		assertEquals(AudioTrack.PLAYSTATE_STOPPED,
				((AudioTrack) field(recorder.getClass(), "track").get(recorder)).getPlayState());
		assertEquals(AudioRecord.RECORDSTATE_STOPPED,
				((AudioRecord) field(recorder.getClass(), "recorder").get(recorder)).getRecordingState());
		// Focus must be given back with the same listener it was requested with.
		assertSame(shadowOf(audioManager).getLastAudioFocusRequest().listener,
				shadowOf(audioManager).getLastAbandonedAudioFocusListener());
		assertFalse(service.isRunning());
		assertFalse(activity.serviceToggle.isChecked());
	}

	/** The second write from now, so that none made before the call counts. */
	byte[] awaitPlayed() throws InterruptedException {
		// A write under way at the call may carry audio processed before the change, so the result
		// is taken from the second write; each wait is up to 1000 × 5 ms = 5 s.
		for (int write = 0; write < 2; write++) {
			played.set(null);
			for (int i = 0; i < 1000 && played.get() == null; i++)
				Thread.sleep(5);
		}
		assertNotNull("nothing played", played.get());
		return played.get();
	}

	SeekBar amplifierBar() {
		return (SeekBar) activity.findViewById(R.id.amplifierBar);
	}

	Notification notification() {
		// The id is a string resource; parseInt throws if it is not a plain integer.
		return shadowOf(notificationManager).getNotification(
				Integer.parseInt(app.getString(R.string.notification_id)));
	}

	View view(Notification notification) {
		// Inflated afresh on each call, so it shows the current notification and clicks send its
		// PendingIntents.
		return notification.contentView.apply(app, new FrameLayout(app));
	}

	void clickNotification(int buttonId) {
		view(notification()).findViewById(buttonId).performClick();
	}

	String statusText(Notification notification) {
		return ((TextView) view(notification).findViewById(R.id.textView_notification_status)).getText()
				.toString();
	}

	int amplifyIcon() {
		ImageView button = (ImageView) view(notification()).findViewById(R.id.imageButton_amplify);
		// Compares the resource id the drawable was created from.
		return shadowOf(button.getDrawable()).getCreatedFromResId();
	}
}
