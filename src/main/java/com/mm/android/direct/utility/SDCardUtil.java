package com.mm.android.direct.utility;

import android.os.Environment;

import java.io.File;

/**
 * The storage card and the app's folders on it: snapshots and recordings.
 */
public class SDCardUtil {
	private static final long MIN_FREE = 10L * 1024 * 1024;

	public static boolean isSDCardUseable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static boolean checkSDCard() {
		return Environment.getExternalStorageDirectory().getUsableSpace() > MIN_FREE;
	}

	public static String getSnapshotFolder() {
		return folder("snapshot");
	}

	public static String getRecordFolder() {
		return folder("video");
	}

	private static String folder(String name) {
		File dir = new File(Environment.getExternalStorageDirectory(), "direct/" + name);
		dir.mkdirs();
		return dir.getAbsolutePath() + "/";
	}
}
