/*
 * Drives AnonymousDialerActivity under Robolectric through its licence dialog, keypad, editing,
 * the prefix put before each dialed number, voicemail and hardware keys, tones, tel intents,
 * relaunch after calls, the About menu and the ad slot. The static helpers start the activity with
 * the EULA already accepted. They press views and read back the field and the started CALL intent,
 * and PickingNumberTest imports them. Each test starts with fresh preferences and shadows, so the
 * EULA shows again on the first launch of every test.
 */
package com.velrenor.HideCallerId;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.SystemClock;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSoundPool;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AnonymousDialerActivityTest {

	/**
	 * Keys in keypad order, 1 to 9, then star, zero and pound. The tone test pairs PAD[i] with
	 * hz[i].
	 */
	static final int[] PAD = { R.id.one, R.id.two, R.id.three, R.id.four, R.id.five, R.id.six,
			R.id.seven, R.id.eight, R.id.nine, R.id.star, R.id.zero, R.id.pound };

	/** Launches the dialer from the intent and accepts the EULA through its dialog if it shows. */
	static ActivityController<AnonymousDialerActivity> launch(Intent intent) {
		// setup() runs create, start and resume, so the EULA dialog, if any, is already showing
		// when the next line looks.
		ActivityController<AnonymousDialerActivity> controller = Robolectric
				.buildActivity(AnonymousDialerActivity.class, intent).setup();
		// After an earlier acceptance in the same test no dialog appears, but getLatestDialog
		// still returns the earlier, dismissed one. The isShowing check keeps it from being
		// pressed again.
		Dialog eula = ShadowDialog.getLatestDialog();
		if (eula != null && eula.isShowing()) {
			press((AlertDialog) eula, DialogInterface.BUTTON_POSITIVE);
		}
		return controller;
	}

	/**
	 * The dialog's button handler posts its listener call and the dismiss to the main looper.
	 * Idling runs them before the caller asserts.
	 */
	static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		ShadowLooper.idleMainLooper();
	}

	static AnonymousDialerActivity launch() {
		return launch(new Intent(Intent.ACTION_MAIN)).get();
	}

	static TelephonyManager telephony() {
		return (TelephonyManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.TELEPHONY_SERVICE);
	}

	/**
	 * The text shown in the field, with the separators the activity adds as digits are typed, e.g.
	 * "555-1234".
	 */
	static String field(AnonymousDialerActivity activity) {
		return ((EditText) activity.findViewById(R.id.digits)).getText().toString();
	}

	static void click(AnonymousDialerActivity activity, int... ids) {
		for (int id : ids) {
			activity.findViewById(id).performClick();
		}
	}

	/** The number of the CALL intent that the activity started last, without separators. */
	static String dialed(AnonymousDialerActivity activity) {
		// Each call consumes one started intent, so two dials need two calls. When nothing was
		// started the intent is null and the next line fails. The flags must equal NEW_TASK
		// exactly. stripSeparators drops the dashes but keeps digits, * and #, so "#31#555-1234"
		// compares as "#31#5551234".
		Intent call = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, call.getFlags());
		assertEquals("tel", call.getData().getScheme());
		return PhoneNumberUtils.stripSeparators(call.getData().getSchemeSpecificPart());
	}

	/** A finger held on the view for the given time, then lifted. */
	static void touch(View view, long millis) {
		// Both events share the down time. Idling for millis moves the clock so a pending
		// long-press callback fires when millis exceeds the timeout. The last idle runs the click
		// that the up posts. A hold of 0 gives a plain tap.
		long down = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
		ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
		view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(),
				MotionEvent.ACTION_UP, 1, 1, 0));
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Only the key's presence is checked, not its value.
	 */
	static boolean eulaAccepted() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("eula", Context.MODE_PRIVATE)
				.contains("eula.accepted");
	}

	@Test
	public void eulaGatesTheDialer() {
		// The first launch in a test always shows the EULA. Refusing it finishes the activity.
		AnonymousDialerActivity refused = Robolectric.buildActivity(AnonymousDialerActivity.class)
				.setup().get();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("License Agreement", shadowOf(dialog).getTitle().toString());
		String text = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
		assertTrue(text.startsWith("End User License Agreement\n\nThis dialer places"));
		press(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertTrue(refused.isFinishing());

		// A fresh activity shows a new dialog, and backing out of it also finishes without storing
		// acceptance.
		AnonymousDialerActivity backedOut = Robolectric.buildActivity(AnonymousDialerActivity.class)
				.setup().get();
		ShadowDialog.getLatestDialog().onBackPressed();
		ShadowLooper.idleMainLooper();
		assertTrue(backedOut.isFinishing());
		assertFalse(eulaAccepted());

		AnonymousDialerActivity accepted = launch();
		assertTrue(eulaAccepted());
		assertFalse(accepted.isFinishing());
		// Once acceptance is stored, a later launch shows no dialog, so the count of shown dialogs
		// stays the same.
		int shown = ShadowDialog.getShownDialogs().size();
		launch();
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void dialsTheDigitsWithTheGsmPrefix() {
		shadowOf(telephony()).setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
		AnonymousDialerActivity activity = launch();
		EditText digits = activity.findViewById(R.id.digits);
		View dial = activity.findViewById(R.id.dialButton);
		View delete = activity.findViewById(R.id.deleteButton);
		// Both buttons stay disabled while the field is empty.
		assertFalse(dial.isEnabled() || delete.isEnabled());

		// Seven taps give "555-1234": the dash is inserted as the digits arrive. The non-empty
		// field switches to the active background and enables both buttons.
		click(activity, R.id.five, R.id.five, R.id.five, R.id.one, R.id.two, R.id.three, R.id.four);
		assertEquals("555-1234", field(activity));
		assertEquals(R.drawable.btn_dial_textfield_active,
				shadowOf(digits.getBackground()).getCreatedFromResId());
		assertTrue(dial.isEnabled() && delete.isEnabled());

		// Dialing sends the prefixed digits and then clears the field, which restores the idle
		// background and disables the buttons again.
		click(activity, R.id.dialButton);
		assertEquals("#31#5551234", dialed(activity));
		assertEquals("", field(activity));
		assertEquals(R.drawable.btn_dial_textfield,
				shadowOf(digits.getBackground()).getCreatedFromResId());
		assertFalse(dial.isEnabled() || delete.isEnabled());
	}

	@Test
	public void choosesThePrefixByCarrier() {
		// Each pair holds the network operator string and the prefix it must yield on a CDMA
		// phone. A non-numeric operator gives "*67", and an empty one gives the same "#31#" that
		// the GSM test sees.
		String[][] cases = { { "44010", "184" }, { "50501", "1831" }, { "abcde", "*67" }, { "", "#31#" } };
		for (String[] c : cases) {
			// Each iteration launches a new activity, which reads the phone type and operator set
			// just before it.
			shadowOf(telephony()).setPhoneType(TelephonyManager.PHONE_TYPE_CDMA);
			shadowOf(telephony()).setNetworkOperator(c[0]);
			AnonymousDialerActivity activity = launch();
			click(activity, R.id.seven, R.id.dialButton);
			assertEquals(c[1] + "7", dialed(activity));
		}

		// getPrefixForOperator takes an int. The codes listed here give "*67", while 999 and the
		// second list give "#31#", which makes "#31#" the result for codes the table does not
		// name.
		CarrierDialPrefixes prefixes = new CarrierDialPrefixes();
		for (int mcc : new int[] { 302, 310, 311, 313, 316, 334, 404, 405 }) {
			assertEquals("*67", prefixes.getPrefixForOperator(mcc));
		}
		for (int mcc : new int[] { 208, 214, 232, 234, 235, 255, 262, 412, 470, 722, 724, 999 }) {
			assertEquals("#31#", prefixes.getPrefixForOperator(mcc));
		}
	}

	@Test
	public void editsTheNumber() {
		AnonymousDialerActivity activity = launch();
		// A delete tap removes one character, so "123" becomes "12". A long press on delete clears
		// the field, and a long press on zero enters "+". performLongClick returns true only when
		// a listener handled the press.
		click(activity, R.id.one, R.id.two, R.id.three, R.id.deleteButton);
		assertEquals("12", field(activity));
		assertTrue(activity.findViewById(R.id.deleteButton).performLongClick());
		assertEquals("", field(activity));
		assertTrue(activity.findViewById(R.id.zero).performLongClick());
		assertEquals("+", field(activity));
	}

	@Test
	public void longPressOnOneCallsVoicemailOnlyWhenTheFieldIsEmpty() {
		AnonymousDialerActivity activity = launch();
		// The hold runs 200 ms past the long-press timeout, so the long press fires before the
		// finger lifts.
		long hold = ViewConfiguration.getLongPressTimeout() + 200;
		// With an empty field a long press on one starts a voicemail: call and types nothing.
		touch(activity.findViewById(R.id.one), hold);
		Intent voicemail = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, voicemail.getAction());
		assertEquals("voicemail", voicemail.getData().getScheme());
		assertEquals("", field(activity));

		click(activity, R.id.two);
		// Once the field holds "2", the same long press types "1" and starts nothing.
		touch(activity.findViewById(R.id.one), hold);
		assertEquals("21", field(activity));
		assertNull(shadowOf(activity).getNextStartedActivity());

		// A hardware KEYCODE_1 with repeat count 1 and a down time one hold ago counts as a long
		// press. It starts voicemail even though the field still holds "21".
		long down = SystemClock.uptimeMillis() - hold;
		activity.onKeyDown(KeyEvent.KEYCODE_1, new KeyEvent(down, SystemClock.uptimeMillis(),
				KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_1, 1));
		assertEquals(Uri.parse("voicemail:"), shadowOf(activity).getNextStartedActivity().getData());
	}

	@Test
	public void touchingAKeyPlaysItsToneUnlessTheRingerIsQuiet() throws Exception {
		AnonymousDialerActivity activity = launch();
		// The tone player is a private SoundPool that the test reads by reflection, so renaming
		// the field breaks this test.
		Field toneField = AnonymousDialerActivity.class.getDeclaredField("mToneGenerator");
		toneField.setAccessible(true);
		ShadowSoundPool tones = shadowOf((SoundPool) toneField.get(activity));
		// Every key plays the same toy_piano_c_hi sample at rate hz / 523.25. The key "eight"
		// plays at 1.0 and "one" at 261.63 / 523.25, about 0.5.
		double[] hz = { 261.63, 293.66, 329.63, 349.23, 392.00, 440.00, 493.88, 523.25, 587.33,
				659.26, 698.46, 783.99 };
		for (int id : PAD) {
			touch(activity.findViewById(id), 0);
		}
		List<ShadowSoundPool.Playback> played = tones.getResourcePlaybacks(R.raw.toy_piano_c_hi);
		assertEquals(PAD.length, played.size());
		for (int i = 0; i < PAD.length; i++) {
			assertEquals(hz[i] / 523.25, played.get(i).rate, 1e-4);
		}

		AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		tones.clearPlayed();
		// Both silent and vibrate ringer modes must suppress the tone of a tap on five.
		for (int mode : new int[] { AudioManager.RINGER_MODE_SILENT, AudioManager.RINGER_MODE_VIBRATE }) {
			audio.setRingerMode(mode);
			touch(activity.findViewById(R.id.five), 0);
		}
		assertFalse(tones.wasResourcePlayed(R.raw.toy_piano_c_hi));
	}

	@Test
	public void hardwareKeysDialAndStartVoiceCommands() {
		AnonymousDialerActivity activity = launch();
		click(activity, R.id.two);
		// ENTER in the digits field dials "2" with the prefix.
		activity.findViewById(R.id.digits)
				.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		assertEquals("#31#2", dialed(activity));

		click(activity, R.id.three);
		// KEYCODE_CALL dials on key up. A second CALL with the now empty field starts nothing.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_CALL));
		assertEquals("#31#3", dialed(activity));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_CALL));
		assertNull(shadowOf(activity).getNextStartedActivity());

		// CALL with repeat count 1 and a down time one timeout ago is a long press, which starts a
		// voice command and does not dial.
		long down = SystemClock.uptimeMillis() - ViewConfiguration.getLongPressTimeout();
		activity.dispatchKeyEvent(new KeyEvent(down, SystemClock.uptimeMillis(), KeyEvent.ACTION_DOWN,
				KeyEvent.KEYCODE_CALL, 1));
		assertEquals(Intent.ACTION_VOICE_COMMAND, shadowOf(activity).getNextStartedActivity().getAction());
	}

	@Test
	public void telIntentsPrefillTheField() {
		// A DIAL or VIEW intent with a tel: URI fills the field, also when it arrives through
		// onNewIntent. The sms: URI is ignored, so "5550000" stays.
		ActivityController<AnonymousDialerActivity> controller = launch(
				new Intent(Intent.ACTION_DIAL, Uri.parse("tel:5551234")));
		assertEquals("5551234", PhoneNumberUtils.stripSeparators(field(controller.get())));

		controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("tel:5550000")));
		assertEquals("5550000", PhoneNumberUtils.stripSeparators(field(controller.get())));

		controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("sms:5559999")));
		assertEquals("5550000", PhoneNumberUtils.stripSeparators(field(controller.get())));
	}

	@Test
	public void relaunchesAfterACallButNotAfterRinging() {
		ActivityController<AnonymousDialerActivity> controller = launch(new Intent(Intent.ACTION_MAIN));
		AnonymousDialerActivity activity = controller.get();
		// Ringing followed by idle must not relaunch the dialer.
		shadowOf(telephony()).setCallState(TelephonyManager.CALL_STATE_RINGING);
		shadowOf(telephony()).setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertNull(shadowOf(activity).getNextStartedActivity());

		// Off-hook followed by idle means a call ended, so the dialer restarts itself with
		// CLEAR_TOP set.
		shadowOf(telephony()).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		shadowOf(telephony()).setCallState(TelephonyManager.CALL_STATE_IDLE);
		Intent back = shadowOf(activity).getNextStartedActivity();
		assertEquals(AnonymousDialerActivity.class.getName(), back.getComponent().getClassName());
		assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

		// Once destroyed, the activity reacts to no further call states, so its phone-state
		// listener has to stop with it.
		controller.pause().stop().destroy();
		shadowOf(telephony()).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		shadowOf(telephony()).setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void aboutShowsItsTextAndRecordsTheAcceptance() {
		AnonymousDialerActivity activity = launch();
		// The About item shows the About text. Its positive button stores about.accepted = true in
		// the "about" preferences.
		assertTrue(shadowOf(activity).clickMenuItem(R.id.About));
		AlertDialog about = (AlertDialog) ShadowDialog.getLatestDialog();
		String text = ((TextView) about.findViewById(android.R.id.message)).getText().toString();
		assertTrue(text.startsWith("Anonymous Dialer\n\nDials numbers"));
		press(about, DialogInterface.BUTTON_POSITIVE);
		assertTrue(activity.getSharedPreferences("about", Context.MODE_PRIVATE)
				.getBoolean("about.accepted", false));
	}

	@Test
	public void theDialerShowsOneRequestedAd() {
		assertOneAd(launch().findViewById(R.id.AnalyticsViewBlia));
	}

	/**
	 * Exactly one child may be an AdView, and it must be the last child. It must have been handed
	 * one request, which the stub AdView records in requests.
	 */
	static void assertOneAd(LinearLayout layout) {
		int ads = 0;
		for (int i = 0; i < layout.getChildCount(); i++) {
			ads += layout.getChildAt(i) instanceof AdView ? 1 : 0;
		}
		assertEquals(1, ads);
		AdView ad = (AdView) layout.getChildAt(layout.getChildCount() - 1);
		assertEquals(1, ad.requests.size());
	}
}
