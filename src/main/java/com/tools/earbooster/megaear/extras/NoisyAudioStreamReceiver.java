/*
 * Forwards the ACTION_AUDIO_BECOMING_NOISY broadcast, which the platform sends when output such as
 * unplugged headphones is about to switch to the speaker, to AudioService by retargeting the
 * received intent at that class.
 */
package com.tools.earbooster.megaear.extras;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tools.earbooster.megaear.Service.AudioService;

public class NoisyAudioStreamReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.v("AUDIOMETER", "NoisyAudioStreamReceiver() intent " + intent.getAction());
		// The service sees ACTION_AUDIO_BECOMING_NOISY unchanged and handles it as a stop.
		intent.setClass(context, AudioService.class);
		context.startService(intent);
	}
}
