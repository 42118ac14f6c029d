/*
 * Checks the external storage and hands out the app's snapshot and recording folders on it,
 * creating them as needed.
 */
package com.mm.android.direct.utility;

import android.os.Environment;

import com.mm.android.direct.gdmssphone.MyApplication;

import java.io.File;

/**
 * The storage card and the app's own folders on it: snapshots and recordings.
 */
public class SDCardUtil {
	/**
	 * 10 × 1024 × 1024 = 10,485,760 bytes; checkSDCard needs strictly more usable space than this.
	 */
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
		File dir = MyApplication.getInstance().getExternalFilesDir(name);
		dir.mkdirs();
		// Each path ends with "/", so a caller can append a file name directly.
		return dir.getAbsolutePath() + "/";
	}
}
