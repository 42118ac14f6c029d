/*
 * Configures the playback list for snapshots: the snapshot folder, .jpg and .png files only,
 * opened as images, with a no-photo text when empty.
 */
package com.mm.android.direct.playbackimage;

import com.mm.android.direct.playback.PlaybackFragment;
import com.mm.android.direct.utility.SDCardUtil;
import com.mm.logic.R;

public class PlaybackPictureFragment extends PlaybackFragment {

	@Override
	protected String getFolder() {
		return SDCardUtil.getSnapshotFolder();
	}

	@Override
	protected boolean accepts(String name) {
		// The match is case-sensitive, so a file ending in ".JPG" is left out.
		return name.endsWith(".jpg") || name.endsWith(".png");
	}

	@Override
	protected String getMimeType() {
		return "image/*";
	}

	@Override
	protected int getEmptyText() {
		return R.string.more_no_photo;
	}
}
