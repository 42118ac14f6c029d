/*
 * Writes a device's channel rows in the app database: names, a vto flag for each channel, and an
 * optional zero channel. updateChannelNames replaces all rows and sets the device's channelCount;
 * insertZeroChannel then drops rows at or above the count and adds the zero channel if the device
 * supports preview.
 */
package com.mm.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

/**
 * Channels of the stored devices; the zero channel is kept as number channelCount after the real ones.
 */
public class ChannelManager {
	private static ChannelManager mManager;

	public static ChannelManager instance() {
		if (mManager == null) {
			mManager = new ChannelManager();
		}
		return mManager;
	}

	private SQLiteDatabase db() {
		return DBHelper.instance().getWritableDatabase();
	}

	private void insertChannel(int deviceId, int num, String name) {
		ContentValues values = new ContentValues();
		values.put("deviceId", deviceId);
		values.put("num", num);
		values.put("name", name);
		values.put("vto", 0);
		// Every new row starts with vto 0.
		db().insert("channels", null, values);
	}

	public void updateChannelNames(int deviceId, String[] names) {
		// Removes every row of the device, zero channel included, so the zero channel is gone
		// until insertZeroChannel runs again.
		db().delete("channels", "deviceId = ?", new String[] {String.valueOf(deviceId)});
		for (int i = 0; i < names.length; i++) {
			// Numbers follow array order; three names give channels 0, 1 and 2 and a channelCount
			// of 3.
			insertChannel(deviceId, i, names[i]);
		}
		ContentValues values = new ContentValues();
		values.put("channelCount", names.length);
		db().update("devices", values, "id = ?", new String[] {String.valueOf(deviceId)});
	}

	public void updateChannelVTO(int vto, int deviceId, int channelNum) {
		ContentValues values = new ContentValues();
		values.put("vto", vto);
		db().update("channels", values, "deviceId = ? AND num = ?",
				new String[] {String.valueOf(deviceId), String.valueOf(channelNum)});
	}

	public void insertZeroChannel(Device device, int chnCount) {
		// With chnCount 4 this removes rows numbered 4 and up, so repeated calls never leave two
		// zero channels.
		db().delete("channels", "deviceId = ? AND num >= ?",
				new String[] {String.valueOf(device.getId()), String.valueOf(chnCount)});
		// Boolean.TRUE.equals treats a null flag as false.
		if (Boolean.TRUE.equals(device.isSupportPreview())) {
			insertChannel(device.getId(), chnCount, "Zero");
		}
	}
}
