// Stand-in for the ad SDK's banner view, which cannot be had here; not the SDK itself. It serves
// no ads: it shows an empty grey slot of the ad's size and keeps the requests that it is handed.
package com.google.ads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class AdView extends View {
	public final List<AdRequest> requests = new ArrayList<AdRequest>();

	public AdView(Activity activity, AdSize size, String publisherId) {
		super(activity);
		float density = activity.getResources().getDisplayMetrics().density;
		setLayoutParams(new ViewGroup.LayoutParams(Math.round(size.width * density),
				Math.round(size.height * density)));
		setBackgroundColor(0xFF9E9E9E);
	}

	/**
	 * This stub only records the request and shows nothing, whereas the SDK's AdView fetches an ad
	 * and displays it.
	 */
	public void loadAd(AdRequest request) {
		requests.add(request);
	}
}
