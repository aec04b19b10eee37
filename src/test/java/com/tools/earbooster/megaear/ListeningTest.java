package com.tools.earbooster.megaear;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioTrack;

@RunWith(RobolectricTestRunner.class)
public class ListeningTest extends AppHost {
	static final byte[] SOUND = { 1, 2, 3, 4, 50, 60, -7, -8 };
	final AtomicReference<byte[]> played = new AtomicReference<byte[]>();
	final ShadowAudioTrack.OnAudioDataWrittenListener headphones = (track, data, format) -> played.set(data);

	@Before
	public void plugMicrophoneAndHeadphones() {
		Microphone.sound = SOUND;
		ShadowAudioTrack.addAudioDataListener(headphones);
		audioManager.setWiredHeadsetOn(true);
	}

	@After
	public void unplug() {
		ShadowAudioTrack.removeAudioDataListener(headphones);
	}

	@Test
	public void startWithHeadphonesPlaysMicrophoneIntoHeadphones() throws Exception {
		activity.serviceToggle.performClick();
		deliverUntil(ACTION_UPDATE_NOTIFICATION);
		assertArrayEquals(SOUND, Arrays.copyOf(awaitPlayed(), SOUND.length));
		Notification notification = shadowOf(service).getLastForegroundNotification();
		assertNotNull(notification);
		assertEquals(app.getString(R.string.notification_running), statusText(notification));
		assertTrue(activity.serviceToggle.isChecked());
		assertFalse(activity.amplifyToggle.isChecked());
	}

	byte[] awaitPlayed() throws InterruptedException {
		played.set(null);
		for (int i = 0; i < 500 && played.get() == null; i++)
			Thread.sleep(5);
		assertNotNull("nothing played", played.get());
		return played.get();
	}

	String statusText(Notification notification) {
		View view = notification.contentView.apply(app, new FrameLayout(app));
		return ((TextView) view.findViewById(R.id.textView_notification_status)).getText().toString();
	}
}
