// Stand-in for the ad SDK's ad request class, which cannot be had here; not the SDK itself.
package com.google.ads;

import java.util.LinkedHashSet;
import java.util.Set;

public final class AdRequest {
	/** The test device id of the emulator. */
	public static final String TEST_EMULATOR = "TEST_EMULATOR";

	private final Set<String> testDevices = new LinkedHashSet<String>();

	public AdRequest addTestDevice(String device) {
		testDevices.add(device);
		return this;
	}
}
