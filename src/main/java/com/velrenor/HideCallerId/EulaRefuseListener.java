/*
 * Finishes the activity when the EULA refuse button is pressed. No preference is written, so the
 * dialog appears again the next time show3 runs.
 */
package com.velrenor.HideCallerId;

import android.app.Activity;
import android.content.DialogInterface;

class EulaRefuseListener implements DialogInterface.OnClickListener {

	private final Activity activity;

	EulaRefuseListener(final Activity activity) {
		this.activity = activity;
	}

    @Override
    public void onClick(final DialogInterface dialogInterface, final int i) {
    	EulaDialog.finishActivity(this.activity);
    }

}
