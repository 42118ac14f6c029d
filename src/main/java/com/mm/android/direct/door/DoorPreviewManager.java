/*
 * Wraps a PlayWindow whose camera sits at index 0. initManager must run before any other call, as
 * it binds the play window and the callback. previewPlayByDeviceID replaces the current camera
 * with one built from the device's login parameters and plays it asynchronously. Snapshots and
 * records go to SDCardUtil's folders, named from the device id and a millisecond timestamp. Talk
 * and sound calls pass through to TalkModule, and unlockDoor logs in and opens the door on a
 * worker thread, posting the result to the main thread.
 */
package com.mm.android.direct.door;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.company.NetSDK.INetSDK;
import com.mm.Api.DirectBaseCamera;
import com.mm.Component.Login.LoginHandle;
import com.mm.android.direct.utility.SDCardUtil;
import com.mm.buss.login.LoginModule;
import com.mm.buss.talk.TalkModule;
import com.mm.db.Device;
import com.mm.db.DeviceManager;
import com.mm.db.DoorDevice;
import com.mm.logic.R;
import com.mm.uc.PlayWindow;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Drives the preview's play window (channel 0), its snapshot and record files, the talk to the
 * door station and the door unlock for DoorPreviewFragment.
 */
public class DoorPreviewManager implements PlayWindow.WindowListener {
	/**
	 * The two stream type values that changePrevieType swaps between.
	 */
	static final int STREAM_SMOOTH = 2;
	static final int STREAM_CLEAR = 3;

	private DoorPreviewFragment mParent;
	private DoorPreviewCallback mCallback;
	private PlayWindow mPlayWindow;
	/**
	 * Whether talk sound is being sent. It starts true and changes only when TalkModule accepts
	 * the change.
	 */
	private boolean mSendSound = true;
	/**
	 * Bound to the main looper, so the flash runnable and the unlock result run on the UI thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * Reposts itself every 500 ms, so the callback keeps firing until stopFlashRecordBtn removes
	 * it.
	 */
	private final Runnable mFlashRecordBtn = new Runnable() {
		public void run() {
			mCallback.onStartFlashBtn(0);
			mHandler.postDelayed(this, 500);
		}
	};

	public void initManager(DoorPreviewFragment fragment, View root, DoorPreviewCallback callback) {
		mParent = fragment;
		mCallback = callback;
		mPlayWindow = (PlayWindow) root.findViewById(R.id.playwindow);
		mPlayWindow.setWindowListener(this);
	}

	public void setParent(DoorPreviewFragment fragment) {
		mParent = fragment;
	}

	public void unInitManager() {
		stopFlashRecordBtn();
	}

	public void previewPlayByDeviceID(int deviceId, int streamType) {
		// Closing first reports any running record through onRemoveCamera before the camera is
		// replaced.
		closeDevice();
		DirectBaseCamera camera = new DirectBaseCamera();
		camera.loginParam = LoginModule.instance().getLoginParam(
				DeviceManager.instance().getDeviceByID(deviceId));
		camera.streamType = streamType;
		mPlayWindow.addCamera(0, camera);
		mPlayWindow.playAsync(0);
	}

	public boolean isStreamPlayed(int channel) {
		return mPlayWindow.isPlaying(channel);
	}

	public void changePrevieType() {
		// A running record is stopped and reported before the stream is switched and replayed.
		if (isRecording(0)) {
			stopRecord(0);
		}
		DirectBaseCamera camera = mPlayWindow.getCamera(0);
		// For example, 2 becomes 3, 3 becomes 2, and any other value becomes 2.
		camera.streamType = camera.streamType == STREAM_SMOOTH ? STREAM_CLEAR : STREAM_SMOOTH;
		mPlayWindow.playAsync(0);
		mParent.onStreamTypeChanged(camera.streamType);
	}

	public void closeDevice() {
		// The recording state is taken before the camera is removed, then handed to the callback.
		boolean recording = isRecording(0);
		mPlayWindow.removeCamera(0);
		mCallback.onRemoveCamera(0, recording);
	}

