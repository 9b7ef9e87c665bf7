// Stand-in for the ad SDK's ad size class, which cannot be had here; not the SDK itself.
package com.google.ads;

public final class AdSize {
	/** 320 x 50 dp. */
	public static final AdSize BANNER = new AdSize(320, 50);

	final int width;
	final int height;

	private AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
