/*
 * Finishes the activity when the EULA dialog is cancelled, for example with the back key.
 * Cancelling counts as refusing, and nothing is recorded.
 */
package com.velrenor.HideCallerId;

import android.app.Activity;
import android.content.DialogInterface;

class EulaCancelListener implements DialogInterface.OnCancelListener {

	private final Activity activity;

	EulaCancelListener(final Activity activity) {
		this.activity = activity;
	}

    @Override
    public void onCancel(final DialogInterface dialogInterface) {
    	EulaDialog.finishActivity(this.activity);
    }

}
