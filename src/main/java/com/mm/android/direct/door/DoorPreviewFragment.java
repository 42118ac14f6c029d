/*
 * Shows a live door-station preview in one play window (channel 0), with talk, door unlock,
 * snapshot, recording, stream switching and device list or device type popups. Playback, talk and
 * unlock requests go to a DoorPreviewManager, and their results come back through the
 * DoorPreviewCallback, TalkModule.TalkCallBack and login-state callbacks, several of which move
 * their UI work through runOnUiThread or mHandler. The fields mTalking, mTalkDeviceID, mCallID and
 * mIsVTOPushEvent describe the current talk session and are cleared when a start fails or a stop
 * result arrives. onCreate builds the manager, onCreateView initialises it before initUI and
 * layoutUI, and onDestroy tears it down and detaches the listeners. mIsPortrait selects which of
 * the two control layouts is visible.
 */
package com.mm.android.direct.door;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.Api.DirectBaseCamera;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.door.eventmassage.DoorMessageBean;
import com.mm.android.direct.door.eventmassage.DoorMessageManager;
import com.mm.android.direct.gdmssphone.baseclass.BaseFragment;
import com.mm.android.direct.utility.ErrorHelper;
import com.mm.android.direct.utility.SDCardUtil;
import com.mm.buss.login.ILoginStateChangeListener;
import com.mm.buss.login.LoginModule;
import com.mm.buss.talk.TalkModule;
import com.mm.buss.talk.TalkOutParam;
import com.mm.db.Device;
import com.mm.db.DeviceManager;
import com.mm.db.DoorDevice;
import com.mm.logic.R;
import com.mm.uc.IWindowComponent;
import com.mm.uc.PlayWindow;

/**
 * Registers itself with LoginModule and TalkModule in initControl and releases both in onDestroy,
 * so the callbacks below only arrive between those two points.
 */