	public void setPlayWindowLayout(boolean portrait) {
		ViewGroup.LayoutParams params = mPlayWindow.getLayoutParams();
		// Portrait uses the fixed stream_view_height, while landscape fills the parent.
		params.height = portrait ? mPlayWindow.getResources().getDimensionPixelSize(
				R.dimen.stream_view_height) : ViewGroup.LayoutParams.MATCH_PARENT;
		mPlayWindow.setLayoutParams(params);
	}

	public int snapshot(int channel) {
		String path = SDCardUtil.getSnapshotFolder() + fileName(channel) + ".png";
		// Returns 0 when PlayWindow saved the picture and -1 otherwise.
		return mPlayWindow.snapshot(channel, path) ? 0 : -1;
	}

	public void startRecord(int channel) {
		mPlayWindow.startRecord(channel, SDCardUtil.getRecordFolder() + fileName(channel) + ".dav");
	}

	public void stopRecord(int channel) {
		mPlayWindow.stopRecord(channel);
		mCallback.onRecordStop(channel, 0);
	}

	public boolean isRecording(int channel) {
		return mPlayWindow.isRecording(channel);
	}

	private String fileName(int channel) {
		// For example, device id 12 gives 12_ followed by seventeen digits, from year down to
		// millisecond, so names made within the same millisecond collide.
		return mPlayWindow.getCamera(channel).loginParam.deviceID + "_"
				+ new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date());
	}

	public void startFlashRecordBtn() {
		// Removing first keeps at most one flash pending, however often this is called.
		mHandler.removeCallbacks(mFlashRecordBtn);
		mHandler.postDelayed(mFlashRecordBtn, 500);
	}

	public void stopFlashRecordBtn() {
		mHandler.removeCallbacks(mFlashRecordBtn);
	}

	public void startTalkToVTO(Device device, boolean isVTOPushEvent, String callId) {
		TalkModule.instance().startTalk(device, isVTOPushEvent, callId);
	}

	/**
	 * byUser is false when the station hung up, which has ended the talk already.
	 */
	public void stopTalkToVTO(boolean byUser, boolean isVTOPushEvent, String callId) {
		TalkModule.instance().stopTalk(byUser);
	}

	public boolean isSendSound() {
		return mSendSound;
	}

	public void startSendSound() {
		// The flag follows only a change TalkModule accepted.
		if (TalkModule.instance().setSendSound(true)) {
			mSendSound = true;
		}
	}

	public void stopSendSound() {
		if (TalkModule.instance().setSendSound(false)) {
			mSendSound = false;
		}
	}

	public void resetSendSoundState() {
		// Sets the flag back to true without telling TalkModule.
		mSendSound = true;
	}

	public void unlockDoor(final DoorDevice device) {
		new Thread(new Runnable() {
			public void run() {
				LoginHandle login = LoginModule.instance().getLoginHandle(device);
				// A failed login's errorCode becomes the result.
				int error = login.errorCode;
				if (login.handle != 0) {
					// Door index 0. Success gives 0 and failure the SDK's last error.
					error = INetSDK.OpenDoor(login.handle, 0, 5000) ? 0 : INetSDK.GetLastError();
				}
				final int result = error;
				mHandler.post(new Runnable() {
					public void run() {
						// The result is dropped when no parent is set.
						if (mParent != null) {
							mParent.onUnlockDoorResult(result);
						}
					}
				});
			}
		}).start();
	}

	@Override
	public void onClickWindow() {
		// Window events go to the fragment unchanged.
		mParent.onClickWindow();
	}

	@Override
	public void onMoveWindowBegin(int index) {
		mParent.onMoveWindowBegin(index);
	}

	@Override
	public void onMovingWindow(int index, float x, float y) {
		mParent.onMovingWindow(index, x, y);
	}

	@Override
	public void onMoveWindowEnd(int index, float x, float y) {
		mParent.onMoveWindowEnd(index, x, y);
	}
}
