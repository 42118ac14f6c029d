package com.mm.buss.talk;

import android.os.Handler;
import android.os.Looper;

import com.company.NetSDK.INetSDK;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.login.LoginModule;
import com.mm.db.Device;

/**
 * The talk to one door station at a time. Device work runs on a worker thread; the callback hears
 * the results on the UI thread.
 */
public class TalkModule implements INetSDK.HangUpListener {

	public interface TalkCallBack {
		void onStartTalkResult(int error, int arg1, int deviceID, TalkOutParam param);

		void onStopTalkResult(int result);

		void vtoHangUp();

		void onAutoTalkFalid(long time);
	}

	private static TalkModule mModule;

	private TalkCallBack mCallback;
	/**
	 * volatile because the talk threads write these while the SDK's hang-up callback reads them.
	 */
	private volatile long mLoginHandle;
	private volatile long mTalkHandle;
	private volatile int mDeviceId = -1;

	public static TalkModule instance() {
		if (mModule == null) {
			mModule = new TalkModule();
		}
		return mModule;
	}

	public void setCallback(TalkCallBack callback) {
		mCallback = callback;
	}

	public int getDeviceId() {
		return mDeviceId;
	}

	/**
	 * With answerCall the pushed call callId is answered first; if it can no longer be answered,
	 * onAutoTalkFalid is told instead of a start result.
	 */
	public void startTalk(final Device device, final boolean answerCall, final String callId) {
		new Thread(new Runnable() {
			public void run() {
				LoginHandle login = LoginModule.instance().getLoginHandle(device);
				int error = login.errorCode;
				final TalkOutParam out = new TalkOutParam();
				if (login.handle != 0) {
					// A failed answer ends here. No talk is started and no start result is sent.
					if (answerCall && !INetSDK.AnswerCall(login.handle, callId)) {
						final long time = System.currentTimeMillis();
						post(new Runnable() {
							public void run() {
								mCallback.onAutoTalkFalid(time);
							}
						});
						return;
					}
					INetSDK.SetHangUpListener(TalkModule.this);
					out.talkHandle = INetSDK.StartTalk(login.handle);
					error = out.talkHandle == 0 ? INetSDK.GetLastError() : 0;
					// State is kept only for a started talk, so hang-ups and stop refer to it.
					if (error == 0) {
						INetSDK.SetTalkSendSound(out.talkHandle, true);
						mLoginHandle = login.handle;
						mTalkHandle = out.talkHandle;
						mDeviceId = device.getId();
					}
				}
				// When login failed, this is the login's error code.
				final int result = error;
				post(new Runnable() {
					public void run() {
						// arg1 is always 0 here.
						mCallback.onStartTalkResult(result, 0, device.getId(), out);
					}
				});
			}
		}).start();
	}

	/**
	 * byUser false: the station hung up and has ended the talk, so only the state is cleared.
	 */
	public void stopTalk(final boolean byUser) {
		new Thread(new Runnable() {
			public void run() {
				int result = 0;
				// A stop not made by the user skips StopTalk. The state is cleared either way.
				if (byUser && mTalkHandle != 0 && !INetSDK.StopTalk(mTalkHandle)) {
					result = INetSDK.GetLastError();
				}
				mTalkHandle = 0;
				mLoginHandle = 0;
				mDeviceId = -1;
				final int stopResult = result;
				post(new Runnable() {
					public void run() {
						mCallback.onStopTalkResult(stopResult);
					}
				});
			}
		}).start();
	}

	public boolean setSendSound(boolean send) {
		return INetSDK.SetTalkSendSound(mTalkHandle, send);
	}

	@Override
	public void onHangUp(long loginHandle) {
		// Only hang-ups from the device of the current talk reach the callback.
		if (mTalkHandle != 0 && loginHandle == mLoginHandle) {
			post(new Runnable() {
				public void run() {
					mCallback.vtoHangUp();
				}
			});
		}
	}

	/** The task runs only while a callback is set; the preview clears it when destroyed. */
	private void post(final Runnable task) {
		// Checked when the task runs, not when posted, so a callback cleared in between drops it.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (mCallback != null) {
					task.run();
				}
			}
		});
	}
}