public class DoorPreviewFragment extends BaseFragment implements
		ILoginStateChangeListener, DoorPreviewCallback, TalkModule.TalkCallBack,
		DoorActivity.OnKeyDownListener {
	/**
	 * Passed to every start and stop talk request. It is set from the "NoAnswerCall" argument and
	 * is reset to false after a failed start, a stop result, or a background-launched call.
	 */
	boolean mIsVTOPushEvent = false;
	boolean mIsPortrait = true;
	/**
	 * Written only inside the runnable in setTalkState, so it reflects the talk icons rather than
	 * the moment a request is sent.
	 */
	boolean mTalking = false;
	/**
	 * Only matters in landscape: layoutUI sets it to true there, and onClickWindow uses it to
	 * toggle the floating panels.
	 */
	boolean mIsFloatPanelShow = true;
	boolean mIsTitleHintShow = true;
	/**
	 * The stored value defaults to true, so the guide overlay appears until the user taps it once.
	 */
	private static final String IS_FIRST_DEVICELIST = "first_deviceList";
	private SharedPreferences mGuidConfig;
	private SharedPreferences.Editor mGuidEditor;
	private DoorPreviewManager mPreviewMananger;
	private PlayWindow mPlayWindow;
	
	private static final int SHOW_DEVTYPE_POP = 1;
	private static final int SHOW_DEVLIST_POP = 2;
	private RelativeLayout mPortraitControlPanel;
	private RelativeLayout mPortraitButtomPanel;
	private RelativeLayout mWidthScreenMenu;
	private RelativeLayout mLandControlPanl;

	private RelativeLayout mTitleHint;
	private View mTitle;
	
	private ImageView mSound;
	private ImageView mSoundHor;
	private ImageView mStartTalk;
	private ImageView mStartTalkHor;
	private ImageView mStream;
	private ImageView mStreamHor;
	private ImageView mRecordIcon;

	private TextView mDeviceName;
	private ImageView mCloseDevice;

	private PopupWindow mDeleteWindow;
	private DoorDeviceListPopupWindow mDeviceChoicePopWin;
	private PopupWindow mDeviceTypeWindow;
	private View mRootView;
	/**
	 * Lets onStart skip replaying on the first start, because the view is still being set up then.
	 */
	private boolean mIsFirst = true; // fragment is first start.

	/**
	 * Call identifier taken from a door message bean. It is passed to talk requests and cleared to
	 * null once the session ends or a start fails.
	 */
	private String mCallID;
	/**
	 * -1 means no talk session. It holds the device ID only after a successful start result, and
	 * disconnect compares against it to decide whether to stop talking.
	 */
	private int mTalkDeviceID = -1;

	/**
	 * Posts UI work to the thread that created the fragment. SHOW_DEVLIST_POP carries the
	 * orientation in arg1, with 1 meaning portrait.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_DEVTYPE_POP:
				showPopDeviceType();
				break;
			case SHOW_DEVLIST_POP:
				showDeviceListPanl(msg.arg1 != 0);
				break;
			// Sent by onStartFlashBtn. Each message flips the record icon, so repeated messages
			// make it blink, and the isRecording check below forces it hidden once recording has
			// ended.
			case 1003:
				if (mRecordIcon.getVisibility() == View.GONE) {
					mRecordIcon.setVisibility(View.VISIBLE);
				} else {
					mRecordIcon.setVisibility(View.GONE);
				}

				if (!mPreviewMananger.isRecording(0)) {
					mRecordIcon.setVisibility(View.GONE);
				}
				break;
			}
		}

	};

	/**
	 * Does nothing for a null or hidden window. After dismissing, it clears the content view's
	 * selected state so the next show starts unselected.
	 */
	private void dismissPopWindow(PopupWindow pop) {
		if (null != pop && pop.isShowing()) {
			pop.dismiss();
			pop.getContentView().setSelected(false);
		}
	}
	
	/**
	 * Parses the play window camera's login device ID string into an int and looks it up in
	 * DeviceManager. Integer.valueOf throws NumberFormatException if that string is not a decimal
	 * number.
	 */
	private Device getDeviceByIndex(int index)
	{
		DirectBaseCamera camera = mPlayWindow.getCamera(index);
		int devceID = Integer.valueOf(camera.loginParam.deviceID);
		Device device = DeviceManager.instance().getDeviceByID(devceID);
		return device;
	}
	/**
	 * The overlay is shown while the preference is unset or true. One tap commits false, so it
	 * stays hidden on later launches.
	 */
	private void initGuidView(View view) {
		final View guideLivePreviewLayout = view
				.findViewById(R.id.door_guide_devicelist_layout);

		if (mGuidConfig.getBoolean(IS_FIRST_DEVICELIST, true)) {
			guideLivePreviewLayout.setVisibility(View.VISIBLE);
		} else {
			guideLivePreviewLayout.setVisibility(View.GONE);
		}

		guideLivePreviewLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {

				mGuidEditor.putBoolean(IS_FIRST_DEVICELIST, false);
				mGuidEditor.commit();

				guideLivePreviewLayout.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Runs two checks in order, and the first one that fails shows its toast and returns false.
	 * Recording and snapshots both require true.
	 */
	public boolean checkSDCard() {

		if (!SDCardUtil.isSDCardUseable()) {
			showToast(R.string.common_msg_no_sdcard);
			return false;
		}

		if (!SDCardUtil.checkSDCard()) {
			showToast(R.string.common_msg_sdcard_full);
			return false;
		}

		return true;
	}
	/**
	 * Ignored when the fragment is not visible. On the UI thread it first stops the talk if it is
	 * with the disconnected device, then stops channel 0 if that device is playing. Example: if
	 * device 5 drops while talk is with 5 and the preview shows 7, only the talk stops.
	 */
	public void disconnect(final int deviceID)
	{
		if (!isVisible()) {
			return;
		}
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {

				// 如果是关闭通道设备与正在通话设备相同,同样停止对讲
				if (mTalking && mTalkDeviceID == deviceID) {
					showProgressDialog(R.string.common_msg_connecting, false);
					mPreviewMananger.stopTalkToVTO(true, mIsVTOPushEvent,
							mCallID);

					setTalkState(false);
					mSound.setSelected(false);
					mSoundHor.setSelected(false);
				}

				// 0 stands for "nothing playing". The null check on the camera below keeps a
				// device ID of 0 from matching it.
				int curDeviceID = 0;
				DirectBaseCamera curCamera = mPlayWindow.getCamera(0);
				if (null != curCamera) {
					curDeviceID = Integer
							.parseInt(curCamera.loginParam.deviceID);
				}

				// 通道正在被预览
				if (null != curCamera && deviceID == curDeviceID) {

					mPlayWindow.stopAsync(0);
					showToast(getString(R.string.dev_state_disconnected));
				}
			}
		});
	}
	public void doUnlockDoor(DoorDevice device) {
		showProgressDialog(getString(R.string.common_msg_wait), false);
		mPreviewMananger.unlockDoor(device);

	}

	/**
	 * Opens the add-device page with deviceType 3 under request code 146. When that page is
	 * cancelled, onActivityResult reopens the type popup in portrait.
	 */
	public void gotoIPDeviceDetailPage() {
		Intent intent = new Intent();
		intent.putExtra("type", "add");
		intent.putExtra("deviceType", 3);
		intent.setClass(getActivity(), DoorDeviceDetailActivity.class);
		startActivityForResult(intent, 146);

	}

	/**
	 * Same as the IP variant but with deviceType 0. It shares request code 146 and therefore the
	 * same cancel handling.
	 */
	public void gotoP2PDeviceDetailPage() {
		Intent intent = new Intent();
		intent.putExtra("type", "add");
		intent.putExtra("deviceType", 0);
		intent.setClass(getActivity(), DoorDeviceDetailActivity.class);
		startActivityForResult(intent, 146);

	}

	public void initControl(View layout) {
		mPortraitControlPanel = (RelativeLayout) layout
				.findViewById(R.id.parent_fuction_layout);
		mPortraitButtomPanel = (RelativeLayout) layout
				.findViewById(R.id.menu_layout);
		mWidthScreenMenu = (RelativeLayout) layout
				.findViewById(R.id.door_landscapte_layout);
		mLandControlPanl = (RelativeLayout) layout
				.findViewById(R.id.door_preview_control_layout);

		mPlayWindow = (PlayWindow) layout.findViewById(R.id.playwindow);
		// Registration happens here rather than in onCreate, so callbacks can only arrive once
		// mPlayWindow has been looked up.
		LoginModule.instance().attachLoginStateChangeListener(this);
		TalkModule.instance().setCallback(this);

	}

	public void initDeviceTypePopupWindow() {
		View devTypeView = View.inflate(getActivity(),
				R.layout.door_choosedevicetype, null);
		// The popup is 30 percent of the display height; for example, a height of 1920 gives 576
		// pixels.
		int viewHeight = this.getActivity().getWindowManager()
				.getDefaultDisplay().getHeight();
		mDeviceTypeWindow = new PopupWindow(devTypeView,
				LayoutParams.MATCH_PARENT, viewHeight * 3 / 10);
		// A PopupWindow needs a background drawable before touches outside it will dismiss it.
		mDeviceTypeWindow.setBackgroundDrawable(new BitmapDrawable());
		mDeviceTypeWindow.setOutsideTouchable(true);

		TextView bar_p2pdevice = (TextView) devTypeView
				.findViewById(R.id.bar_P2P);
		bar_p2pdevice.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mDeviceTypeWindow.dismiss();
				gotoP2PDeviceDetailPage();
			}
		});
		TextView bar_ipdevice = (TextView) devTypeView
				.findViewById(R.id.bar_IPdomain);
		bar_ipdevice.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mDeviceTypeWindow.dismiss();
				gotoIPDeviceDetailPage();

			}
		});
		TextView bar_cancel = (TextView) devTypeView
				.findViewById(R.id.bar_cancel);
		bar_cancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mDeviceTypeWindow.dismiss();
			}
		});

	}

	/**
	 * Sets the device list popup to 60 percent of the display height, for example 1152 on a 1920
	 * display. showDeviceListPanl recomputes this on every show because rotation changes the
	 * height.
	 */
	public void initDevicesList() {
		View devListView = View.inflate(getActivity(),
				R.layout.door_choosedevicelist, null);
		int viewHeight = this.getActivity().getWindowManager()
				.getDefaultDisplay().getHeight();
		mDeviceChoicePopWin = new DoorDeviceListPopupWindow(this,
				devListView, LayoutParams.MATCH_PARENT, viewHeight * 6 / 10);
	}

	public void initLandBarPanel(View backView) {
		ImageView landDeviceList = (ImageView) backView
				.findViewById(R.id.bar_devicelist);
		// mStartTalkHor is still null at this point, so the null check in setTalkState skips the
		// icons. The second call, after the lookup, is the one that sets both icons.
		setTalkState(false);
		landDeviceList.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {

				onDeviceList(arg0, false);
			}
		});

		// The landscape talk button shares onTalk with the portrait one, so a call started in one
		// orientation can be stopped from the other.
		mStartTalkHor = (ImageView) backView.findViewById(R.id.bar_starttalk);
		setTalkState(false);
		mStartTalkHor.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {

				onTalk(arg0);
			}
		});

		// Both orientations route unlock through onUnlockDoor, which asks for confirmation first.
		ImageView land_unlock = (ImageView) backView
				.findViewById(R.id.bar_unlock);
		land_unlock.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				onUnlockDoor();
			}
		});
	}

	/**
	 * Every landscape control calls the same handler as its portrait counterpart. Only the sound
	 * and stream icons are kept in fields, so their state can be mirrored across both layouts.
	 */
	public void initLandControlPanel(View view) {
		mSoundHor = (ImageView) view.findViewById(R.id.land_sound);
		mSoundHor.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				onSendSound();
			}
		});
		ImageView landSnapshot = (ImageView) view
				.findViewById(R.id.land_snapshot);
		landSnapshot.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				onSnapshot();
			}
		});
		ImageView land_record = (ImageView) view.findViewById(R.id.land_record);
		land_record.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onRecord();
			}
		});
		mStreamHor = (ImageView) view.findViewById(R.id.land_streamtype);
		mStreamHor.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {

				onChangeStreamType();
			}
		});
	}

	/**
	 * Runs before initLandBarPanel, so both talk icons exist by the time that method's second
	 * setTalkState call runs.
	 */
	public void initPortraitBarPanel(View backView) {
		ImageView portraitDeviceList = (ImageView) backView
				.findViewById(R.id.menu_devicelist);
		setTalkState(false);
		portraitDeviceList.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				onDeviceList(arg0, true);
			}
		});

		mStartTalk = (ImageView) backView.findViewById(R.id.menu_starttalk);
		setTalkState(false);
		mStartTalk.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				onTalk(v);
			}
		});

		ImageView unlock = (ImageView) backView.findViewById(R.id.menu_unlock);
		unlock.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				onUnlockDoor();
			}
		});
	}

	/**
	 * mSound and mStream are kept in fields so that talk and stream callbacks can update their
	 * icons later.
	 */
	public void initPortraitControlPanel(View layout) {
		mSound = (ImageView) layout.findViewById(R.id.preview_sound);
		mSound.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				onSendSound();
			}
		});
		ImageView snapshot = (ImageView) layout
				.findViewById(R.id.preview_snapshot);
		snapshot.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				onSnapshot();
			}
		});

		ImageView record = (ImageView) layout.findViewById(R.id.preview_record);
		record.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				onRecord();
			}
		});
		mStream = (ImageView) layout.findViewById(R.id.preview_stream);
		mStream.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				onChangeStreamType();
			}
		});
	}

	/**
	 * Also builds the delete bar that appears during a window drag. Its dismiss listener resets
	 * the selected state however the bar is closed.
	 */
	public void initTitleHint(View layout) {
		mTitleHint = (RelativeLayout) layout.findViewById(R.id.title_hint);
		mDeviceName = (TextView) layout.findViewById(R.id.device_title);
		mRecordIcon = (ImageView) layout.findViewById(R.id.record_icon);
		mCloseDevice = (ImageView) layout
				.findViewById(R.id.close_device_icon);
		mCloseDevice.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				onCloseDevice();
				onHideTitleHintPanel();
			}
		});

		// 初始化删除窗口
		View view = View.inflate(getActivity(),
				R.layout.door_preview_delete_window, null);
		mDeleteWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		mDeleteWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				mDeleteWindow.getContentView().setSelected(false);
			}
		});
	}

	/**
	 * Order matters: initControl assigns mPlayWindow and registers the callbacks, the portrait bar
	 * creates mStartTalk before the landscape bar sets the talk state, and initTitleHint creates
	 * mRecordIcon and mDeleteWindow, which the later callbacks use.
	 */
	public void initUI(View backView) {
		mTitle = getActivity().findViewById(R.id.title);
		initDevicesList();
		initGuidView(backView);
		initControl(backView);
		initPortraitControlPanel(backView);
		initPortraitBarPanel(backView);
		initLandControlPanel(backView);
		initLandBarPanel(backView);
		initTitleHint(backView);
	}

	public boolean isTalking() {
		return mTalking;
	}

	/**
	 * In portrait the floating panels are hidden, so the flag is false. In landscape they start
	 * visible and any open device type popup is closed. Both branches end by asking the manager to
	 * resize the play window for the orientation.
	 */
	public void layoutUI() {
		if (mIsPortrait) {
			mTitle.setVisibility(View.VISIBLE);
			mPortraitControlPanel.setVisibility(View.VISIBLE);
			mPortraitButtomPanel.setVisibility(View.VISIBLE);
			mWidthScreenMenu.setVisibility(View.GONE);
			mLandControlPanl.setVisibility(View.GONE);
			mIsFloatPanelShow = false;

		} else {
			mTitle.setVisibility(View.GONE);
			mPortraitControlPanel.setVisibility(View.GONE);
			mPortraitButtomPanel.setVisibility(View.GONE);
			mWidthScreenMenu.setVisibility(View.VISIBLE);
			mLandControlPanl.setVisibility(View.VISIBLE);
			mIsFloatPanelShow = true;

			if (mDeviceTypeWindow != null && mDeviceTypeWindow.isShowing()) {
				mDeviceTypeWindow.dismiss();
			}
		}
		// Restores the portrait talk button, which onHideFloatPanel may have hidden while in
		// landscape.
		mStartTalk.setVisibility(View.VISIBLE);
		mPreviewMananger.setPlayWindowLayout(mIsPortrait);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result code of REQUEST_STARTPREVIEW carries the chosen device ID in "gIds"; -1 there
		// means none, and playWithDeviceID then ignores it.
		if (DoorDefine.REQUEST_STARTPREVIEW == resultCode) {
			int deviceId = data.getIntExtra("gIds", -1);
			playWithDeviceID(deviceId);
		} else if (Activity.RESULT_OK == resultCode) {
			// A successful result reopens the device list in the current orientation, encoded as
			// arg1 equal to 1 for portrait and 0 for landscape.
			Message re_msg = mHandler.obtainMessage(SHOW_DEVLIST_POP, mIsPortrait ? 1
					: 0, 0);
			mHandler.sendMessage(re_msg);

		} else if (Activity.RESULT_CANCELED == resultCode) {
			// On a cancel, request code 144 reopens the device list. Code 146 reopens the device
			// type popup, but only in portrait.
			if (requestCode == 144) {
				Message cancel_msg = mHandler.obtainMessage(SHOW_DEVLIST_POP,
						mIsPortrait ? 1 : 0, 0);
				mHandler.sendMessage(cancel_msg);
			} else if (requestCode == 146) {
				if (mIsPortrait) {
					Message config_msg = mHandler.obtainMessage(SHOW_DEVTYPE_POP);
					mHandler.sendMessage(config_msg);
				}

			}
		}
	}

	@Override
	public void onAutoTalkFalid(long time) {
		// Waits 1000 ms before sending the stop request, and it shows the connecting dialog at
		// that moment rather than immediately.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				showProgressDialog(R.string.common_msg_connecting, false);
				mPreviewMananger.stopTalkToVTO(true, mIsVTOPushEvent, mCallID);
			}
		}, 1000);
	}

	@Override
	public void onBeforeLogout(String id) {
	}

	/**
	 * Does nothing unless channel 0 is playing. The resulting icon change comes back through
	 * onStreamTypeChanged.
	 */
	public void onChangeStreamType() {
		if (mPreviewMananger.isStreamPlayed(0)) {
			mPreviewMananger.changePrevieType();
		}
	}

	/**
	 * Only landscape reacts to a tap on the window, toggling the floating panels. Portrait taps
	 * are ignored.
	 */
	public void onClickWindow() {
		if (!mIsPortrait) {
			if (mIsFloatPanelShow) {
				onHideFloatPanel();
			} else {
				onShowFloatPanel();
			}
		}
	}

	/**
	 * Also clears the title text. Callers hide the title hint separately through
	 * onHideTitleHintPanel.
	 */
	public void onCloseDevice() {
		mPreviewMananger.closeDevice();
		mDeviceName.setText("");
	}

	// 处理横竖屏切换
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			mIsPortrait = false;
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			mIsPortrait = true;
		}

		// An open device list is closed and shown again, so it picks up the new orientation's edit
		// mode and height.
		if (mDeviceChoicePopWin.isShowing()) {
			mDeviceChoicePopWin.dismiss();
			showDeviceListPanl(mIsPortrait);
		}
		layoutUI();
		// bringToFront keeps the portrait talk button above any sibling views after the relayout.
		mStartTalk.bringToFront();
		if (mPlayWindow.getScale(0) > 1) {
			// 当正在进行数字放大，屏幕旋转后以原点为中心显示
			mPlayWindow.setIdentity(0);
			mPlayWindow.stopToolbarBtnFlash(0, 0, IWindowComponent.FlashMode.Normal);
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The preference file only holds the first-run guide flag. The sensor orientation set
		// below is reset to portrait in onDestroy.
		mGuidConfig = getActivity().getSharedPreferences("door_preview_guide",
				Context.MODE_PRIVATE);
		mGuidEditor = mGuidConfig.edit();
		getActivity().setRequestedOrientation(
				ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		mPreviewMananger = new DoorPreviewManager();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// This is a static flag on PlayWindow, and it is set before the layout that contains the
		// play window is inflated.
		PlayWindow.isDoorMode = true;
		mRootView = inflater.inflate(R.layout.door_previewfragment, container,
				false);
		// The manager must be initialised before initUI and layoutUI, because layoutUI calls
		// setPlayWindowLayout on it.
		mPreviewMananger.initManager(this, mRootView, this);
		initUI(mRootView);
		layoutUI();
		return mRootView;
	}

	@Override
	public void onDestroy() {
		// Undoes onCreate in roughly reverse order: the device is closed before the manager loses
		// its parent and is uninitialised, and then both module listeners are removed.
		getActivity().setRequestedOrientation(
				ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		mPreviewMananger.closeDevice();
		mPreviewMananger.setParent(null);
		mPreviewMananger.unInitManager();
		LoginModule.instance().detachLoginStateChangeListener(this);
		TalkModule.instance().setCallback(null);
		
		System.gc();
		super.onDestroy();
	}

	public void onDeviceList(View view, boolean portrait) {
		showDeviceListPanl(portrait);
	}

	@Override
	public void onDisconnect(String account, int nChannelID, String deviceID) {
		if (!isVisible()) {
			return;
		}
		int deviceId = Integer.parseInt(deviceID);
		disconnect(deviceId);
	}

	/**
	 * Hides the landscape menus and also the portrait talk button. layoutUI and onShowFloatPanel
	 * make that button visible again.
	 */
	public void onHideFloatPanel() {
		mWidthScreenMenu.setVisibility(View.GONE);
		mLandControlPanl.setVisibility(View.GONE);
		mStartTalk.setVisibility(View.GONE);
		mIsFloatPanelShow = false;
	}

	public void onHideTitleHintPanel() {
		mTitleHint.setVisibility(View.INVISIBLE);
		mIsTitleHintShow = false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean pfRet = true;
		if ((null != mDeviceTypeWindow) && (mDeviceTypeWindow.isShowing())) {
			mDeviceTypeWindow.dismiss();
			pfRet = false;
		} else if ((null != mDeviceChoicePopWin)
				&& (mDeviceChoicePopWin.isShowing())) {
			mDeviceChoicePopWin.dismiss();
			pfRet = false;
		}
		return pfRet;
	}

	public void onMoveWindowBegin(int channel) {
		// showAsDropDown anchors the bar below the play window, and the negative offset of the
		// window's height moves it up to the window's top edge.
		mDeleteWindow.showAsDropDown(mPlayWindow, 0,
				-mPlayWindow.getHeight());
	}

	/**
	 * Closes the device when the drag ends with the bar selected, then resets and dismisses the
	 * bar. It always returns false.
	 */
	public boolean onMoveWindowEnd(final int channel, final float x, final float y) {
		if (mDeleteWindow != null) {
			if (mDeleteWindow.getContentView().isSelected()) {

				onCloseDevice();
				onHideTitleHintPanel();
			}
		}
		mDeleteWindow.getContentView().setSelected(false);
		dismissPopWindow(mDeleteWindow);
		return false;
	}

	public void onMovingWindow(final int channel, final float x, final float y) {
		int[] location = new int[2];
		mPlayWindow.getLocationOnScreen(location);

		// selected while dragged over the delete bar above the play window
		if (y <= location[1] + mDeleteWindow.getContentView().getHeight()) {
			mDeleteWindow.getContentView().setSelected(true);
		} else {
			mDeleteWindow.getContentView().setSelected(false);
		}
	}

	/**
	 * Needs a playing stream and a usable SD card. Starting begins the button flash at once here,
	 * while the stop branch makes no UI change in this method.
	 */
	public void onRecord() {

		if (!mPreviewMananger.isStreamPlayed(0)) {
			return;
		}

		if (!checkSDCard()) {
			return;
		}

		if (mPreviewMananger.isRecording(0)) {
			mPreviewMananger.stopRecord(0);
		} else {
			mPreviewMananger.startRecord(0);
			onRecordStatusChange(true, 0, 0);
		}
	}
	
	public void onRecordStatusChange(boolean start, int channel, int reason) {
		if (start) {
			mPreviewMananger.startFlashRecordBtn();
		} else {
			// A reason of 0 means a normal finish, and any other reason is reported as a full SD
			// card.
			String message = getString(R.string.pb_record_finish);
			if (reason == 0) {
				message = getString(R.string.pb_record_finish);
			} else {
				message = getString(R.string.common_msg_sdcard_full);
			}
			// Stops the flash and hides the icon directly, because a pending blink message might
			// otherwise leave it showing.
			mPreviewMananger.stopFlashRecordBtn();
			mRecordIcon.setVisibility(View.GONE);
			showToast(message);
		}
	}
	
	@Override
	public void onRecordStop(int channel, int reason) {
		// Ignored when the fragment is not visible, so the stop toast is only shown on screen.
		if (!isVisible()) {
			return;
		}
		onRecordStatusChange(false, channel, reason);
	}

	@Override
	public void onRemoveCamera(int channelID, boolean isRecord) {

		// Only a camera that was recording produces the stop UI, and it always uses reason 0,
		// which gives the normal-finish message.
		if (isRecord) {
			onRecordStatusChange(false, channelID, 0);
		}

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Only acts during a talk session. The icons are selected while sending is stopped and
	 * unselected while sending.
	 */
	public void onSendSound() {
		if (isTalking()) {
			if (mPreviewMananger.isSendSound()) {
				mPreviewMananger.stopSendSound();
				mSound.setSelected(true);
				mSoundHor.setSelected(true);
			} else {
				mPreviewMananger.startSendSound();
				mSound.setSelected(false);
				mSoundHor.setSelected(false);
			}
		}
	}

	public void onShowFloatPanel() {
		mWidthScreenMenu.setVisibility(View.VISIBLE);
		mLandControlPanl.setVisibility(View.VISIBLE);
		mStartTalk.setVisibility(View.VISIBLE);
		mIsFloatPanelShow = true;
	}

	public void onShowTitleHintPanel() {
		mTitleHint.setVisibility(View.VISIBLE);
		mIsTitleHintShow = true;
	}

	public void onSnapshot() {
		if (!mPreviewMananger.isStreamPlayed(0)) {
			return;
		}
		if (!checkSDCard()) {
			return;
		}
		// A return value of -1 is the only result treated as a failure here.
		int pfRet = mPreviewMananger.snapshot(0);
		if (pfRet == -1)
		{
			showToast(R.string.preview_snapshot_failed);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// The first start is skipped. Later starts replay the current page that onStop stopped.
		if (mIsFirst) {
			mIsFirst = false;
		} else {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mPlayWindow.playCurPageAsync();
				}
			});
		}
	}
	
	@Override
	public void onStartFlashBtn(int channel) {
		// The blinking happens in mHandler's 1003 case, so this callback does not touch views
		// itself.
		sendMessage(mHandler, 1003, null);
	}
	
	@Override
	public void onStartTalkResult(int error, int arg1, int deviceID,
			TalkOutParam param) {
		// Results that arrive while the fragment is hidden are dropped, and the session fields are
		// left unchanged.
		if ( isVisible() )
		{
			LogHelper.d("door", "onStartTalkResult:"+error, null);
			hindProgressDialog();
			if(error == 0)
			{
				onTalkStartState(error);
				// The device ID is recorded only on success, so disconnect can later stop the talk
				// if this device drops.
				mTalkDeviceID = deviceID;
			}
			else
			{
				mTalkDeviceID = -1;
				showToast(ErrorHelper.getError(error, getActivity()));
				mIsVTOPushEvent = false;
				mCallID = null;
			}
		}
	}
	@Override
	public void onStop() {
		super.onStop();
		// Closes both popups, stops channel 0, and ends any active talk. onStart later restores
		// the preview but not the talk.
		if (null != mDeviceChoicePopWin && mDeviceChoicePopWin.isShowing()) {
			mDeviceChoicePopWin.dismiss();
		}
		if (null != mDeviceTypeWindow && mDeviceTypeWindow.isShowing()) {
			mDeviceTypeWindow.dismiss();
		}
		mPlayWindow.stopAsync(0);
		
		if(mTalking)
			mPreviewMananger.stopTalkToVTO(true, mIsVTOPushEvent, mCallID);
	}
	@Override
	public void onStopTalkResult(int result) {
		if (!isVisible()) {
			return;
		}
		LogHelper.d("door", "onStopTalkResult:"+result, null);
		hindProgressDialog();
		// The icons and sound state are reset only on success, but the session fields below are
		// cleared whatever the result.
		if (result == 0) 
		{
			onTalkStopState(result);
		}
		
		mTalkDeviceID = -1;
		mIsVTOPushEvent = false;
		mCallID = null;
	}


	public void onStreamTypeChanged(final int streamType) {
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				// Only STREAM_SMOOTH gets the smooth icons; every other value shows the clear
				// icons in both layouts.
				if (streamType == DoorPreviewManager.STREAM_SMOOTH) {
					mStream.setImageResource(R.drawable.door_body_smooth);
					mStreamHor
							.setImageResource(R.drawable.door_horizontal_softkey_smooth);
				} else {
					mStream.setImageResource(R.drawable.door_body_clear);
					mStreamHor
							.setImageResource(R.drawable.door_horizontal_softkey_clear);
				}
			}
		});
	}

	/**
	 * Toggles talk. Stopping is always attempted, but starting needs a playing stream and a device
	 * found for channel 0. Both use the current push flag and call ID.
	 */
	public void onTalk(View sender) {
		if (isTalking()) {
			showProgressDialog(R.string.common_msg_connecting, false);
			mPreviewMananger.stopTalkToVTO(true, mIsVTOPushEvent, mCallID);

		} else {
			if (mPreviewMananger.isStreamPlayed(0)) {
				Device device = getDeviceByIndex(0);
				if(device != null)
				{
					showProgressDialog(R.string.common_msg_connecting, false);
					mPreviewMananger.startTalkToVTO(device, mIsVTOPushEvent, mCallID);
				}
			}
		}
	}

	public void onTalkStartState(int result) {
		if (result == 0) {
			setTalkState(true);
		} else {
			setTalkState(false);
			showToast(ErrorHelper.getError(result, getActivity()));
		}
		// The manager's send-sound state is reset on both success and failure so that onSendSound
		// starts from a known state.
		mPreviewMananger.resetSendSoundState();
		hindProgressDialog();
	}

	/**
	 * Clears the sound selection in both layouts, so that after a call ends both sound icons show
	 * the not-selected state.
	 */
	public void onTalkStopState(int result) {
		setTalkState(false);
		mPreviewMananger.resetSendSoundState();
		mSound.setSelected(false);
		mSoundHor.setSelected(false);
		hindProgressDialog();
	}

	/**
	 * While talking, the device comes from TalkModule. Otherwise it comes from the playing channel
	 * 0. The device is cast to DoorDevice, and nothing happens if no device is found.
	 */
	public void onUnlockDoor() {
		Device device = null;
		if (mTalking) {
			device = DeviceManager.instance().getDeviceByID(TalkModule.instance().getDeviceId());
		} else {
			if (mPreviewMananger.isStreamPlayed(0)) {
				device = getDeviceByIndex(0);
			}
		}

		if (null != device) {
			final DoorDevice unlockDevice = (DoorDevice) device;
			// The door is unlocked only after the user confirms. The dialog cannot be cancelled
			// with the back key.
			new AlertDialog.Builder(getActivity())
					.setMessage(R.string.door_open_makesure)
					.setTitle(R.string.common_msg_title).setCancelable(false)
					.setPositiveButton(R.string.common_confirm,
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {
									doUnlockDoor(unlockDevice);
								}
							})
					.setNegativeButton(R.string.common_cancel,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).show();
		}

	}

	/**
	 * Hides the progress dialog that doUnlockDoor showed, then reports success only for error 0.
	 */
	public void onUnlockDoorResult(int error) {
		hindProgressDialog();
		if (error == 0) {
			showToast(R.string.open_door_success);
		} else {
			showToast(R.string.open_door_failed);
		}

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// A true "type" argument means the fragment was opened for a door message, whose key is in
		// "msg".
		if (getArguments() != null
				&& getArguments().getBoolean("type", false)) {
			String key = getArguments().getString("msg");
			if (key != null) {
				DoorMessageBean bean = DoorMessageManager.instance()
						.getDoorMessageBean(key);
				DoorDevice device = (DoorDevice) DeviceManager.instance()
						.getDeviceByID(bean.mDeviceId);
				if (device != null) {
					mCallID = bean.mCallID;
					// The preview starts only when getSoundOnly() is 0. The talk part below runs
					// either way.
					if (device.getSoundOnly() == 0) {
						playWithDeviceID(bean.mDeviceId);
					}
					if (getArguments().getBoolean(
							"status_background", false)) {
						// When launched from the background, the talk starts with the push flag
						// false and no call ID, even though mCallID was just set from the bean.
						mIsVTOPushEvent = false;
						mCallID = null;
						showProgressDialog(R.string.common_msg_wait, false);
						mPreviewMananger.startTalkToVTO(device, mIsVTOPushEvent, mCallID);
					} else {
						// Otherwise the talk starts automatically only when "NoAnswerCall" is true
						// and no session is running, and that flag is passed on as the push flag.
						mIsVTOPushEvent = getArguments().getBoolean("NoAnswerCall", false);
						if (mIsVTOPushEvent && !isTalking()) {
							showProgressDialog(R.string.common_msg_wait, false);
							mPreviewMananger.startTalkToVTO(device, mIsVTOPushEvent, mCallID);
						}
					}
				}
			}

		}
	}

	public void playWithDeviceID(int deviceID) {

		// Nothing happens for -1 or for an ID that DeviceManager cannot resolve.
		if (deviceID != -1) {
			DoorDevice device = (DoorDevice) DeviceManager.instance()
					.getDeviceByID(deviceID);
			if (device != null) {
				// The clear stream is used both for the icon and for the preview request; any type
				// other than smooth shows the clear icon.
				onStreamTypeChanged(DoorPreviewManager.STREAM_CLEAR);
				mPreviewMananger.previewPlayByDeviceID(deviceID, DoorPreviewManager.STREAM_CLEAR);
				mDeviceName.setText(device.getDeviceName());
				// Shows the title hint with the device name. Closing the device hides it again.
				onShowTitleHintPanel();
			}
		}
	}

	public void setTalkState(final boolean talking) {
		// runOnUiThread runs the runnable at once when called on the UI thread. From any other
		// thread, mTalking changes only when the posted runnable runs.
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				mTalking = talking;

				// Both icons must be present before either is updated, so early calls during
				// initUI change only the flag.
				if (null != mStartTalk && null != mStartTalkHor) {
					if (mTalking) {
						mStartTalk
								.setImageResource(R.drawable.door_livepreview_softkey_call_h);
						mStartTalkHor
								.setImageResource(R.drawable.door_livepreview_softkey_call_h);
					} else {
						mStartTalk
								.setImageResource(R.drawable.door_livepreview_softkey_call_n);
						mStartTalkHor
								.setImageResource(R.drawable.door_livepreview_softkey_call_n);
					}
				}

			}
		});
	}

	public void showDeviceListPanl(boolean portrait) {// true为竖屏，false为横屏
		// setEdit receives the orientation flag, and the data is refreshed each time so the list
		// reflects any devices added or removed since the last show.
		mDeviceChoicePopWin.setEdit(portrait);
		mDeviceChoicePopWin.refreshData();
		int viewHeight = this.getActivity().getWindowManager()
				.getDefaultDisplay().getHeight();
		mDeviceChoicePopWin.setHeight(viewHeight * 6 / 10);
		mDeviceChoicePopWin
				.showAtLocation(mRootView, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * The type popup is built lazily on first use and then reused. layoutUI, onKeyDown and onStop
	 * all close it.
	 */
	public void showPopDeviceType() {
		if (null == mDeviceTypeWindow) {
			initDeviceTypePopupWindow();
		}
		mDeviceTypeWindow.showAtLocation(mRootView, Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void vtoHangUp() {
		// Ignored when the fragment is not visible. Otherwise mTalkDeviceID is cleared at once,
		// and the stop request is sent with false as its first argument, unlike the user-initiated
		// stops.
		if (!isVisible()) {
			return;
		}
		mTalkDeviceID = -1;
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				showProgressDialog(R.string.common_msg_wait, false);

				mPreviewMananger.stopTalkToVTO(false, mIsVTOPushEvent, mCallID);
			}
		});
	}

}
