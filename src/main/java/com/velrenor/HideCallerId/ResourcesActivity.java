/*
 * Lists the names from the video_names array and opens the URI at the same index in video_uris
 * when an item is tapped. The two arrays are read in parallel, so each name must sit at the same
 * position as its URI.
 */
package com.velrenor.HideCallerId;

import android.app.ListActivity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

public class ResourcesActivity extends ListActivity {

	private ArrayAdapter adapter;
	private String[] uris;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Resources res = getResources();
		String[] videoNames = res.getStringArray(R.array.video_names);
		// Indexed by list position in onListItemClick.
		uris = res.getStringArray(R.array.video_uris);

		adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, videoNames);

		setListAdapter(adapter);

	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
        // For example, tapping position 2 opens the third entry of video_uris.
        Uri uri = Uri.parse(uris[position]);
        Intent i = new Intent(Intent.ACTION_VIEW, uri);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(i);
        } catch (ActivityNotFoundException anfe) {
            // If no activity handles the URI directly, the system chooser with no title is shown
            // instead.
            startActivity(Intent.createChooser(i, null));
        }
	}

}
