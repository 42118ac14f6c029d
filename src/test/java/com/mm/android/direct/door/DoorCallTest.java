/*
 * Covers a pushed door call. A broadcast carrying a subscribed station's uid must start
 * DoorCallActivity showing that station. Answering, hanging up and opening the event list then
 * behave as the tests check. Each ring stores one more subscribed DoorDevice, and the answered
 * call hands MainActivity source 9 and the stored message key, which MainActivityTest shows being
 * routed to DoorActivity.
 */
package com.mm.android.direct.door;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.direct.door.eventmassage.DoorMessageFragment;
import com.mm.android.direct.gdmssphone.MainActivity;
import com.mm.android.direct.push.PushHelper;
import com.mm.db.DeviceManager;
import com.mm.db.DoorDevice;
import com.mm.logic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DoorCallTest {
	private final Application mApp = RuntimeEnvironment.getApplication();

	/** A subscribed station pushes a call; returns the intent that opens the call screen. */
	private Intent ring(String name) {
		// Each ring stores a new device with subscribe 1 and a uid built from the name; the
		// broadcast then carries that uid.
		DoorDevice device = new DoorDevice();
		device.setDeviceName(name);
		device.setUid("uid-" + name);
		device.setSubscribe(1);
		DeviceManager.instance().addDevice(device);
		// The broadcast names the station only by its uid and carries a fixed call id.
		mApp.sendBroadcast(new Intent(PushHelper.ACTION_DOOR_CALL).putExtra(PushHelper.EXTRA_UID, "uid-" + name)
				.putExtra(PushHelper.EXTRA_CALL_ID, "call-7"));
		ShadowLooper.idleMainLooper();
		// The next activity started from the application must be the call screen.
		Intent call = shadowOf(mApp).getNextStartedActivity();
		assertEquals(DoorCallActivity.class.getName(), call.getComponent().getClassName());
		return call;
	}

	@Test
	public void pushedCallShowsDeviceAndAnswersOrHangsUp() throws Exception {
		Intent call = ring("Gate");
		ActivityController<DoorCallActivity> ringing = Robolectric.buildActivity(DoorCallActivity.class, call).setup();
		DoorCallActivity screen = ringing.get();
		// Advances the main looper by 300 ms so work the screen delayed has run before its views
		// are read.
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
		TextView name = (TextView) screen.findViewById(R.id.device_name);
		assertEquals("Gate", name.getText().toString());
		// a second station's call reaches the ringing screen, which shows and answers it
		call = ring("Yard");
		// The same TextView is read again, so the running screen must update it in place for the
		// new call.
		ringing.newIntent(call);
		assertEquals("Yard", name.getText().toString());
		screen.findViewById(R.id.answer).performClick();
		assertTrue(screen.isFinishing());
		Intent main = shadowOf(screen).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// Answering passes MainActivity source 9, the call's message key, and both type and
		// NoAnswerCall set to true.
		assertEquals(9, main.getIntExtra("source", 0));
		assertEquals(call.getStringExtra("msg"), main.getStringExtra("msg"));
		assertTrue(main.getBooleanExtra("type", false) && main.getBooleanExtra("NoAnswerCall", false));

		// hung up before the ring starts: the closed screen must not ring
		ringing = Robolectric.buildActivity(DoorCallActivity.class, call).setup();
		screen = ringing.get();
		assertFalse(screen.isFinishing());
		screen.findViewById(R.id.hang_up).performClick();
		assertTrue(screen.isFinishing());
		// No assertion follows; the test fails only if the closed screen's later work throws.
		ringing.pause().stop().destroy();
		Thread.sleep(100);
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
	}

	@Test
	public void eventListShowsStoredCall() {
		ring("Gate");
		// NoAnswerCall set to false opens DoorActivity on the event list instead of the preview.
		DoorActivity activity = Robolectric.buildActivity(DoorActivity.class,
				new Intent().putExtra("NoAnswerCall", false)).setup().get();
		DoorMessageFragment events = (DoorMessageFragment) activity.getSupportFragmentManager()
				.findFragmentById(R.id.content);
		ListView list = (ListView) events.getView().findViewById(R.id.door_message_list);
		// One ring stored one event, and that row shows the device's name.
		assertEquals(1, list.getCount());
		TextView name = (TextView) list.getAdapter().getView(0, null, list).findViewById(android.R.id.text1);
		assertEquals("Gate", name.getText().toString());
	}
}
