/*
 * Appends ';' only when it is missing: "a=1" reaches ShadowAudioManager as "a=1;", "a=1;" passes
 * unchanged, and an empty string becomes ";".
 */
package com.tools.earbooster.megaear;

import android.media.AudioManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioManager;

/**
 * Robolectric's ShadowAudioManager, but setParameters takes a last "key=value" pair without a
 * closing ';', as a device does.
 */
@Implements(AudioManager.class)
public class AudioParameters extends ShadowAudioManager {
	@Implementation
	@Override
	protected void setParameters(String keyValuePairs) {
		super.setParameters(keyValuePairs.endsWith(";") ? keyValuePairs : keyValuePairs + ";");
	}
}
