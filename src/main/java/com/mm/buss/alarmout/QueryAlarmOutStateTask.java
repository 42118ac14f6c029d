/*
 * Reads how many alarm outputs a device has and the state of each, then hands the count and the
 * states to the listener on the UI thread.
 */
package com.mm.buss.alarmout;

import com.company.NetSDK.ALARM_CONTROL;
import com.company.NetSDK.INetSDK;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.base.BaseTask;
import com.mm.db.Device;

public class QueryAlarmOutStateTask extends BaseTask {
	private OnQueryAlarmOutStateListener mListener;
	/**
	 * Stays empty unless a query succeeds, so a failed login or query reports a count of 0.
	 */
	private ALARM_CONTROL[] mStates = new ALARM_CONTROL[0];

	public QueryAlarmOutStateTask(Device device, OnQueryAlarmOutStateListener listener) {
		mLoginDevice = device;
		mListener = listener;
	}

	@Override
	protected Integer doTask(LoginHandle handle, String... params) {
		// One ready entry for each output for the SDK to fill; a count of 0 gives an empty array.
		ALARM_CONTROL[] states = new ALARM_CONTROL[INetSDK.QueryAlarmOutCount(handle.handle)];
		for (int i = 0; i < states.length; i++) {
			states[i] = new ALARM_CONTROL();
		}
		if (!INetSDK.QueryIOControlState(handle.handle, states, 5000)) {
			return INetSDK.GetLastError();
		}
		mStates = states;
		return 0;
	}

	@Override
	protected void onPostExecute(Integer errorCode) {
		mListener.onQueryResult(errorCode, mStates.length, mStates);
	}

	public interface OnQueryAlarmOutStateListener {
		void onQueryResult(int errorCode, int alarmNum, ALARM_CONTROL[] control);
	}
}
