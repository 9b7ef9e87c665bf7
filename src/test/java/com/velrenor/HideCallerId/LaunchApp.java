/*
 * Starts the app the way the phone's launcher does, through the launch intent that the manifest
 * defines, and renders it with Robolectric's native graphics so that drawing yields real pixels.
 * The window title and all visible texts are printed by a depth-first walk of the view tree. The
 * dialog, if one is showing, is printed and then drawn centred over the screen in the same bitmap.
 */
package com.velrenor.HideCallerId;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

/**
 * Starts the app as the phone's launcher does, prints what the screen and its dialog show, and
 * saves the screen as target/screen.png. Not a test: run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

	@Test
	public void launch() throws Exception {
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(pkg);
		// The activity class is loaded by the name in the launch intent, so the manifest's
		// launcher entry decides what starts, not this code.
		Activity activity = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
				.setup().get();
		System.out.println("== " + activity.getTitle());
		View screen = activity.getWindow().getDecorView();
		printTexts(screen);
		// setup() ran the layout pass, which gave the decor view the width and height used for the
		// bitmap.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		screen.draw(canvas);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("== dialog");
			View window = dialog.getWindow().getDecorView();
			printTexts(window);
			// The offset centres the dialog on the screen. A 600 px wide dialog on a 1080 px
			// screen is drawn from x = 240.
			canvas.translate((screen.getWidth() - window.getWidth()) / 2f, (screen.getHeight() - window.getHeight()) / 2f);
			window.draw(canvas);
		}
		// FileOutputStream creates no directories, so target/ must already exist or the write
		// throws FileNotFoundException.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private static void printTexts(View view) {
		// isShown is false when the view or any ancestor is hidden, so texts in gone parts of the
		// tree are skipped.
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
