/*
 * Sets, changes or clears the app password that MainActivity asks for at launch. Saving first
 * checks the old password against the stored one, then the new one against its confirmation. Only
 * then does it write the new password through SharedPreferUtility and close the screen.
 */
package com.mm.android.direct.localsetting;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.android.direct.more.CommonWebViewActivity;
import com.mm.android.direct.utility.SharedPreferUtility;
import com.mm.logic.R;

public class PasswordSettingActivity extends BaseActivity implements View.OnClickListener {
	private EditText mOldPwd, mNewPwd, mConfirmPwd;
	/**
	 * The password as stored when the screen opened. The old-password check compares against it.
	 */
	private String mPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_password_setting);
		CommonWebViewActivity.initTitle(this, R.string.local_cfg_pwd_protect);
		mOldPwd = (EditText) findViewById(R.id.pwd_old);
		mNewPwd = (EditText) findViewById(R.id.pwd_new);
		mConfirmPwd = (EditText) findViewById(R.id.pwd_confirm);
		mPassword = SharedPreferUtility.getAppPassword(this);
		if (mPassword.length() == 0) {
			mOldPwd.setVisibility(View.GONE);
		}
		findViewById(R.id.pwd_save).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String password = mNewPwd.getText().toString();
		// With no password set the old field is hidden and empty, so it matches.
		if (!mPassword.equals(mOldPwd.getText().toString())) {
			showToast(R.string.more_pwd_old_wrong);
		} else if (!password.equals(mConfirmPwd.getText().toString())) {
			showToast(R.string.more_pwd_mismatch);
		} else {
			// An empty new password clears the protection.
			SharedPreferUtility.setAppPassword(this, password);
			showToast(password.length() == 0 ? R.string.more_pwd_cleared : R.string.more_pwd_saved);
			finish();
		}
	}
}
