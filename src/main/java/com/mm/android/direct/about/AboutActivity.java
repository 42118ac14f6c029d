/*
 * Shows the about screen, filling in the app's label from its application info and its version
 * name inside the more_about_version string. The title bar's left button closes the screen.
 */
package com.mm.android.direct.about;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.android.direct.more.CommonWebViewActivity;
import com.mm.logic.R;

public class AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_about);
		CommonWebViewActivity.initTitle(this, R.string.help_title_about);
		PackageManager pm = getPackageManager();
		((TextView) findViewById(R.id.about_name)).setText(getApplicationInfo().loadLabel(pm));
		try {
			// Flag 0 asks for no extra package details, since only versionName is read.
			String version = pm.getPackageInfo(getPackageName(), 0).versionName;
			((TextView) findViewById(R.id.about_version)).setText(getString(R.string.more_about_version, version));
		} catch (PackageManager.NameNotFoundException e) {
			// The app's own package is always installed.
		}
	}
}
