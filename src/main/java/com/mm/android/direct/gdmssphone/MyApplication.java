/*
 * Holds the process-wide application instance, set in onCreate just before DBHelper is
 * initialised. It also holds a reference to the current main activity, which CCTVMainActivity sets
 * and clears.
 */
package com.mm.android.direct.gdmssphone;

import android.app.Activity;
import android.app.Application;

import com.mm.db.DBHelper;

public class MyApplication extends Application {
	private static MyApplication mInstance;
	private Activity mMainActivity;

	public static MyApplication getInstance() {
		return mInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
		DBHelper.init(this);
	}

	public Activity getMainActivity() {
		return mMainActivity;
	}

	public void setMainActivity(Activity activity) {
		mMainActivity = activity;
	}
}
