/*
 * Singleton that starts alarm-output query and control tasks, passing itself as each task's
 * listener. It relays each task's result to the single registered callback. Results that arrive
 * before setCallback or after unInit are discarded.
 */
package com.mm.buss.alarmout;

import com.company.NetSDK.ALARM_CONTROL;
import com.mm.db.Device;

public class AlarmOutModule implements QueryAlarmOutStateTask.OnQueryAlarmOutStateListener, IOControlTask.IOControlListener{

	private static AlarmOutModule mManager = null;
	private AlarmOutCallBack mCallBack = null;

	public static AlarmOutModule instance() {
		
		if (mManager == null) {
			mManager = new AlarmOutModule();
		}
		
		return mManager;
	}
	
	public void ioControl(Device device, ALARM_CONTROL[] conrol) {
		
		new IOControlTask(device, conrol, this).execute();
	}

	@Override
	public void onControlListener(int errorCode, ALARM_CONTROL[] control) {
		
		if (mCallBack != null) {
			mCallBack.onIOContril(errorCode, control);
		}
	}

	@Override
	public void onQueryResult(int errorCode, int alarmNum, ALARM_CONTROL[] control) {
		if (mCallBack != null) {
			mCallBack.onQueryStates(errorCode, control);
		}
	}

	public void queryStates(Device deviceInfo) {
		
		new QueryAlarmOutStateTask(deviceInfo, this).execute();
	}

	/**
	 * Only one callback is held, so a new one replaces the previous one.
	 */
	public void setCallback(AlarmOutCallBack alarmOutCallBack) {
		mCallBack = alarmOutCallBack;		
	}
	
	public void unInit() {
		mCallBack = null;
	}
	
	public static interface AlarmOutCallBack {
		void onIOContril(int errorCode, ALARM_CONTROL[] control);
		void onQueryStates(int errorCode, ALARM_CONTROL[] states);
	}
	
}
