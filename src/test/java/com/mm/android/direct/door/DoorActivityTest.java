/*
 * Drives DoorActivity under Robolectric in two ways: switching screens through the title's popup
 * menu, and answering the back key's confirm dialog, which either keeps the activity or logs out
 * and exits. The logout test first logs a stored door device in through LoginModule. It then reads
 * INetSDK.GetChannelCount on that handle to tell whether the login is still alive.
 */
package com.mm.android.direct.door;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.StandInDevice;
import com.mm.android.direct.door.eventmassage.DoorMessageFragment;
import com.mm.android.direct.door.localfile.DoorLocalFileTabFragment;
import com.mm.buss.login.LoginModule;
import com.mm.db.DeviceManager;
import com.mm.db.DoorDevice;
import com.mm.logic.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.security.Permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DoorActivityTest {

	@Before
	public void setUp() {
		// Clearing all registered stations and the SDK state keeps one test's devices and logins
		// out of the next.
		StandInDevice.removeAll();
		INetSDK.Cleanup();
	}

	/**
	 * Opens the title menu, taps the given item and checks that the menu has closed. It then
	 * returns the fragment now shown in the content area.
	 */
	private Fragment pick(DoorActivity activity, int item) {
		// The title ignores taps just after the menu closes; the user's next tap comes later.
		activity.popTime = 0;
		activity.findViewById(R.id.title_center).performClick();
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		menu.getContentView().findViewById(item).performClick();
		// Runs the queued main-thread work before the menu and the fragment are checked.
		ShadowLooper.idleMainLooper();
		assertFalse(menu.isShowing());
		return activity.getSupportFragmentManager().findFragmentById(R.id.content);
	}

	@Test
	public void titleMenuSwitchesScreens() {
		DoorActivity activity = Robolectric.buildActivity(DoorActivity.class).setup().get();
		// The activity opens on the preview screen.
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content) instanceof DoorPreviewFragment);
		assertTrue(pick(activity, R.id.bar_record) instanceof DoorLocalFileTabFragment);
		assertTrue(pick(activity, R.id.bar_msg) instanceof DoorMessageFragment);
		// Choosing messages also sets the title to the event-list string.
		assertEquals(activity.getString(R.string.fun_event_list),
				((TextView) activity.findViewById(R.id.title_center)).getText().toString());
		assertTrue(pick(activity, R.id.bar_preview) instanceof DoorPreviewFragment);
	}

	private AlertDialog back(DoorActivity activity) {
		// Sends the key straight to onKeyDown and returns the confirm dialog that must now be
		// showing.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	@Test
	public void backAsksThenLogsOutAll() {
		StandInDevice.add(new StandInDevice());
		DoorDevice device = new DoorDevice();
		device.setDeviceType(3);
		device.setIp("127.0.0.1");
		device.setPort(37777);
		device.setUserName("admin");
		device.setPassWord("admin");
		DeviceManager.instance().addDevice(device);
		// Logging in first gives a live handle; its channel count of 1 shows the device is still
		// logged in.
		long handle = LoginModule.instance().getLoginHandle(device).handle;
		assertEquals(1, INetSDK.GetChannelCount(handle));
		DoorActivity activity = Robolectric.buildActivity(DoorActivity.class).setup().get();

		// The negative button cancels: the activity stays open and the login is kept.
		back(activity).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(activity.isFinishing());
		assertEquals(1, INetSDK.GetChannelCount(handle));

		AlertDialog dialog = back(activity);
		// The previous manager is saved so the finally block can restore it whether or not the
		// exit happens.
		SecurityManager old = System.getSecurityManager();
		// exit ends with System.exit, which this turns into an exception.
		System.setSecurityManager(new SecurityManager() {
			// Allows every other permission, so only the exit call is blocked.
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		// Set only by the exception from checkExit, which proves the positive button reached
		// System.exit.
		boolean exited = false;
		try {
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			ShadowLooper.idleMainLooper();
		} catch (SecurityException e) {
			exited = true;
		} finally {
			System.setSecurityManager(old);
		}
		// After the exit attempt the activity is finishing and the handle reports 0 channels, so
		// the device was logged out.
		assertTrue(exited);
		assertTrue(activity.isFinishing());
		assertEquals(0, INetSDK.GetChannelCount(handle));
	}
}
