/*
 * Binder that hands bound clients the AudioService instance it was made with.
 */
package com.tools.earbooster.megaear.Service;

import android.os.Binder;

public class ServiceBinder extends Binder {
		final AudioService service;
		public ServiceBinder(AudioService service) {
			super();
			this.service = service;
		}
		public AudioService getService() {
			return service;
		}
	}
