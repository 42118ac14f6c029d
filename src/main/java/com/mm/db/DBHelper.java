/*
 * Opens the app's SQLite database at version 1 and creates its four tables the first time it is
 * opened. init has to run before instance, which returns null until then. A later init closes the
 * old helper and builds a new one.
 */
package com.mm.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's database: devices, their channels, favourite groups and the stored door calls.
 */
public class DBHelper extends SQLiteOpenHelper {
	private static DBHelper mHelper;

	public static void init(Context context) {
		if (mHelper != null) {
			mHelper.close();
		}
		// Built on the application context, so the helper holds on to no activity.
		mHelper = new DBHelper(context.getApplicationContext());
	}

	public static DBHelper instance() {
		return mHelper;
	}

	private DBHelper(Context context) {
		// Raising this version would call onUpgrade, which as written changes no table.
		super(context, "direct.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE devices (id INTEGER PRIMARY KEY AUTOINCREMENT, deviceName TEXT, ip TEXT, port INTEGER,"
				+ " userName TEXT, passWord TEXT, previewType INTEGER, playbackType INTEGER, deviceType INTEGER,"
				+ " type INTEGER, channelCount INTEGER, supportPreview INTEGER, vto INTEGER, subscribe INTEGER,"
				+ " uid TEXT, soundOnly INTEGER)");
		db.execSQL("CREATE TABLE channels (id INTEGER PRIMARY KEY AUTOINCREMENT, deviceId INTEGER, num INTEGER,"
				+ " name TEXT, vto INTEGER)");
		db.execSQL("CREATE TABLE groups (id INTEGER PRIMARY KEY AUTOINCREMENT, groupName TEXT)");
		// msgKey is the primary key, so a second row with the same key is rejected.
		db.execSQL("CREATE TABLE door_message (msgKey TEXT PRIMARY KEY, deviceId INTEGER, callId TEXT, time INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
