/*
 * Callback that receives the recorder's running and amplify state after each notification update.
 */
package com.tools.earbooster.megaear.extras;

public interface StatusListener {
	void onStatusChanged(boolean running, boolean amplifyEnabled);
}
