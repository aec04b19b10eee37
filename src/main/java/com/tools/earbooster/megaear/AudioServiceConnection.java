/*
 * Takes the binder handed back when MainActivity binds to AudioService, gives the service to the
 * activity, registers the activity as its status listener and syncs the service toggle.
 */
package com.tools.earbooster.megaear;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.tools.earbooster.megaear.Service.ServiceBinder;

class AudioServiceConnection implements ServiceConnection {
	final MainActivity mainActivity;

	AudioServiceConnection(MainActivity target) {
		mainActivity = target;
	}

	@Override
	public void onServiceConnected(ComponentName className, IBinder serv) {
		ServiceBinder binder = (ServiceBinder) serv;
		// Bound to AudioService: cast the IBinder and get the service
		// instance
		mainActivity.audioService = binder.getService();
		mainActivity.audioService.setStatusListener(mainActivity);
		mainActivity.serviceToggle.setChecked(mainActivity.audioService
				.isRunning());
		// Set after the toggle sync, so any onCheckedChanged call fired by setChecked sends no
		// start or stop command yet.
		mainActivity.serviceBound = true;
	}

	@Override
	public void onServiceDisconnected(ComponentName className) {
		mainActivity.serviceBound = false;
	}

}
