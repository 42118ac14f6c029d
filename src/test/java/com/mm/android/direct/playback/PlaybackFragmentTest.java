/*
 * Checks that the playback tab lists saved recordings and snapshots newest first, and opens one
 * with an ACTION_VIEW intent. The test creates empty files in the folders SDCardUtil names, then
 * pauses and resumes the host so the tab reloads. checkTab asserts the list contents and the
 * intent's content URI, file name and MIME type. mActivity is shared between the test and
 * checkTab, and must be set before checkTab runs.
 */
package com.mm.android.direct.playback;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.mm.android.direct.utility.SDCardUtil;
import com.mm.logic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlaybackFragmentTest {
	private FragmentActivity mActivity;

	/**
	 * The looper is idled first so that list loading posted to the main thread has finished. The
	 * URI is opened through the content resolver and its size is compared with the file's, which
	 * shows the URI points at that file.
	 */
	private void checkTab(int count, File newest, String type) throws Exception {
		ShadowLooper.idleMainLooper();
		ListView list = (ListView) mActivity.findViewById(R.id.localfile_list);
		assertEquals(count, list.getCount());
		assertEquals(newest.getName(), list.getAdapter().getItem(0));
		list.performItemClick(null, 0, 0);
		Intent view = shadowOf(mActivity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(newest.length(), mActivity.getContentResolver().openFileDescriptor(view.getData(), "r").getStatSize());
		assertEquals(newest.getName(), view.getData().getLastPathSegment());
		assertEquals(type, view.getType());
	}

	@Test
	public void tabsListTheSavedFilesNewestFirstAndOpenThem() throws Exception {
		ActivityController<FragmentActivity> home = Robolectric.buildActivity(FragmentActivity.class).setup();
		mActivity = home.get();
		mActivity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new PlayBackTabFragment()).commit();
		ShadowLooper.idleMainLooper();
		// Before any file exists, the list is hidden.
		assertEquals(View.GONE, mActivity.findViewById(R.id.localfile_list).getVisibility());

		File older = new File(SDCardUtil.getRecordFolder(), "1.dav"), newer = new File(SDCardUtil.getRecordFolder(), "2.dav");
		File photo = new File(SDCardUtil.getSnapshotFolder(), "1.jpg");
		for (File file : new File[] {older, newer, photo}) {
			file.createNewFile();
		}
		// Both recordings get the current time when they are created. Moving 1.dav back to a fixed
		// early time makes 2.dav the newest, so 2.dav must come first in the list.
		older.setLastModified(1000000L);
		// files saved on another screen show when the home comes back
		home.pause().resume();
		checkTab(2, newer, "video/*");
		mActivity.findViewById(R.id.tag_photo).performClick();
		checkTab(1, photo, "image/*");
	}
}
