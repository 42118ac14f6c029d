package com.mm.android.direct.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.company.NetSDK.INetSDK;
import com.mm.android.direct.door.DoorCallActivity;
import com.mm.android.direct.door.eventmassage.DoorMessageBean;
import com.mm.android.direct.door.eventmassage.DoorMessageManager;
import com.mm.db.Device;
import com.mm.db.DeviceManager;
import com.mm.db.DoorDevice;

import java.util.HashMap;
import java.util.UUID;

/**
 * Subscribes door stations to push their calls to this app, and turns a pushed call into the call screen.
 */
public class PushHelper {
	public static final String ACTION_DOOR_CALL = "com.mm.android.direct.push.DOOR_CALL";
	/** Extras of a pushed door call: the uid the device was subscribed with, and the call's id. */
	public static final String EXTRA_UID = "uid";
	public static final String EXTRA_CALL_ID = "callId";
	/** The event a door station pushes when someone calls from it. */
	public static final int EVENT_DOOR_CALL = 1;

	private static PushHelper mHelper;

	/**
	 * Created on first use under the class lock, so concurrent first calls share one helper.
	 */
	public static synchronized PushHelper instance() {
		if (mHelper == null) {
			mHelper = new PushHelper();
		}
		return mHelper;
	}

	/**
	 * Stands in for a push service's registration id: the app makes its own id once and keeps it.
	 */
	public synchronized String getRegisterID(Context context) {
		SharedPreferences sp = context.getSharedPreferences("push", Context.MODE_PRIVATE);
		String id = sp.getString("registerId", null);
		// Made only when none is stored; later calls return the same id while the preferences
		// last, so devices stay subscribed under it.
		if (id == null) {
			id = UUID.randomUUID().toString();
			// commit writes before returning, so the id is stored before any device is subscribed
			// with it.
			sp.edit().putString("registerId", id).commit();
		}
		return id;
	}

	/** An empty event map removes the subscription. */
	public boolean startPushAlarmCfg(long handle, String registerId, String appId, int period,
			HashMap<Integer, String> events, String uid, String name) {
		// The SDK's boolean tells whether the device took the config.
		return INetSDK.SetPushConfig(handle, registerId, appId, period, events, uid, name);
	}

	public static class PushReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String uid = intent.getStringExtra(EXTRA_UID);
			// Each device returned is cast to DoorDevice. A missing uid extra matches nothing, and
			// the broadcast is dropped.
			for (Device device : DeviceManager.instance().getAllDevice(1)) {
				if (uid != null && uid.equals(((DoorDevice) device).getUid())) {
					DoorMessageBean bean = DoorMessageManager.instance().addDoorMessage(device.getId(),
							intent.getStringExtra(EXTRA_CALL_ID));
					Intent call = new Intent(context, DoorCallActivity.class);
					call.putExtra("msg", bean.mKey);
					call.putExtra("type", true);
					call.putExtra("NoAnswerCall", true);
					// Needed because a receiver's context is not an activity.
					call.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(call);
					// Only the first device with a matching uid gets a call screen.
					return;
				}
			}
		}
	}
}
