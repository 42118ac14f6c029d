/*
 * Stores devices as rows of the devices table and reads them back, building a DoorDevice for rows
 * whose type column is 1 and a plain Device for the rest. Every write goes through toValues, and
 * every read goes through query and fromCursor, so the column names in those methods must stay in
 * step. The shared instance asks DBHelper for a writable database on each call. Row ids come from
 * the database on insert, and toValues never writes them.
 */
package com.mm.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Stored devices; door devices (type 1) come back as DoorDevice.
 */
public class DeviceManager {
	private static DeviceManager mManager;

	/**
	 * Creates the shared instance on the first call; later calls return that same object.
	 */
	public static DeviceManager instance() {
		if (mManager == null) {
			mManager = new DeviceManager();
		}
		return mManager;
	}

	private SQLiteDatabase db() {
		return DBHelper.instance().getWritableDatabase();
	}

	private ContentValues toValues(Device device) {
		ContentValues values = new ContentValues();
		values.put("deviceName", device.getDeviceName());
		values.put("ip", device.getIp());
		values.put("port", device.getPort());
		values.put("userName", device.getUserName());
		values.put("passWord", device.getPassWord());
		values.put("previewType", device.getPreviewType());
		values.put("playbackType", device.getPlaybackType());
		values.put("deviceType", device.getDeviceType());
		values.put("type", device.getType());
		values.put("channelCount", device.getChannelCount());
		// Anything other than true is stored as 0, so the flag reads back as false.
		values.put("supportPreview", Boolean.TRUE.equals(device.isSupportPreview()) ? 1 : 0);
		// Door columns are written only for a DoorDevice. For a plain Device they are left out, so
		// updateDevice keeps whatever door values the row already holds.
		if (device instanceof DoorDevice) {
			DoorDevice door = (DoorDevice) device;
			values.put("subscribe", door.getSubscribe());
			values.put("uid", door.getUid());
			values.put("soundOnly", door.getSoundOnly());
		}
		return values;
	}

	private Device fromCursor(Cursor c) {
		Device device;
		// The stored type picks the class: 1 gives a DoorDevice with its door columns filled, and
		// any other value gives a plain Device. This matches the DoorDevice constructor, which
		// sets type 1.
		if (c.getInt(c.getColumnIndex("type")) == 1) {
			DoorDevice door = new DoorDevice();
			door.setSubscribe(c.getInt(c.getColumnIndex("subscribe")));
			door.setUid(c.getString(c.getColumnIndex("uid")));
			door.setSoundOnly(c.getInt(c.getColumnIndex("soundOnly")));
			device = door;
		} else {
			device = new Device();
		}
		device.setId(c.getInt(c.getColumnIndex("id")));
		device.setDeviceName(c.getString(c.getColumnIndex("deviceName")));
		device.setIp(c.getString(c.getColumnIndex("ip")));
		device.setPort(c.getInt(c.getColumnIndex("port")));
		device.setUserName(c.getString(c.getColumnIndex("userName")));
		device.setPassWord(c.getString(c.getColumnIndex("passWord")));
		device.setPreviewType(c.getInt(c.getColumnIndex("previewType")));
		device.setPlaybackType(c.getInt(c.getColumnIndex("playbackType")));
		device.setDeviceType(c.getInt(c.getColumnIndex("deviceType")));
		device.setType(c.getInt(c.getColumnIndex("type")));
		device.setChannelCount(c.getInt(c.getColumnIndex("channelCount")));
		// Only a stored 1 reads back as true; 0 or any other number gives false.
		device.setSupportPreview(c.getInt(c.getColumnIndex("supportPreview")) == 1);
		return device;
	}

	private List<Device> query(String selection, String... args) {
		List<Device> list = new ArrayList<Device>();
		// A null column list reads every column. Rows come back in ascending id order, so the
		// first element of a result is the lowest id.
		Cursor c = db().query("devices", null, selection, args, null, null, "id");
		while (c.moveToNext()) {
			list.add(fromCursor(c));
		}
		c.close();
		return list;
	}

	public int addDevice(Device device) {
		// insert returns the new row id, or -1 when the row could not be added; either value is
		// also set on the device.
		int id = (int) db().insert("devices", null, toValues(device));
		device.setId(id);
		return id;
	}

	public Device getDeviceByID(int id) {
		List<Device> list = query("id = ?", String.valueOf(id));
		// Ids are unique, so the list holds at most one row; an unknown id gives null.
		return list.isEmpty() ? null : list.get(0);
	}

	public Device getDeviceByChannelID(int channelId) {
		// The subquery finds the channel's deviceId. For an unknown channel it yields no value,
		// nothing matches, and null is returned.
		List<Device> list = query("id = (SELECT deviceId FROM channels WHERE id = ?)", String.valueOf(channelId));
		return list.isEmpty() ? null : list.get(0);
	}

	public List<Device> getAllDevice(int type) {
		// Returns an empty list when no device has this type.
		return query("type = ?", String.valueOf(type));
	}

	public void updateDevice(Device device) {
		// Matches on the device's id, so a device whose id is not stored changes no row.
		db().update("devices", toValues(device), "id = ?", new String[] {String.valueOf(device.getId())});
	}

	public void updateDeviceAboutVTO(int vto, int deviceId) {
		ContentValues values = new ContentValues();
		values.put("vto", vto);
		// Writes only the vto column of that row and leaves every other column as it was.
		db().update("devices", values, "id = ?", new String[] {String.valueOf(deviceId)});
	}

	public void delDeviceById(int id) {
		String[] args = {String.valueOf(id)};
		// The device's channel rows are deleted first, then the device row; both deletes use the
		// same id argument.
		db().delete("channels", "deviceId = ?", args);
		db().delete("devices", "id = ?", args);
	}
}
