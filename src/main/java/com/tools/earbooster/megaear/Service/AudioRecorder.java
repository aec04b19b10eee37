/*
 * Captures microphone audio and plays it straight back through a music-stream AudioTrack,
 * optionally boosting each sample, while the calling thread stays in a blocking read-and-write
 * loop. startRecording only proceeds with a wired headset or A2DP output and granted audio focus.
 * It runs until stopRecording, called from another thread, clears the volatile running flag.
 * Start, stop and amplify changes each send ACTION_UPDATE_NOTIFICATION to AudioService, which
 * redraws its notification from RecorderThread's state.
 */
package com.tools.earbooster.megaear.Service;

import android.content.Context;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.util.Log;

import com.tools.earbooster.megaear.extras.App;

public class AudioRecorder {

	/**
	 * Static and volatile, so every instance shares them; the service side writes them and the
	 * recording loop reads them on each buffer without locking.
	 */
	private static volatile double amplifyFactor = 1;
	private static volatile boolean amplifyEnabled = false;
	private AudioRecord recorder;
	private AudioTrack track;
	private AudioManager audioManager;
	private AudioManager.OnAudioFocusChangeListener focusListener;

	private int audioSource = MediaRecorder.AudioSource.CAMCORDER;// = 5;
	// 22050, 44100. 8000, 16000
	private int sampleRate = 44100;
	private int channelConfig = AudioFormat.CHANNEL_IN_STEREO;
	private int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
	/**
	 * Computed once from the fields above, and used as the buffer size of both the AudioRecord and
	 * the AudioTrack and as the length of each read.
	 */
	private int bufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);
	private int bitsPerSample = 16;
	private int channelCount = 1;

	private volatile boolean running = false;

	public AudioRecorder() {
		_initRecorder();
	}

	private void _initRecorder() {
		recorder = new AudioRecord(audioSource,
				sampleRate,
				channelConfig,
				audioFormat,
				bufferSize);

		track = new AudioTrack(AudioManager.STREAM_MUSIC,
				sampleRate,
				channelConfig,
				audioFormat,
				bufferSize,
				AudioTrack.MODE_STREAM);
		audioManager = (AudioManager) App.getAppContext().getSystemService(Context.AUDIO_SERVICE);
		audioManager.setParameters("noise suppression=auto");
		// Any focus change, gain or loss alike, makes this listener call
		// RecorderThread.stopRunning.
		focusListener = new AudioFocusListener(this);
	}

	private void _notifyService() {
		Intent action = new Intent("com.tools.earbooster.megaear.ACTION_UPDATE_NOTIFICATION");
		action.setClass(App.getAppContext(), AudioService.class);
		App.getAppContext().startService(action);
	}

	public void startRecording() {

		// Raises the priority of the calling thread, which is the one that then stays in the loop
		// below.
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);

		// Without a wired headset or A2DP output, or without focus, an IllegalThreadStateException
		// leaves before running is set or anything starts; RecorderThread.run catches it and
		// stops.
		if (audioManager.isWiredHeadsetOn() || audioManager.isBluetoothA2dpOn()) {
			int result = audioManager.requestAudioFocus(
					focusListener,
					// Use the music stream.
					AudioManager.STREAM_MUSIC,
					// Request permanent focus.
					AudioManager.AUDIOFOCUS_GAIN);
			if (result != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
				Log.d("AudioRecorder", "start() Sorry, don't gain audio focus");
				throw new IllegalThreadStateException("don't gain audio focus!!!!");
			}
			Log.d("AudioRecorder", "start() gain audio focus!!");
		} else {
			Log.d("AudioRecorder", "start() please connect the headsets!!!!");
			throw new IllegalThreadStateException("Please connect the headsets");
		}

		byte[] buffer = new byte[bufferSize];

		running = true;

		try {

			if (recorder == null || track == null)
				_initRecorder();

			recorder.startRecording();

			if (track.getPlayState() != AudioTrack.PLAYSTATE_PLAYING)
				track.play();

			_notifyService();

			while (running) {

				int read = recorder.read(buffer, 0, bufferSize);
				if (AudioRecord.ERROR_INVALID_OPERATION != read) {
					// A factor of 1 or less leaves the buffer untouched. Each 16-bit little-endian
					// sample is scaled whole and held within the 16-bit range.
					if (amplifyEnabled && amplifyFactor > 1) {
						for (int i = 0; i + 1 < buffer.length; i += 2) {
							// The high byte is signed, so shifting it carries the sign, and the
							// low byte is masked to stay unsigned. Example: bytes 0x10, 0x20 give
							// 0x2010 = 8208, and a factor of 1.5 yields 12312; 30000 times 1.5 is
							// 45000, which the next line clamps to 32767.
							int sample = (int) (((buffer[i + 1] << 8) | (buffer[i] & 0xff)) * amplifyFactor);
							sample = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, sample));
							buffer[i] = (byte) sample;
							buffer[i + 1] = (byte) (sample >> 8);
						}
					}
					// play the recorded buffer back
					track.write(buffer, 0, read);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			// A recorder that failed gives the focus back, and RecorderThread stops and reports it.
			running = false;
			audioManager.abandonAudioFocus(focusListener);
			throw e;
		}
	}

	public void setAmplifyGain(int i) {
		// Maps a gain step to a factor: i = 14 gives 1.5, while i = 9 gives 1.0, which the loop
		// treats as no boost.
		amplifyFactor = (i + 1) / 10D;
	}

	public void setAmplifyEnabled(boolean amplify) {
		Log.d("AudioRecorder", "setVolumeAmplify(): " + amplify);
		amplifyEnabled = amplify;
		_notifyService();
	}

	public void stopRecording() {
		Log.d("AudioRecorder", "stop()");
		if (running) {
			running = false;
			track.stop();
			recorder.stop();
			audioManager.abandonAudioFocus(focusListener);
		}
		_notifyService();
	}

	public void setVolume(int streamVolume) {
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, streamVolume, 0);
	}

	public boolean isAmplifyEnabled() {
		return amplifyEnabled;
	}
}
