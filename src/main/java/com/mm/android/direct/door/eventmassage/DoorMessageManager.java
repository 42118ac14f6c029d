/*
 * Keeps door messages as rows of door_message in DBHelper's database. The singleton adds one row
 * per call with a random key and the current time. A single query method reads rows back as
 * DoorMessageBean objects, newest first, and all rows for a device are deleted by its id.
 */
package com.mm.android.direct.door.eventmassage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.mm.db.DBHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stores the door calls in the door_message table, so they outlive the app.
 */
public class DoorMessageManager {
	private static final String TABLE = "door_message";
	/**
	 * Created lazily under the class lock, so concurrent callers share one instance.
	 */
	private static DoorMessageManager mManager;

	public static synchronized DoorMessageManager instance() {
		if (mManager == null) {
			mManager = new DoorMessageManager();
		}
		return mManager;
	}

	public DoorMessageBean addDoorMessage(int deviceId, String callId) {
		DoorMessageBean bean = new DoorMessageBean();
		// A random UUID serves as the key, so lookups by key match at most one row.
		bean.mKey = UUID.randomUUID().toString();
		bean.mDeviceId = deviceId;
		bean.mCallID = callId;
		bean.mTime = System.currentTimeMillis();
		ContentValues values = new ContentValues();
		values.put("msgKey", bean.mKey);
		values.put("deviceId", deviceId);
		values.put("callId", callId);
		values.put("time", bean.mTime);
		DBHelper.instance().getWritableDatabase().insert(TABLE, null, values);
		return bean;
	}

	public DoorMessageBean getDoorMessageBean(String key) {
		List<DoorMessageBean> list = query("msgKey = ?", new String[] { key });
		// Gives null when no row has the key.
		return list.isEmpty() ? null : list.get(0);
	}

	/** Newest first. */
	public List<DoorMessageBean> getAllMessages() {
		return query(null, null);
	}

	public void deleteMsgsByDeviceId(Context context, int deviceId) {
		DBHelper.instance().getWritableDatabase().delete(TABLE, "deviceId = ?",
				new String[] { String.valueOf(deviceId) });
	}

	private List<DoorMessageBean> query(String selection, String[] args) {
		List<DoorMessageBean> list = new ArrayList<DoorMessageBean>();
		Cursor cursor = DBHelper.instance().getReadableDatabase().query(TABLE,
				new String[] { "msgKey", "deviceId", "callId", "time" }, selection, args, null, null, "time DESC");
		while (cursor.moveToNext()) {
			DoorMessageBean bean = new DoorMessageBean();
			bean.mKey = cursor.getString(0);
			bean.mDeviceId = cursor.getInt(1);
			bean.mCallID = cursor.getString(2);
			bean.mTime = cursor.getLong(3);
			list.add(bean);
		}
		cursor.close();
		return list;
	}
}
