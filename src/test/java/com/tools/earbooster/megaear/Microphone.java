/*
 * Shadows AudioRecord so recording works under Robolectric; sound is a volatile static, so a value
 * set on the test thread is seen by the thread that reads.
 */
package com.tools.earbooster.megaear;

import android.media.AudioRecord;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The device's microphone, in place of Robolectric's ShadowAudioRecord: that one gives a minimum
 * buffer of 22050 bytes for 44100 Hz stereo 16-bit, no whole number of 4-byte frames, so
 * AudioRecord refuses it. This one answers with whole frames, as a device does, and each read
 * gives the bytes in sound, over and over.
 */
@Implements(AudioRecord.class)
public class Microphone {
	static volatile byte[] sound = { 0 };

	/** 100 ms of 16-bit frames. */
	@Implementation
	protected static int native_get_min_buff_size(int sampleRate, int channelCount, int audioFormat) {
		// sampleRate / 10 is integer division; 44100 Hz stereo gives 4410 × 2 × 2 = 17640 bytes, a
		// whole number of 4-byte frames.
		return sampleRate / 10 * channelCount * 2;
	}

	@Implementation
	protected int native_start(int syncEvent, int sessionId) {
		return AudioRecord.SUCCESS;
	}

	/** Blocks a little, as a microphone does, then fills the buffer. */
	@Implementation
	protected int native_read_in_byte_array(byte[] audioData, int offset, int size, boolean isBlocking) {
		try {
			Thread.sleep(2);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		byte[] bytes = sound;
		for (int i = 0; i < size; i++)
			audioData[offset + i] = bytes[i % bytes.length];
		return size;
	}
}
