/*
 * Drives the local settings screen and the password screen through Robolectric and checks the
 * values that SharedPreferUtility reads back. The first test toggles the usage-statistics switch
 * twice and expects the stored flag to flip each time. The second sets an app password, launches
 * MainActivity, and answers its password dialog first wrongly and then rightly. It then walks the
 * change-password screen through a wrong old password, a mismatched confirmation and finally
 * clearing the password. Each submit reads the password that the previous step stored, so the
 * steps only pass in this order.
 */
package com.mm.android.direct.localsetting;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.EditText;

import com.mm.android.direct.gdmssphone.MainActivity;
import com.mm.android.direct.guide.GuideActivity;
import com.mm.android.direct.utility.SharedPreferUtility;
import com.mm.logic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocalSettingActivityTest {
	private final Context mContext = RuntimeEnvironment.getApplication();

	@Test
	public void switchTurnsUsageStatisticsOnAndOff() {
		// setup() runs create, start and resume, so the switch is laid out and wired before it is
		// clicked. The first click is expected to turn the flag on, so the test assumes the flag
		// starts off.
		LocalSettingActivity activity = Robolectric.buildActivity(LocalSettingActivity.class).setup().get();
		activity.findViewById(R.id.local_setting_flurry).performClick();
		assertTrue(SharedPreferUtility.enableFlurry(mContext));
		activity.findViewById(R.id.local_setting_flurry).performClick();
		assertFalse(SharedPreferUtility.enableFlurry(mContext));
	}

	/**
	 * Builds a fresh PasswordSettingActivity for each submission, fills the three fields and
	 * presses save. The caller judges the result by isFinishing(), which is true only when the
	 * screen accepted the input and closed.
	 */
	private PasswordSettingActivity submit(String old, String pwd, String confirm) {
		PasswordSettingActivity activity = Robolectric.buildActivity(PasswordSettingActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.pwd_old)).setText(old);
		((EditText) activity.findViewById(R.id.pwd_new)).setText(pwd);
		((EditText) activity.findViewById(R.id.pwd_confirm)).setText(confirm);
		activity.findViewById(R.id.pwd_save).performClick();
		return activity;
	}

	/**
	 * Types into the custom view of the latest alert dialog and presses its positive button.
	 * Idling the main looper lets posted work, such as a toast or an activity start, run before
	 * the caller asserts.
	 */
	private void answer(String pwd) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(pwd);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void passwordSetAskedAtLaunchAndChangedOnlyWithTheOldOne() {
		// With no password stored yet, an empty old password is accepted and 1234 becomes the app
		// password.
		assertTrue(submit("", "1234", "1234").isFinishing());
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		answer("0000");
		assertEquals(mContext.getString(R.string.main_password_wrong), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());
		answer("1234");
		assertEquals(GuideActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// An old password of 9 does not match the stored 1234, so the screen stays open and shows
		// the wrong-old-password toast.
		assertFalse(submit("9", "", "").isFinishing());
		assertEquals(mContext.getString(R.string.more_pwd_old_wrong), ShadowToast.getTextOfLatestToast());
		assertFalse(submit("1234", "5", "6").isFinishing());
		assertEquals(mContext.getString(R.string.more_pwd_mismatch), ShadowToast.getTextOfLatestToast());
		assertEquals("1234", SharedPreferUtility.getAppPassword(mContext));
		// Submitting the right old password with both new fields empty clears the stored password
		// to the empty string.
		assertTrue(submit("1234", "", "").isFinishing());
		assertEquals("", SharedPreferUtility.getAppPassword(mContext));
	}
}
