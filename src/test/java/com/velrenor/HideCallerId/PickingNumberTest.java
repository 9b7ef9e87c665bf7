/*
 * Covers the two ways the dialer gets a number from elsewhere: the system contact picker and the
 * app's own call-log screen. HostProvider stands in for the host's provider under its real
 * authority, so the activity's queries reach an in-memory SQLite table that each test fills.
 * Results go back to the dialer through receiveResult, and the number dialed is read with
 * AnonymousDialerActivityTest's helpers.
 */
package com.velrenor.HideCallerId;

import static com.velrenor.HideCallerId.AnonymousDialerActivityTest.assertOneAd;
import static com.velrenor.HideCallerId.AnonymousDialerActivityTest.dialed;
import static com.velrenor.HideCallerId.AnonymousDialerActivityTest.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.velrenor.CallLogDisplayer.CallLogDisplayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.text.SimpleDateFormat;

@RunWith(RobolectricTestRunner.class)
public class PickingNumberTest {

	/** The host's contacts or call log: one table of rows that the test makes. */
	public static class HostProvider extends ContentProvider {
		/**
		 * A null path gives an in-memory database, one per provider instance, which is gone when
		 * the test ends.
		 */
		final SQLiteDatabase db = SQLiteDatabase.create(null);

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// A numeric last segment picks the row with that _id, so ".../phones/7" returns row 7.
			// Any other URI returns the whole table. The caller's selection and args are ignored,
			// and only the projection and sort order are applied.
			String id = uri.getLastPathSegment();
			return TextUtils.isDigitsOnly(id)
					? db.query("t", projection, "_id = ?", new String[] { id }, null, null, sort)
					: db.query("t", projection, null, null, null, null, sort);
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	static HostProvider host(String authority, String columns) {
		// Each call registers a new provider for the authority and gives it a table t with an _id
		// key and the given columns.
		HostProvider provider = Robolectric.setupContentProvider(HostProvider.class, authority);
		provider.db.execSQL("CREATE TABLE t (_id INTEGER PRIMARY KEY, " + columns + ")");
		return provider;
	}

	@Test
	public void dialsThePickedContactsNumber() {
		// Row 7 holds the number "555 0100" with phone type 2.
		host("com.android.contacts", Phone.NUMBER + " TEXT, " + Phone.TYPE + " INTEGER").db
				.execSQL("INSERT INTO t VALUES (7, '555 0100', 2)");
		AnonymousDialerActivity dialer = launch();
		// This button opens a pick of a phone item. The for-result start also shows up as the next
		// plain started activity.
		dialer.findViewById(R.id.voicemailButton).performClick();
		IntentForResult pick = shadowOf(dialer).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		assertEquals(Phone.CONTENT_ITEM_TYPE, pick.intent.getType());
		assertSame(pick.intent, shadowOf(dialer).getNextStartedActivity());

		// A result without data is ignored, and so is id 8, which has no row. Neither dials.
		shadowOf(dialer).receiveResult(pick.intent, Activity.RESULT_OK, null);
		shadowOf(dialer).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(Phone.CONTENT_URI, "8")));
		assertNull(shadowOf(dialer).getNextStartedActivity());

		shadowOf(dialer).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(Phone.CONTENT_URI, "7")));
		// The space in "555 0100" is stripped, and the default prefix is added.
		assertEquals("#31#5550100", dialed(dialer));
	}

	@Test
	public void dialsTheNumberTappedInTheCallLog() {
		// "call_log" is the authority of CallLog.Calls.CONTENT_URI, so the call-log screen's query
		// reaches this table.
		HostProvider calls = host("call_log", "number TEXT, date INTEGER, name TEXT, type INTEGER");
		long now = System.currentTimeMillis();
		// The rows go in oldest first, at two hours ago, one hour ago and now. The screen must
		// list them newest first, and show the name where there is one and the number otherwise.
		calls.db.execSQL("INSERT INTO t (number, date, name, type) VALUES (?, ?, ?, ?), (?, ?, ?, ?), (?, ?, ?, ?)",
				new Object[] { "5550103", now - 7200000, null, CallLog.Calls.MISSED_TYPE,
						"5550101", now, "Alice", CallLog.Calls.INCOMING_TYPE,
						"5550102", now - 3600000, null, CallLog.Calls.OUTGOING_TYPE });

		AnonymousDialerActivity dialer = launch();
		dialer.findViewById(R.id.btnCallLog).performClick();
		IntentForResult open = shadowOf(dialer).getNextStartedActivityForResult();
		assertEquals(CallLogDisplayer.class.getName(), open.intent.getComponent().getClassName());
		assertSame(open.intent, shadowOf(dialer).getNextStartedActivity());

		CallLogDisplayer log = Robolectric.buildActivity(CallLogDisplayer.class, open.intent).setup().get();
		assertOneAd(log.findViewById(R.id.AnalyticsViewBliaCallLog));
		ListAdapter rows = log.getListAdapter();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String[] texts = { "@ " + format.format(now) + "  # Alice",
				"@ " + format.format(now - 3600000) + "  # 5550102",
				"@ " + format.format(now - 7200000) + "  # 5550103" };
		// The icons follow each row's call type: incoming, outgoing, missed.
		int[] icons = { R.drawable.ic_call_incoming_holo_dark, R.drawable.ic_call_outgoing_holo_dark,
				R.drawable.ic_call_missed_holo_dark };
		assertEquals(3, rows.getCount());
		LinearLayout row = null;
		for (int i = 0; i < 3; i++) {
			// Each row after the first is the recycled first row, refilled.
			LinearLayout next = (LinearLayout) rows.getView(i, row, log.getListView());
			assertTrue(row == null || row == next);
			row = next;
			assertEquals(texts[i], ((TextView) row.getChildAt(1)).getText().toString());
			assertEquals(icons[i], shadowOf(((ImageView) row.getChildAt(0)).getDrawable()).getCreatedFromResId());
		}

		// Tapping the first row, the newest call, finishes the log with that row's number in the
		// "number" extra.
		shadowOf(log.getListView()).performItemClick(0);
		assertTrue(log.isFinishing());
		Intent picked = shadowOf(log).getResultIntent();
		assertEquals("5550101", picked.getStringExtra("number"));
		// The log's result code and intent are passed to the dialer by hand, which then dials
		// Alice's number.
		shadowOf(dialer).receiveResult(open.intent, shadowOf(log).getResultCode(), picked);
		assertEquals("#31#5550101", dialed(dialer));

		// A cancelled pick dials nothing.
		shadowOf(dialer).receiveResult(open.intent, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(dialer).getNextStartedActivity());
	}
}
