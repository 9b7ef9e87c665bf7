/*
 * Builds and shows a cancelable about dialog. Its message is the text of the ABOUT asset, and its
 * accept button records acceptance in the "about" preferences file.
 */
package com.velrenor.HideCallerId;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;

public class AboutDialog {
    static boolean show(Activity activity) {

	SharedPreferences prefs = activity.getSharedPreferences("about", Activity.MODE_PRIVATE);
	AlertDialog.Builder builder = new AlertDialog.Builder(activity);
	builder.setCancelable(true);
	builder.setPositiveButton(R.string.about_accept, new AboutAcceptListener(prefs, activity));
	builder.setOnCancelListener(new AboutCancelListener());
	// A read failure yields an empty message rather than stopping the dialog.
	builder.setMessage(readAboutText(activity));
	builder.create().show();
	// Always returns true; no stored acceptance is checked first, so the dialog appears on every
	// call.
	return true;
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

    private static CharSequence readAboutText(Activity activity) {
	BufferedReader in = null;
	try {
	    in = new BufferedReader(new InputStreamReader(activity.getAssets().open("ABOUT")));
	    String line;
	    StringBuilder buffer = new StringBuilder();
	    // Each line gets a trailing newline, so an asset with the lines "a" and "b" becomes
	    // "a\nb\n".
	    while ((line = in.readLine()) != null) {
		buffer.append(line).append('\n');
	    }
	    return buffer;
	} catch (IOException e) {
	    return "";
	} finally {
	    // Runs on every path, including after either return; when open failed, the reader is still
	    // null and closeQuietly skips it.
	    closeQuietly(in);
	}
    }

    static void recordAcceptance(final SharedPreferences prefs) {
	prefs.edit().putBoolean("about.accepted", true).commit();
    }
}
