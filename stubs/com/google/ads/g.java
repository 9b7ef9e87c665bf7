// Stand-in for the ad SDK's ad size class, which cannot be had here; not the SDK itself.
package com.google.ads;

public final class g {
	/** The banner size, 320 x 50 dp. */
	public static final g b = new g(320, 50);

	final int width;
	final int height;

	private g(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
