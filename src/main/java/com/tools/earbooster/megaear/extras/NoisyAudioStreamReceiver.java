package com.tools.earbooster.megaear.extras;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.util.Log;

import com.tools.earbooster.megaear.Service.AudioService;

/**
 * Redirects the received intent itself to AudioService, keeping its action.
 */
public class NoisyAudioStreamReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.v("AUDIOMETER", "NoisyAudioStreamReceiver() intent " + intent.getAction());
		String action = intent.getAction();
		Intent i=null;
		if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(action))
			i = new Intent("com.tools.earbooster.megaear.ACTION_STOP_SERVICE");
		else if ("com.tools.earbooster.megaear.ACTION_NOTIFICATION_SWITCH_SERVICE".equals(action))
			i = new Intent("com.tools.earbooster.megaear.ACTION_NOTIFICATION_SWITCH_SERVICE");
		else if ("com.tools.earbooster.megaear.ACTION_NOTIFICATION_SWITCH_AMPLIFICATION".equals(action))
			i = new Intent("com.tools.earbooster.megaear.ACTION_NOTIFICATION_SWITCH_AMPLIFICATION");
		else if ("com.tools.earbooster.megaear.ACTION_NOTIFICATION_CLOSE_NOTIFICATION".equals(action))
			i = new Intent("com.tools.earbooster.megaear.ACTION_NOTIFICATION_CLOSE_NOTIFICATION");
		else if ("com.tools.earbooster.megaear.ACTION_UPDATE_NOTIFICATION".equals(action))
			i = new Intent("com.tools.earbooster.megaear.ACTION_UPDATE_NOTIFICATION");
		// The service therefore sees ACTION_AUDIO_BECOMING_NOISY unchanged and handles it as a
		// stop.
		intent.setClass(context, AudioService.class);
		context.startService(intent);
	}
}
