/*
 * Shows the device call log, newest first, as a pickable list and hands the chosen number back to
 * the caller. onCreate adds an ad banner, queries the call log, turns each row into a CallLogItem
 * with a label and a call-type icon, and binds the items through CallLogAdapter. The cursor stays
 * open so that onListItemClick can read the number at the clicked position; positions line up
 * because one item is built per cursor row, in cursor order.
 */
package com.velrenor.CallLogDisplayer;

import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.CallLog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.velrenor.HideCallerId.AdMobProvider;
import com.velrenor.HideCallerId.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class CallLogDisplayer extends ListActivity {
	
	private Cursor cursor = null;
	int numberColumn;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.call_log);
        
        LinearLayout layout = (LinearLayout) findViewById(R.id.AnalyticsViewBliaCallLog);
		AdMobProvider adMobProvider = new AdMobProvider();
		adMobProvider.addAdView(this, layout);
        
        cursor = getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null, null, "date DESC");
        // Ties the cursor to the activity lifecycle, so it is still open when onListItemClick
        // reads it.
        startManagingCursor(cursor);
        numberColumn = cursor.getColumnIndex(CallLog.Calls.NUMBER);
        int dateColumn = cursor.getColumnIndex(CallLog.Calls.DATE);
        int nameColumn = cursor.getColumnIndex(CallLog.Calls.CACHED_NAME);
        int typeColumn = cursor.getColumnIndex(CallLog.Calls.TYPE);
        
        List<CallLogItem> items = new ArrayList<CallLogItem>();
        
        if (cursor.moveToFirst()) {
        	do {
        		String phoneNumber = cursor.getString(numberColumn);
        		long date = cursor.getLong(dateColumn);
        		int type = cursor.getInt(typeColumn);
        		String name = cursor.getString(nameColumn);
        		// A missing cached name becomes the marker UNKNOWN, which the label step below
        		// replaces with the raw number.
        		if (name == null) {
        			name = "UNKNOWN";
        		}
        		Drawable typeIcon = null;
        		// Call types other than incoming, outgoing or missed leave the icon null, so that
        		// row shows only text.
        		switch (type) {
        		case CallLog.Calls.INCOMING_TYPE:
        			typeIcon = getResources().getDrawable(R.drawable.ic_call_incoming_holo_dark);
        			break;
        		case CallLog.Calls.OUTGOING_TYPE:
        			typeIcon = getResources().getDrawable(R.drawable.ic_call_outgoing_holo_dark);
        			break;
        		case CallLog.Calls.MISSED_TYPE:
        			typeIcon = getResources().getDrawable(R.drawable.ic_call_missed_holo_dark);
        			break;
        		}
        		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        		// Builds labels of the form "@ yyyy-MM-dd HH:mm  # " followed by the cached name,
        		// or by the phone number when no name was cached.
        		items.add(new CallLogItem("@ "+sdf.format(date)+"  # " + ((name.equals("UNKNOWN")) ? phoneNumber : name), typeIcon) );
        	} while (cursor.moveToNext());
        }
        
        CallLogAdapter adapter = new CallLogAdapter(this);
        adapter.setItems(items);
        setListAdapter(adapter);
    }
    
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		cursor.moveToPosition(position);
		// Reuses the launching intent as the result, so the caller receives the picked number
		// under the extra key "number".
		Intent resultIntent = getIntent();
		resultIntent.putExtra("number", cursor.getString(numberColumn));
		setResult(RESULT_CANCELED, resultIntent);
		finish();
	}
}
