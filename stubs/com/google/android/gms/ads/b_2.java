// Stand-in for the ad service's ad request (an outside service): the test devices it names.
package com.google.android.gms.ads;

import java.util.List;

public class b_2 {
	/** The test-device id that stands for the emulator. */
	public static final String a = "emulator";
	final List<String> testDevices;

	b_2(List<String> testDevices) {
		this.testDevices = testDevices;
	}
}
