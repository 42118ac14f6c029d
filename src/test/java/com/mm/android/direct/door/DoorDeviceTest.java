/*
 * Takes a door device through add, edit and delete, using DoorDeviceDetailActivity and the
 * preview's device list. After each step it checks the stored row and the station's push entries.
 * The device list is opened by calling the preview fragment's onActivityResult with request code
 * 144 and RESULT_OK.
 */
package com.mm.android.direct.door;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.StandInDevice;
import com.mm.db.DeviceManager;
import com.mm.db.DoorDevice;
import com.mm.logic.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DoorDeviceTest {

	@Before
	public void setUp() {
		// Clears registered stations and SDK state so earlier tests leave nothing behind.
		StandInDevice.removeAll();
		INetSDK.Cleanup();
	}

	/**
	 * Runs up to 500 rounds of a 10 ms sleep and a looper idle, about five seconds, then fails if
	 * the page is still open.
	 */
	private static void await(Activity page) throws InterruptedException {
		for (int i = 0; i < 500 && !page.isFinishing(); i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(page.isFinishing());
	}

	/**
	 * Fills in the name, address and password, toggles push when asked, saves, and waits for the
	 * page to finish. The intent's type extra chooses add or edit mode.
	 */
	private DoorDeviceDetailActivity save(Intent intent, String name, boolean togglePush) throws InterruptedException {
		DoorDeviceDetailActivity page = Robolectric.buildActivity(DoorDeviceDetailActivity.class, intent).setup().get();
		((EditText) page.findViewById(R.id.door_detail_name)).setText(name);
		((EditText) page.findViewById(R.id.door_detail_address)).setText("127.0.0.1");
		((EditText) page.findViewById(R.id.door_detail_password)).setText("admin");
		if (togglePush) {
			page.findViewById(R.id.door_detail_push).performClick();
		}
		page.findViewById(R.id.door_detail_save).performClick();
		await(page);
		return page;
	}

	@Test
	public void addEditAndDeleteSubscribedDevice() throws InterruptedException {
		// The list first opens empty; a device added later shows as a row at its next opening.
		DoorActivity door = Robolectric.buildActivity(DoorActivity.class).setup().get();
		Fragment preview = door.getSupportFragmentManager().findFragmentById(R.id.content);
		// Request code 144 with RESULT_OK makes the preview show its device-list popup.
		preview.onActivityResult(144, Activity.RESULT_OK, null);
		ShadowLooper.idleMainLooper();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The same PopupWindow object is read again after the edit, so reopening the list is
		// expected to reuse it.
		popup.dismiss();
		StandInDevice station = StandInDevice.add(new StandInDevice());
		// Adding with push toggled on must subscribe the new device, both in its stored row and as
		// one push entry on the station.
		DoorDeviceDetailActivity page = save(new Intent().putExtra("type", "add").putExtra("deviceType", 3), "Gate", true);
		// An add finishes with REQUEST_STARTPREVIEW as the result code and the new id under gIds.
		assertEquals(DoorDefine.REQUEST_STARTPREVIEW, shadowOf(page).getResultCode());
		final int id = shadowOf(page).getResultIntent().getIntExtra("gIds", -1);
		assertEquals(1, ((DoorDevice) DeviceManager.instance().getDeviceByID(id)).getSubscribe());
		assertEquals(1, station.push.size());

		// The edit intent carries the id and the old name; a plain RESULT_OK and the new stored
		// name are expected.
		page = save(new Intent().putExtra("type", "edit").putExtra("id", id).putExtra("name", "Gate")
				.putExtra("deviceType", 3), "Front gate", false);
		assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
		assertEquals("Front gate", DeviceManager.instance().getDeviceByID(id).getDeviceName());

		// The edit's result reopens the device list, where a long press deletes.
		preview.onActivityResult(144, Activity.RESULT_OK, null);
		ShadowLooper.idleMainLooper();
		ListView list = (ListView) popup.getContentView().findViewById(R.id.device_listview);
		// getChildCount counts the laid-out rows, so 1 means the edited device appears in the
		// list.
		assertEquals(1, list.getChildCount());
		// The long-press listener is called directly for position 0, and its confirm dialog's
		// positive button deletes the device.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Deletion is awaited the same way as a save, polling until the list is empty.
		for (int i = 0; i < 500 && list.getCount() > 0; i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		assertEquals(0, list.getCount());
		assertNull(DeviceManager.instance().getDeviceByID(id));
		// Deleting the device must also remove the station's push entry.
		assertTrue(station.push.isEmpty());
	}
}
