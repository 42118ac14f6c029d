/*
 * Shows one switch backed by SharedPreferUtility's enableFlurry setting. The switch starts from
 * the saved value, and each change is written straight back. The title bar's left button closes
 * the screen.
 */
package com.mm.android.direct.localsetting;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.android.direct.more.CommonWebViewActivity;
import com.mm.android.direct.utility.SharedPreferUtility;
import com.mm.logic.R;

public class LocalSettingActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_local_setting);
		CommonWebViewActivity.initTitle(this, R.string.fun_local_config);
		CheckBox flurry = (CheckBox) findViewById(R.id.local_setting_flurry);
		// The saved value is set before the listener is attached, so loading it does not write it
		// back.
		flurry.setChecked(SharedPreferUtility.enableFlurry(this));
		flurry.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				SharedPreferUtility.setEnableFlurry(LocalSettingActivity.this, isChecked);
			}
		});
	}
}
