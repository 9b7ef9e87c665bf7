/*
 * Handles the about dialog's accept button. It stores the acceptance flag in the preferences it
 * was given, then notifies the activity through AcceptCallback if the activity implements it.
 */
package com.velrenor.HideCallerId;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;

class AboutAcceptListener implements DialogInterface.OnClickListener {

	private final SharedPreferences preferences;

	private final Activity activity;

	AboutAcceptListener(final SharedPreferences preferences, final Activity activity) {
		this.preferences = preferences;
		this.activity = activity;
	}

    @Override
    public void onClick(final DialogInterface dialogInterface, final int i) {
    	AboutDialog.recordAcceptance(this.preferences);
    	// Activities that do not implement AcceptCallback get no notification; only the preference
    	// is written.
    	if (activity instanceof AcceptCallback) {
    		((AcceptCallback) activity).onAccepted();
    	}
    }

}
