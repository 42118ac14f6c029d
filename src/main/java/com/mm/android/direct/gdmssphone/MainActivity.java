/*
 * Routes app start. When an app password is saved, a dialog that back cannot dismiss asks for it,
 * asking again after a wrong entry and finishing on cancel. start then opens the guide on first
 * run, the home with the door screen on top for a door call, or just the home, and finishes this
 * activity.
 */
package com.mm.android.direct.gdmssphone;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;

import com.mm.android.direct.door.DoorActivity;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.android.direct.guide.GuideActivity;
import com.mm.android.direct.utility.SharedPreferUtility;
import com.mm.logic.R;

/**
 * The launcher: asks the app password when one is set, then shows the guide on first run, else the home; an answered
 * door call (extra "source" 9) goes on to the door screen with all its extras.
 */
public class MainActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// An empty saved password means no protection.
		if (SharedPreferUtility.getAppPassword(this).length() > 0) {
			askPassword();
		} else {
			start();
		}
	}

	private void askPassword() {
		final EditText input = new EditText(this);
		input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		new AlertDialog.Builder(this)
				.setTitle(R.string.main_password_title)
				.setView(input)
				.setCancelable(false)
				.setPositiveButton(R.string.common_confirm, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (SharedPreferUtility.getAppPassword(MainActivity.this).equals(input.getText().toString())) {
							start();
						} else {
							showToast(R.string.main_password_wrong);
							// A new dialog is shown, since the pressed button has already
							// dismissed the old one.
							askPassword();
						}
					}
				})
				.setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).show();
	}

	private void start() {
		// isFirstIn defaults to true, so the guide keeps showing until that preference is written
		// false.
		if (getSharedPreferences("start_guide", MODE_PRIVATE).getBoolean("isFirstIn", true)) {
			startActivity(new Intent(this, GuideActivity.class));
		} else if (getIntent().getIntExtra("source", 0) == 9) {
			Intent door = new Intent(this, DoorActivity.class);
			door.putExtras(getIntent());
			// Both are started as one back stack, so leaving the door screen lands on the home.
			startActivities(new Intent[] {new Intent(this, CCTVMainActivity.class), door});
		} else {
			startActivity(new Intent(this, CCTVMainActivity.class));
		}
		finish();
	}
}
