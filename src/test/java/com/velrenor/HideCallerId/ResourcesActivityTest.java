/*
 * Checks that ResourcesActivity has its own launcher entry, listed after the dialer's. It must
 * list the video names from one string array and open the matching URI from a second array when a
 * row is tapped. Once only a chooser can resolve intents, the tap must go through ACTION_CHOOSER.
 */
package com.velrenor.HideCallerId;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ResourcesActivityTest {

	@Test
	public void hasItsOwnLauncherEntryBehindTheDialer() {
		// Only launcher activities of this package are queried. The dialer must be the first
		// entry, so it stays the default start.
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<String> entries = new ArrayList<String>();
		for (ResolveInfo info : RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(main, 0)) {
			entries.add(info.activityInfo.name);
		}
		assertEquals(AnonymousDialerActivity.class.getName(), entries.get(0));
		assertTrue(entries.contains(ResourcesActivity.class.getName()));
	}

	@Test
	public void listsTheVideosAndOpensTheTappedOne() {
		ResourcesActivity activity = Robolectric.buildActivity(ResourcesActivity.class).setup().get();
		// The arrays run in parallel: row i shows names[i] and opens uris[i].
		String[] names = activity.getResources().getStringArray(R.array.video_names);
		String[] uris = activity.getResources().getStringArray(R.array.video_uris);
		ListAdapter list = activity.getListAdapter();
		assertEquals(names.length, list.getCount());
		for (int i = 0; i < names.length; i++) {
			assertEquals(names[i], list.getItem(i));
		}

		// Tapping row 1 starts a VIEW of uris[1] with NEW_TASK as the only flag.
		shadowOf(activity.getListView()).performItemClick(1);
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(uris[1], view.getDataString());
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, view.getFlags());

		// Only the system's chooser takes intents now.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		// Under checkActivities, starting an intent that nothing resolves throws
		// ActivityNotFoundException. The second tap therefore passes only because the activity
		// wraps the VIEW intent in ACTION_CHOOSER and carries it in EXTRA_INTENT.
		ResolveInfo chooserActivity = new ResolveInfo();
		chooserActivity.activityInfo = new ActivityInfo();
		chooserActivity.activityInfo.packageName = "android";
		chooserActivity.activityInfo.name = "ChooserActivity";
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_CHOOSER), chooserActivity);
		shadowOf(activity.getListView()).performItemClick(1);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(uris[1], ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
	}
}
