/*
 * Dialer screen that places numbered calls with a caller-ID-hiding prefix put before the typed
 * number. Digits come from on-screen keys, hardware keys, tel: DIAL or VIEW intents, a picked
 * phone contact, or a call-log result. Each on-screen key plays a pitched tone from a single
 * sample and injects a key event into the field. Every numbered call goes through placeCall, which
 * adds the prefix, dials and clears the field. onCreate chooses the prefix from the phone type and
 * operator code, wires the views, and registers a call-state listener that onDestroy removes; the
 * SoundPool exists only between onResume and onPause.
 */
package com.velrenor.HideCallerId;

import android.app.ActivityGroup;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.telephony.PhoneNumberUtils;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DialerKeyListener;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velrenor.CallLogDisplayer.CallLogDisplayer;

import java.util.Arrays;
import java.util.List;

public class AnonymousDialerActivity extends ActivityGroup implements
		TextWatcher, View.OnClickListener, View.OnKeyListener,
		View.OnLongClickListener, View.OnTouchListener {

	/**
	 * Prefix written before every dialed number; it stays "#31#" unless onCreate finds a non-GSM
	 * phone with an operator code.
	 */
	private String hideCallerIdPrefix = "#31#";

	/**
	 * Created in onResume and released and nulled in onPause, so tones can only play while the
	 * activity is resumed.
	 */
	private SoundPool mToneGenerator;
	private CallStateListener phoneListener;
	private EditText phoneNumberField;
	/**
	 * afterTextChanged swaps between these two drawables depending on whether the field is empty.
	 */
	private Drawable emptyBackground;
	private Drawable filledBackground;

	private View voicemailButton;
	private View dialButton;
	private View callLogButton;
	private View deleteButton;

	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult.
	 */
	final int SUBACTIVITY_CALL_LOG = 0x00002;
	final int SUBACTIVITY_PICK_CONTACT = 0x00001;

	private AudioManager mAudioManager;
	private final int mDialTone = 1;
	private static final String[] TONE_NAMES = { "C4", "D4", "E4", "F4", "G4",
			"A4", "B4", "C5", "D5", "E5", "F5", "G5", };
	/**
	 * List view of TONE_NAMES, so playTone can turn a note name into its index in TONE_RATIOS.
	 */
	private static final List TONE_NAME_LIST = Arrays.asList(TONE_NAMES);
	private static final double TONE_FREQUENCIES[] = { 261.63, 293.66, 329.63,
			349.23, 392.00, 440.00, 493.88, 523.25, 587.33, 659.26, 698.46,
			783.99 };
	/**
	 * Filled by the static block; index i holds the playback rate for TONE_NAMES[i].
	 */
	private static final float TONE_RATIOS[] = new float[TONE_FREQUENCIES.length];

	/**
	 * Sample id from SoundPool.load in onResume; every tone replays this one sample at a different
	 * rate.
	 */
	private int soundId;

	static {
		// The three arrays are parallel, since a name's list index selects its rate; these checks
		// run only when assertions are enabled.
		assert TONE_NAMES.length == TONE_NAME_LIST.size();
		assert TONE_NAMES.length == TONE_FREQUENCIES.length;
		assert TONE_NAMES.length == TONE_RATIOS.length;
		// Playback rates relative to the C5 sample
		for (int i = 0; i < TONE_RATIOS.length; i++) {
			// For example, A4 gives 440.00 / 523.25 ≈ 0.841, C5 gives exactly 1.0, and C4 gives
			// 0.5, the lowest rate SoundPool accepts.
			TONE_RATIOS[i] = (float) (TONE_FREQUENCIES[i] / TONE_FREQUENCIES[7]);
		}
	}

	/**
	 * Puts the prefix before the field text and dials the combined string as a tel: URI in a new
	 * task. The field is cleared afterwards even when nothing was dialed.
	 */
	private void placeCall() {
		Editable editableTxt = phoneNumberField.getText();
		// Dials only when the field held at least one non-whitespace printable character before
		// the prefix was added, so an empty field places no call.
		boolean hasNumber = TextUtils.isGraphic(editableTxt);
		// The prefix is written into the field itself, so both text watchers run on the prefixed
		// text before dialing.
		phoneNumberField.setText(hideCallerIdPrefix + editableTxt);

		// Read again after setText, so the dialed string includes the prefix.
		editableTxt = phoneNumberField.getText();

		if (hasNumber) {
			// fromParts encodes the scheme-specific part, so the '#' characters of a "#31#" prefix
			// stay in the number instead of starting a URI fragment.
			Uri uri = Uri.fromParts("tel", String.valueOf(editableTxt), null);
			Intent call_intent = new Intent("android.intent.action.CALL", uri);
			call_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(call_intent);
		}
		// Clearing triggers afterTextChanged, which disables the dial and delete buttons again.
		editableTxt.clear();
	}

	private void simulateKeyPress(int keyCode) {
		// The field's DialerKeyListener inserts the key's character, as it would for a hardware
		// press.
		KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
		phoneNumberField.onKeyDown(keyCode, event);
	}

	/**
	 * Only DIAL and VIEW intents carrying a tel: URI fill the field, and nothing is dialed here.
	 * setIntent keeps getIntent current when a new intent arrives through onNewIntent.
	 */
	private void handleIntent(Intent intent) {
		if (intent != getIntent())
			setIntent(intent);
		String action = intent.getAction();
		if ("android.intent.action.DIAL".equals(action)
				|| "android.intent.action.VIEW".equals(action)) {
			Uri uri = intent.getData();
			if (uri != null && "tel".equals(uri.getScheme()))
				setNumberFromUri(uri);
		}
	}

	private void setNumberFromUri(Uri uri) {
		// Keeps only the network portion of the URI's number, dropping post-dial parts such as
		// pauses, then formats it for display.
		String number = PhoneNumberUtils.formatNumber(PhoneNumberUtils
				.extractNetworkPortion(uri.getSchemeSpecificPart()));
		phoneNumberField.setText(number);
	}

	/**
	 * Plays nothing in silent or vibrate ringer mode, and nothing for a name missing from
	 * TONE_NAMES.
	 */
	private void playTone(String name) {
		int mode = mAudioManager.getRingerMode();
		if (mode == AudioManager.RINGER_MODE_SILENT
				|| mode == AudioManager.RINGER_MODE_VIBRATE) {
			return;
		}
		int index = TONE_NAME_LIST.indexOf(name);
		if (index != -1)
			try {
				// Left and right volume 0.8, priority 0 and no loop; the rate from TONE_RATIOS
				// sets the pitch.
				mToneGenerator.play(soundId, 0.8f, 0.8f, 0, 0, TONE_RATIOS[index]);
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	/**
	 * Counts a key as long-pressed once it has been held for at least the system long-press
	 * timeout. onKeyDown is called again for auto-repeats while a key is held, which is how the
	 * elapsed time reaches that timeout.
	 */
	private static boolean isLongPress(KeyEvent event) {
		long downTime = event.getDownTime();
		return SystemClock.uptimeMillis() - downTime >= ViewConfiguration
				.getLongPressTimeout();
	}

	/**
	 * Touch plays the tone on finger-down and click enters the digit, so each dialpad key needs
	 * both listeners.
	 */
	private View bindButton(int id) {
		View view = findViewById(id);
		view.setOnTouchListener(this);
		view.setOnClickListener(this);
		return view;
	}

	/**
	 * Dials the voicemail: URI directly, without the hiding prefix; if no activity handles it, the
	 * press does nothing.
	 */
	private void callVoicemail() {
		Intent intent = null;

		try {
			Uri uri = Uri.fromParts("voicemail", "", null);
			intent = new Intent("android.intent.action.CALL", uri);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			startActivity(intent);
		} catch (ActivityNotFoundException ex) {
		}
	}

	/**
	 * Starts the system voice-command activity if one exists; otherwise nothing happens.
	 */
	private void startVoiceCommand() {
		Intent intent = new Intent("android.intent.action.VOICE_COMMAND");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException ex) {
		}
	}

	/**
	 * Only 1 and 0 also get long-click handling: 1 for voicemail and 0 for '+'.
	 */
	private void bindDialpadButtons() {
		View view = bindButton(R.id.one);
		view.setOnLongClickListener(this);

		bindButton(R.id.two);
		bindButton(R.id.three);
		bindButton(R.id.four);
		bindButton(R.id.five);
		bindButton(R.id.six);
		bindButton(R.id.seven);
		bindButton(R.id.eight);
		bindButton(R.id.nine);
		bindButton(R.id.star);

		view = bindButton(R.id.zero);
		view.setOnLongClickListener(this);

		bindButton(R.id.pound);
	}

	/**
	 * Replaces the field text before dialing, so the prefix goes before the picked number alone.
	 */
	public void setNumberAndDial(final int type, final String number) {
		phoneNumberField.setText(number, TextView.BufferType.EDITABLE);
		placeCall();
	}

	@Override
	public void afterTextChanged(Editable editable) {
		// Runs after every edit, including setText and clear. An empty field hides the cursor and
		// disables the dial and delete buttons.
		boolean textEmpty = (phoneNumberField.length() == 0);
		if (textEmpty)
			phoneNumberField.setCursorVisible(false);
		phoneNumberField
				.setBackgroundDrawable((textEmpty ? emptyBackground
						: filledBackground));
		dialButton.setEnabled(!textEmpty);
		deleteButton.setEnabled(!textEmpty);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// The picked phone data URI is queried for its number and type. The first row is dialed,
		// and the cursor is closed even if the query or the dial throws.
		case SUBACTIVITY_PICK_CONTACT:
			if (data != null) {
				Uri phoneUri = data.getData();
				if (phoneUri != null) {
					ContentResolver cr = getContentResolver();
					Cursor phone = null;
					try {
						phone = cr.query(phoneUri, new String[] {
								ContactsContract.CommonDataKinds.Phone.NUMBER,
								ContactsContract.CommonDataKinds.Phone.TYPE },
								null, null, null);
						if (phone != null && phone.moveToFirst()) {
							setNumberAndDial(phone.getInt(1), phone.getString(0));
						}
					} finally {
						if (phone != null)
							phone.close();
					}
				}
			}
			break;
		case SUBACTIVITY_CALL_LOG:
			try {
				// With null data, as from a cancelled call-log screen, the exception is caught and
				// printed and no call is placed.
				setNumberAndDial(0, data.getStringExtra("number"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.one:
			simulateKeyPress(KeyEvent.KEYCODE_1);
			break;
		case R.id.two:
			simulateKeyPress(KeyEvent.KEYCODE_2);
			break;
		case R.id.three:
			simulateKeyPress(KeyEvent.KEYCODE_3);
			break;
		case R.id.four:
			simulateKeyPress(KeyEvent.KEYCODE_4);
			break;
		case R.id.five:
			simulateKeyPress(KeyEvent.KEYCODE_5);
			break;
		case R.id.six:
			simulateKeyPress(KeyEvent.KEYCODE_6);
			break;
		case R.id.seven:
			simulateKeyPress(KeyEvent.KEYCODE_7);
			break;
		case R.id.eight:
			simulateKeyPress(KeyEvent.KEYCODE_8);
			break;
		case R.id.nine:
			simulateKeyPress(KeyEvent.KEYCODE_9);
			break;
		case R.id.star:
			simulateKeyPress(KeyEvent.KEYCODE_STAR);
			break;
		case R.id.zero:
			simulateKeyPress(KeyEvent.KEYCODE_0);
			break;
		case R.id.pound:
			simulateKeyPress(KeyEvent.KEYCODE_POUND);
			break;
		// Tapping the field shows the cursor only when it holds text; afterTextChanged hides it
		// again once the field is empty.
		case R.id.digits:
			if (phoneNumberField.length() != 0)
				phoneNumberField.setCursorVisible(true);
			break;
		// The button with this id opens a phone-number picker, whose result arrives under
		// SUBACTIVITY_PICK_CONTACT.
		case R.id.voicemailButton:
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType(Phone.CONTENT_ITEM_TYPE);
			try {
				startActivityForResult(intent, SUBACTIVITY_PICK_CONTACT);
			} catch (Exception e) {
				Toast.makeText(
						this,
						"Your version of Android does not support this feature",
						Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
			break;
		case R.id.dialButton:
			placeCall();
			break;
		case R.id.deleteButton:
			// Removes one character through the key listener; a long press clears the whole field.
			simulateKeyPress(KeyEvent.KEYCODE_DEL);
			break;
		case R.id.btnCallLog:
			// CallLogDisplayer returns the chosen number in the "number" extra under
			// SUBACTIVITY_CALL_LOG.
			Intent intent_call_log = new Intent().setClass(
					this,
					CallLogDisplayer.class);
			try {
				startActivityForResult(intent_call_log, SUBACTIVITY_CALL_LOG);
			} catch (Exception e) {
				Toast.makeText(
						this,
						"Your version of Android does not support this feature",
						Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The EULA dialog does not block: setup continues below, and refusing or cancelling it
		// finishes this activity.
		EulaDialog.show3(this);

		setContentView(R.layout.twelve_key_dialer);

		// The listener keeps this activity and relaunches the app when a call ends; onDestroy
		// unregisters it.
		phoneListener = new CallStateListener(this);
		TelephonyManager telephonyManager = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		telephonyManager.listen(phoneListener,
				PhoneStateListener.LISTEN_CALL_STATE);

		// GSM phones always use "#31#"; other phones look up the prefix by the operator's country
		// code.
		if (telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM) {
			hideCallerIdPrefix = "#31#";
		} else {
			String operatorStr = telephonyManager.getNetworkOperator();
			if (!TextUtils.isEmpty(operatorStr)) { // Mobile Country Code (MCC) is
										// concatenated with Mobile Network Code
										// (MNC)
				int mcc = 310;
				// An unparsable code keeps 310, which maps to "*67". For example, operator
				// "310260" parses to 310.
				try {
					mcc = Integer.parseInt(operatorStr.substring(0, 3));
				} catch (Exception e) {
				}
				try {
					Integer.parseInt(operatorStr.substring(3));
				} catch (Exception e) {
				}
				// An empty operator string skips this lookup and leaves the "#31#" default.
				hideCallerIdPrefix = new CarrierDialPrefixes()
						.getPrefixForOperator(mcc);
			}
		}
		
		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		Resources resources = getResources();
		emptyBackground = resources.getDrawable(R.drawable.btn_dial_textfield);
		filledBackground = resources
				.getDrawable(R.drawable.btn_dial_textfield_active);
		phoneNumberField = (EditText) findViewById(R.id.digits);

		LinearLayout view = (LinearLayout) findViewById(R.id.AnalyticsViewBlia);
		new AdMobProvider().addAdView(this, view);

		phoneNumberField
				.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
		phoneNumberField.addTextChangedListener(this);
		// DialerKeyListener accepts only dialable characters, so injected or hardware keys outside
		// that set are dropped.
		phoneNumberField.setKeyListener(DialerKeyListener.getInstance());
		phoneNumberField.setOnClickListener(this);
		phoneNumberField.setOnKeyListener(this);

		bindDialpadButtons();
		voicemailButton = findViewById(R.id.voicemailButton);
		voicemailButton.setOnClickListener(this);
		dialButton = findViewById(R.id.dialButton);
		dialButton.setOnClickListener(this);
		callLogButton = findViewById(R.id.btnCallLog);
		callLogButton.setOnClickListener(this);
		deleteButton = findViewById(R.id.deleteButton);
		deleteButton.setOnClickListener(this);
		// Delete also needs a long-click listener, which clears the whole field.
		deleteButton.setOnLongClickListener(this);

		// TYPE_NULL keeps the soft keyboard closed, so digits come only from the dialpad and
		// hardware keys.
		phoneNumberField.setInputType(InputType.TYPE_NULL);

		// Handles the intent that launched the activity; later intents arrive through onNewIntent.
		handleIntent(getIntent());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_contacts, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		// Unregisters the listener that onCreate registered, so it no longer holds this activity.
		((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneListener,
				PhoneStateListener.LISTEN_NONE);
		super.onDestroy();
	}

	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event) {
		boolean handled = false;
		if (view == phoneNumberField) {
			// Enter in the field places the call.
			if (keyCode == KeyEvent.KEYCODE_ENTER) {
				placeCall();
				handled = true;
			}
		}

		return handled;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		switch (keyCode) {
		// Holding hardware key 1 calls voicemail; the press is consumed whether it was long or
		// not, so it never reaches super.
		case KeyEvent.KEYCODE_1:
			if (isLongPress(event))
				callVoicemail();
			break;
		// Holding the call key starts a voice command; the call itself is placed when the key is
		// released.
		case KeyEvent.KEYCODE_CALL:
			if (isLongPress(event))
				startVoiceCommand();
			break;
		default:
			handled = super.onKeyDown(keyCode, event);
			break;
		}

		return handled;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean handled = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_CALL:
			// Runs on every release of the call key, including one that ends a long press.
			placeCall();
			break;
		default:
			handled = super.onKeyUp(keyCode, event);
			break;
		}
		return handled;
	}

	@Override
	public boolean onLongClick(View view) {
		boolean handled = true;
		Editable editableTxt = phoneNumberField.getText();
		switch (view.getId()) {
		case R.id.one:
			// Voicemail runs only when the field is empty; otherwise returning false lets the
			// click enter a 1.
			if (editableTxt.length() == 0) {
				callVoicemail();
				deleteButton.setPressed(false);
				break;
			}
			handled = false;
			break;
		case R.id.deleteButton:
			// Clears all text; afterTextChanged then disables the dial and delete buttons.
			editableTxt.clear();
			deleteButton.setPressed(false);
			break;
		case R.id.zero:
			// A long press on 0 enters '+'.
			simulateKeyPress(KeyEvent.KEYCODE_PLUS);
			break;
		default:
			handled = false;
			break;
		}
		return handled;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		handleIntent(intent);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuitem) {
		boolean handled = true;
		switch (menuitem.getItemId()) {
		case R.id.About:
			AboutDialog.show(this);
			break;
		default:
			handled = super.onOptionsItemSelected(menuitem);
		}

		return handled;
	}

	@Override
	protected void onPause() {
		// Released on every pause; onResume builds a new pool and loads the sample again.
		mToneGenerator.release();
		mToneGenerator = null;
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Up to 8 tones can overlap. The sample loads asynchronously, so a key touched right after
		// resume may play nothing.
		mToneGenerator = new SoundPool(8, AudioManager.STREAM_MUSIC, 0);
		soundId = mToneGenerator.load(this, R.raw.toy_piano_c_hi, 0);

		// Hardware volume keys then adjust the music stream that the tones play on.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionevent) {
		// The tone sounds as soon as the finger touches the key.
		if (motionevent.getAction() == MotionEvent.ACTION_DOWN) {
			String tone = "";
			switch (view.getId()) {
			// The keys map to a rising scale in dialpad order, from C4 on 1 to G5 on the pound
			// key.
			case R.id.one:
				tone = "C4";
				break;
			case R.id.two:
				tone = "D4";
				break;
			case R.id.three:
				tone = "E4";
				break;
			case R.id.four:
				tone = "F4";
				break;
			case R.id.five:
				tone = "G4";
				break;
			case R.id.six:
				tone = "A4";
				break;
			case R.id.seven:
				tone = "B4";
				break;
			case R.id.eight:
				tone = "C5";
				break;
			case R.id.nine:
				tone = "D5";
				break;
			case R.id.star:
				tone = "E5";
				break;
			case R.id.zero:
				tone = "F5";
				break;
			case R.id.pound:
				tone = "G5";
				break;
			}
			if (tone != "")
				playTone(tone);
		}
		// Returning false lets the click and long-click handlers still run for the same touch.
		return false;
	}
}
