/*
 * Adds an ad banner to a given layout and starts loading an ad into it.
 */
package com.velrenor.HideCallerId;

import android.app.Activity;
import android.app.ActivityGroup;
import android.widget.LinearLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public class AdMobProvider extends ActivityGroup {

	public void addAdView(Activity activity, LinearLayout layout) {
		AdView adView = new AdView(activity, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
		layout.addView(adView);
		AdRequest adRequest = new AdRequest();
			// The emulator and the two listed devices are registered as test devices, so requests
			// made from them are served test ads.
			adRequest.addTestDevice(AdRequest.TEST_EMULATOR);
			adRequest.addTestDevice("057921F98438F274DE3531B296260873");
			adRequest.addTestDevice("66E0E9CB4CD1EA0CBD75B5B9274EE562");
		adView.loadAd(adRequest);
	}
}
