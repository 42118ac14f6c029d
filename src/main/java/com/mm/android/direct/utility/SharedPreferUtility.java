/*
 * Keeps a few app settings in one private preferences file and saves each change with a
 * synchronous commit, so a setter returns only once the value is written.
 */
package com.mm.android.direct.utility;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's local settings.
 */
public class SharedPreferUtility {
	private static final String PREFS = "direct_setting";

	/**
	 * Fetched by name on each call; within one process Android hands back the same shared instance
	 * for the same name.
	 */
	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/**
	 * Remembers which screen is in front ("DOOR" while the door screens show).
	 */
	public static void setInMemoryPosition(Context context, String position) {
		prefs(context).edit().putString("memory_position", position).commit();
	}

	public static boolean enableFlurry(Context context) {
		// Off until setEnableFlurry stores true.
		return prefs(context).getBoolean("enable_flurry", false);
	}

	public static void setEnableFlurry(Context context, boolean enable) {
		prefs(context).edit().putBoolean("enable_flurry", enable).commit();
	}

	public static String getAppPassword(Context context) {
		// Empty string while no password has been stored.
		return prefs(context).getString("app_password", "");
	}

	public static void setAppPassword(Context context, String password) {
		prefs(context).edit().putString("app_password", password).commit();
	}
}
