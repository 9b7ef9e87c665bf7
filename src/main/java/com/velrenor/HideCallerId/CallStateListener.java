/*
 * Watches call state for the dialer. When a call that went off-hook returns to idle, it brings the
 * app's launch activity back to the front with FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.velrenor.HideCallerId;

import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

class CallStateListener extends PhoneStateListener {

    private boolean call_started = false;
    final AnonymousDialerActivity activity;
    String logTag = "LOGGING 123";

    CallStateListener(AnonymousDialerActivity anonymousDialerActivity) {
	super();
	activity = anonymousDialerActivity;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
	// Only off-hook arms the relaunch, so a call that rings and is never answered does not reopen
	// the app.
	if (TelephonyManager.CALL_STATE_OFFHOOK == state) {
	    call_started = true;
	}
	if (state == TelephonyManager.CALL_STATE_IDLE && call_started) {
	    Intent i = activity.getBaseContext().getPackageManager()
		    .getLaunchIntentForPackage(activity.getBaseContext().getPackageName());
	    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    activity.startActivity(i);
	    // Reset so that a later idle report without a new call does nothing.
	    call_started = false;
	}
    }
}
