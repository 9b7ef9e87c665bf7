/*
 * Shows the EULA asset text in a dialog until the user accepts it once. Acceptance is stored as
 * "eula.accepted" in the "eula" preferences file and checked on each call; accepting records it,
 * while refusing or cancelling finishes the given activity.
 */
package com.velrenor.HideCallerId;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;

class EulaDialog {

    /**
     * Returns true when already accepted and shows nothing. Otherwise it shows the dialog and
     * returns false at once, before the user answers.
     */
    static boolean show3(Activity activity) {

	SharedPreferences prefs = activity.getSharedPreferences("eula", Activity.MODE_PRIVATE);
	if (prefs.getBoolean("eula.accepted", false)) {
	    return true;
	}

	AlertDialog.Builder builder = new AlertDialog.Builder(activity);
	builder.setTitle(R.string.eula_title);
	builder.setCancelable(true);
	builder.setPositiveButton(R.string.eula_accept, new EulaAcceptListener(prefs, activity));
	builder.setNegativeButton(R.string.eula_refuse, new EulaRefuseListener(activity));
	builder.setOnCancelListener(new EulaCancelListener(activity));
	// If the asset is missing or a read fails, the message is empty rather than the dialog being
	// skipped.
	builder.setMessage(readEulaText(activity));
	builder.create().show();
	return false;
    }

    private static void closeQuietly(Closeable closeable) {
	try {
	    if (closeable != null) {
		closeable.close();
	    }
	} catch (IOException e) {
	    // do nothing
	}
    }

    private static CharSequence readEulaText(Activity activity) {
	BufferedReader in = null;
	try {
	    in = new BufferedReader(new InputStreamReader(activity.getAssets().open("EULA")));
	    String line;
	    StringBuilder buffer = new StringBuilder();
	    // Each line gets '\n' added, so the message keeps the asset's line breaks.
	    while ((line = in.readLine()) != null) {
		buffer.append(line).append('\n');
	    }
	    return buffer;
	} catch (IOException e) {
	    return "";
	} finally {
	    // A null reader from a failed open is skipped by closeQuietly.
	    closeQuietly(in);
	}
    }

    static void recordAcceptance(final SharedPreferences prefs) {
	// commit writes synchronously, so the flag is stored before the listener calls back into the
	// activity.
	prefs.edit().putBoolean("eula.accepted", true).commit();
    }

    /**
     * Shared by the refuse and cancel listeners.
     */
    static void finishActivity(Activity activity) {
	activity.finish();
    }
}
