/*
 * Exercises the door preview: live video, snapshot, recording, closing, two-way talk, a failed
 * answer after leaving the preview, and unlocking. setUp registers one StandInDevice station and
 * marks external storage as mounted so the snapshot and record folders can be written. It then
 * stores a door device pointing at that station, opens DoorActivity, and plays the device in
 * window 0, waiting until the PlayWindow reports playing. Tests act through clicks and use waitFor
 * to poll for results. They check what reached the station through its fields liveStreams,
 * talking, sendingSound and doorOpened.
 */
package com.mm.android.direct.door;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.StandInDevice;
import com.mm.android.direct.door.eventmassage.DoorMessageManager;
import com.mm.android.direct.utility.SDCardUtil;
import com.mm.db.DeviceManager;
import com.mm.db.DoorDevice;
import com.mm.logic.R;
import com.mm.uc.PlayWindow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DoorPreviewTest {
	private StandInDevice mStation;
	private DoorActivity mActivity;
	private PlayWindow mWindow;
	/**
	 * The id that addDevice assigned, used both to start playback and to store a door message.
	 */
	private int mDeviceId;

	@Before
	public void setUp() throws Exception {
		StandInDevice.removeAll();
		INetSDK.Cleanup();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		mStation = StandInDevice.add(new StandInDevice());
		DoorDevice device = new DoorDevice();
		device.setDeviceName("Front door");
		device.setIp("127.0.0.1");
		device.setPort(37777);
		device.setUserName("admin");
		device.setPassWord("admin");
		device.setDeviceType(3);
		// Type 1 makes the row read back as a DoorDevice.
		device.setType(1);
		mDeviceId = DeviceManager.instance().addDevice(device);

		mActivity = Robolectric.buildActivity(DoorActivity.class).setup().get();
		mWindow = (PlayWindow) mActivity.findViewById(R.id.playwindow);
		// Window 0 is expected to be the one that plays the device.
		fragment().playWithDeviceID(mDeviceId);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return mWindow.isPlaying(0);
			}
		});
	}

	private DoorPreviewFragment fragment() {
		return (DoorPreviewFragment) mActivity.getSupportFragmentManager().findFragmentById(R.id.content);
	}

	/**
	 * Polls up to 500 times with a 10 ms sleep and a looper idle, then asserts the condition, so a
	 * missing result fails after about five seconds.
	 */
	private static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 500 && !done.call(); i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(done.call());
	}

	/**
	 * Waits until the latest toast's text equals the given string resource.
	 */
	private void waitForToast(final int resId) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return mActivity.getString(resId).equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	private void click(int id) {
		mActivity.findViewById(id).performClick();
		// Idles once so work the click queued on the main thread runs before the caller checks.
		ShadowLooper.idleMainLooper();
	}

	/**
	 * A missing folder counts as 0 files, because File.list returns null for it.
	 */
	private int count(String folder) {
		String[] files = new File(folder).list();
		return files == null ? 0 : files.length;
	}

	@Test
	public void previewSnapshotRecordAndClose() throws Exception {
		// Playback started in setUp must have opened exactly one live stream on the station.
		assertEquals(1, mStation.liveStreams);
		assertEquals("Front door", ((TextView) mActivity.findViewById(R.id.device_title)).getText().toString());

		// Counting before and after keeps the check correct when the folder already holds files.
		int snapshots = count(SDCardUtil.getSnapshotFolder());
		click(R.id.preview_snapshot);
		assertEquals(snapshots + 1, count(SDCardUtil.getSnapshotFolder()));

		// Lists the record folder before recording so that exactly one new file can be checked
		// afterwards.
		File[] before = new File(SDCardUtil.getRecordFolder()).listFiles();
		click(R.id.preview_record);
		// Advancing 500 ms lets recording start before the record icon is checked.
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		assertEquals(View.VISIBLE, mActivity.findViewById(R.id.record_icon).getVisibility());
		click(R.id.preview_record);
		assertEquals(mActivity.getString(R.string.pb_record_finish), ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, mActivity.findViewById(R.id.record_icon).getVisibility());
		File[] after = new File(SDCardUtil.getRecordFolder()).listFiles();
		assertEquals(before.length + 1, after.length);
		// Every file in the folder, old or new, must be non-empty.
		for (File f : after) {
			assertTrue(f.length() > 0);
		}

		// Closing must stop the station's stream and leave window 0 with no camera and not
		// playing.
		click(R.id.close_device_icon);
		assertEquals(0, mStation.liveStreams);
		assertFalse(mWindow.isPlaying(0));
		assertNull(mWindow.getCamera(0));
	}

	@Test
	public void talkStartsStopsAndEndsWhenStationHangsUp() throws Exception {
		// Counts as talking only when both the station and the fragment report talk.
		Callable<Boolean> talking = new Callable<Boolean>() {
			public Boolean call() {
				return mStation.talking && fragment().isTalking();
			}
		};
		// Idle also requires the sound button to be deselected, because muting during talk selects
		// it.
		Callable<Boolean> idle = new Callable<Boolean>() {
			public Boolean call() {
				return !mStation.talking && !fragment().isTalking()
						&& !mActivity.findViewById(R.id.preview_sound).isSelected();
			}
		};
		click(R.id.menu_starttalk);
		waitFor(talking);
		assertTrue(mStation.sendingSound);
		// The sound button mutes the phone's side: the station stops receiving sound and the
		// button shows as selected.
		click(R.id.preview_sound);
		assertFalse(mStation.sendingSound);
		assertTrue(mActivity.findViewById(R.id.preview_sound).isSelected());

		// A second tap on the talk button stops talk.
		click(R.id.menu_starttalk);
		waitFor(idle);

		click(R.id.menu_starttalk);
		waitFor(talking);
		// A hang-up on the station's side must end talk on the phone as well.
		mStation.hangUp();
		waitFor(idle);
	}

	@Test
	public void previewLeftBeforeAFailedAnswerIsNotCalledBack() throws Exception {
		// the call is over at the station, so answering it fails after the user has left the preview
		String key = DoorMessageManager.instance().addDoorMessage(mDeviceId, "over").mKey;
		synchronized (INetSDK.class) { // holds the answer back until the preview is gone
			// The intent asks DoorActivity to answer the stored call, with type and NoAnswerCall
			// set to true and msg holding the message key.
			mActivity = Robolectric.buildActivity(DoorActivity.class,
					new Intent().putExtra("type", true).putExtra("msg", key).putExtra("NoAnswerCall", true))
					.setup().get();
			// Switching to fragment 2 leaves the preview before the answer can finish.
			mActivity.gotoFragment(2, null);
			mActivity.getSupportFragmentManager().executePendingTransactions();
		}
		// Once the lock is released, the answer runs and fails. The wait and idle give its result
		// time to arrive, and the test fails only if that throws.
		Thread.sleep(300);
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
	}

	/**
	 * Taps unlock, then confirms the dialog.
	 */
	private void unlock() {
		click(R.id.menu_unlock);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void unlockOpensTheDoorOrTellsTheRefusal() throws Exception {
		unlock();
		waitForToast(R.string.open_door_success);
		assertEquals(1, mStation.doorOpened);

		// With refuseUnlock set the request is turned down, so the open count stays at 1 and the
		// failure toast shows.
		mStation.refuseUnlock = true;
		unlock();
		waitForToast(R.string.open_door_failed);
		assertEquals(1, mStation.doorOpened);
	}
}
