package com.tools.earbooster.megaear.Service;

import android.media.AudioManager;

/**
 * Every focus change, even a gain, stops recording.
 */
class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {

	final AudioRecorder recorder;

	AudioFocusListener(AudioRecorder recorder) {
		this.recorder = recorder;
	}

	@Override
	public void onAudioFocusChange(int focusChange) {
		// Through RecorderThread, so that it no longer reports itself running.
		RecorderThread.stopRunning();
	}

}
