/*
 * Sends alarm output control settings to a device on a background task, then hands the result code
 * and the same array to the listener on the UI thread.
 */
package com.mm.buss.alarmout;

import com.company.NetSDK.ALARM_CONTROL;
import com.company.NetSDK.INetSDK;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.base.BaseTask;
import com.mm.db.Device;

public class IOControlTask extends BaseTask {
	private ALARM_CONTROL[] mControl;
	private IOControlListener mListener;

	public IOControlTask(Device device, ALARM_CONTROL[] control, IOControlListener listener) {
		mLoginDevice = device;
		mControl = control;
		mListener = listener;
	}

	@Override
	protected Integer doTask(LoginHandle handle, String... params) {
		// 0 on success, otherwise the SDK's last error; a failed login ends earlier in BaseTask
		// with the login's own code.
		return INetSDK.IOControl(handle.handle, mControl, 5000) ? 0 : INetSDK.GetLastError();
	}

	@Override
	protected void onPostExecute(Integer errorCode) {
		mListener.onControlListener(errorCode, mControl);
	}

	public interface IOControlListener {
		void onControlListener(int errorCode, ALARM_CONTROL[] control);
	}
}
