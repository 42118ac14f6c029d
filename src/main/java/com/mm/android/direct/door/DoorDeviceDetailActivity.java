/*
 * Fills a form with a door device's name, address, port, user, password and push switch, then
 * saves it through DeviceManager. onSave checks the required fields and copies the form into
 * mDevice. It stores the device directly unless the switch is on or the device is already
 * subscribed. In that case it logs in on a worker thread to change the push subscription, and
 * stores only if that succeeds, else it shows the error. store returns a new device's id with the
 * REQUEST_STARTPREVIEW result code, or RESULT_OK for an edit.
 */
package com.mm.android.direct.door;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.company.NetSDK.INetSDK;
import com.mm.Component.Login.LoginHandle;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.android.direct.push.PushHelper;
import com.mm.android.direct.utility.ErrorHelper;
import com.mm.buss.login.LoginModule;
import com.mm.db.DeviceManager;
import com.mm.db.DoorDevice;
import com.mm.logic.R;

import java.util.HashMap;
import java.util.UUID;

/**
 * Adds ("type" "add", with "deviceType" 0 = P2P or 3 = IP) or edits ("type" "edit", "id") a door station.
 */
public class DoorDeviceDetailActivity extends BaseActivity {
	private EditText mName, mAddress, mPort, mUser, mPassword;
	private CheckBox mPush;
	/**
	 * The device being edited: new for add, loaded from DeviceManager for edit. onSave writes the
	 * form into it before anything is stored.
	 */
	private DoorDevice mDevice;
	/**
	 * Chooses the title, the form's starting values and whether store adds or updates.
	 */
	private boolean mIsAdd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.door_device_detail);
		mName = (EditText) findViewById(R.id.door_detail_name);
		mAddress = (EditText) findViewById(R.id.door_detail_address);
		mPort = (EditText) findViewById(R.id.door_detail_port);
		mUser = (EditText) findViewById(R.id.door_detail_user);
		mPassword = (EditText) findViewById(R.id.door_detail_password);
		mPush = (CheckBox) findViewById(R.id.door_detail_push);
		TextView title = (TextView) findViewById(R.id.title_center);
		mIsAdd = "add".equals(getIntent().getStringExtra("type"));
		if (mIsAdd) {
			mDevice = new DoorDevice();
			mDevice.setDeviceType(getIntent().getIntExtra("deviceType", 3));
			title.setText(R.string.door_detail_add);
		} else {
			// The id extra defaults to -1. A device with that id must exist and be a DoorDevice,
			// as its fields are read right after.
			mDevice = (DoorDevice) DeviceManager.instance().getDeviceByID(getIntent().getIntExtra("id", -1));
			title.setText(getIntent().getStringExtra("name"));
			mName.setText(mDevice.getDeviceName());
			mAddress.setText(mDevice.getIp());
			mPort.setText(String.valueOf(mDevice.getPort()));
			mUser.setText(mDevice.getUserName());
			mPassword.setText(mDevice.getPassWord());
			mPush.setChecked(mDevice.getSubscribe() == 1);
		}
		// A P2P device is reached by its serial number alone.
		if (mDevice.getDeviceType() == 0) {
			mAddress.setHint(R.string.door_detail_serial);
			mPort.setVisibility(View.GONE);
		}
		findViewById(R.id.title_left_image).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.door_detail_save).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onSave();
			}
		});
	}

	private void onSave() {
		String name = mName.getText().toString().trim();
		if (name.length() == 0) {
			showToast(R.string.common_name_null);
			return;
		}
		// Name, address and port must be filled, while user and password may stay empty.
		if (mAddress.getText().toString().trim().length() == 0 || TextUtils.isEmpty(mPort.getText())) {
			showToast(R.string.door_detail_msg_empty);
			return;
		}
		mDevice.setDeviceName(name);
		mDevice.setIp(mAddress.getText().toString().trim());
		mDevice.setPort(Integer.parseInt(mPort.getText().toString()));
		mDevice.setUserName(mUser.getText().toString());
		mDevice.setPassWord(mPassword.getText().toString());
		final boolean push = mPush.isChecked();
		// The switch is off and there is no subscription to undo, so the device is stored without
		// logging in.
		if (!push && mDevice.getSubscribe() == 0) {
			store();
			return;
		}
		// Turning the switch on subscribes the device to push its calls, turning it off unsubscribes.
		showProgressDialog(R.string.common_msg_wait, false);
		// Login and the subscription call run off the UI thread. Their result comes back through
		// runOnUiThread, which alone closes the dialog and stores or shows the error.
		new Thread(new Runnable() {
			public void run() {
				LoginHandle handle = LoginModule.instance().getLoginHandle(mDevice);
				HashMap<Integer, String> events = new HashMap<Integer, String>();
				if (push) {
					events.put(PushHelper.EVENT_DOOR_CALL, "DoorCall");
					// Once a uid is made it is kept, so later subscriptions reuse it.
					if (mDevice.getUid() == null) {
						mDevice.setUid(UUID.randomUUID().toString());
					}
				}
				// The same call serves both directions. With the switch off, the events map is
				// empty. ok is false when login failed, without making the call.
				final boolean ok = handle.handle != 0 && PushHelper.instance().startPushAlarmCfg(handle.handle,
						PushHelper.instance().getRegisterID(DoorDeviceDetailActivity.this), getPackageName(),
						1000, events, mDevice.getUid(), mDevice.getDeviceName());
				// A failed login reports its own errorCode, while a failed call after login takes
				// the SDK's last error.
				final int error = handle.handle == 0 ? handle.errorCode : INetSDK.GetLastError();
				if (ok) {
					// The subscribe flag changes only on success, so a failure leaves it as it
					// was.
					mDevice.setSubscribe(push ? 1 : 0);
				}
				// A new device has no id yet; its login under id 0 must not be reused by the next one.
				if (mIsAdd && handle.handle != 0) {
					LoginModule.instance().logOut(0);
				}
				runOnUiThread(new Runnable() {
					public void run() {
						hindProgressDialog();
						if (ok) {
							store();
						} else {
							showToast(ErrorHelper.getError(error, DoorDeviceDetailActivity.this));
						}
					}
				});
			}
		}).start();
	}

	private void store() {
		if (mIsAdd) {
			int id = DeviceManager.instance().addDevice(mDevice);
			// The caller gets the new device's id in the gIds extra.
			setResult(DoorDefine.REQUEST_STARTPREVIEW, new Intent().putExtra("gIds", id));
		} else {
			DeviceManager.instance().updateDevice(mDevice);
			setResult(RESULT_OK);
		}
		finish();
	}
}
