/*
 * Runs account and alarm-output tasks against a StandInDevice on the loopback address through
 * INetSDK, collecting each callback's result in an AtomicReference. setUp empties the devices and
 * logins, adds one device, and stores a matching Device record with user and password admin that
 * every test uses. Results arrive asynchronously, so await polls the reference while pumping the
 * main looper. The password test changes the device's password, so its later steps depend on that
 * change.
 */
package com.mm.buss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.company.NetSDK.ALARM_CONTROL;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.StandInDevice;
import com.mm.buss.account.AccountModule;
import com.mm.buss.account.ModifyPasswordTask;
import com.mm.buss.alarmout.AlarmOutModule;
import com.mm.buss.login.LoginModule;
import com.mm.db.Device;
import com.mm.db.DeviceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class DeviceTasksTest {
	private Device mDevice;

	@Before
	public void setUp() {
		StandInDevice.removeAll();
		INetSDK.Cleanup();
		StandInDevice.add(new StandInDevice());
		mDevice = new Device();
		mDevice.setIp("127.0.0.1");
		mDevice.setPort(37777);
		mDevice.setUserName("admin");
		mDevice.setPassWord("admin");
		mDevice.setDeviceType(3);
		DeviceManager.instance().addDevice(mDevice);
	}

	/**
	 * Polls up to 500 times at 10 ms each, idling the main looper so callbacks posted to it can
	 * run. It returns null if no result arrived, and the caller's assertion then fails.
	 */
	private static <T> T await(AtomicReference<T> result) throws InterruptedException {
		for (int i = 0; i < 500 && result.get() == null; i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		return result.get();
	}

	/**
	 * An error code of 0 means the device took the new password. Any other code comes from the
	 * device's checks.
	 */
	private int modifyPassword(String oldPassword, String newPassword) throws InterruptedException {
		final AtomicReference<Integer> result = new AtomicReference<Integer>();
		new ModifyPasswordTask(mDevice, oldPassword, newPassword, new AccountModule.AccountCallBack() {
			public void onModifyPW(int errorCode) {
				result.set(errorCode);
			}
		}).execute();
		return await(result);
	}

	@Test
	public void modifyPasswordHoldsForTheNextLogin() throws InterruptedException {
		// After the change, the Device record still holds admin, so a fresh login with it is
		// refused with the password error. Login succeeds once the record holds n3w.
		assertEquals(0, modifyPassword("admin", "n3w"));
		LoginModule.instance().logOut(mDevice.getId());
		assertEquals(INetSDK.NET_LOGIN_ERROR_PASSWORD, LoginModule.instance().getLoginHandle(mDevice).errorCode);
		mDevice.setPassWord("n3w");
		assertNotEquals(0, LoginModule.instance().getLoginHandle(mDevice).handle);

		// The device now expects n3w, so giving admin as the old password fails with the password
		// error.
		assertEquals(INetSDK.NET_LOGIN_ERROR_PASSWORD, modifyPassword("admin", "other"));
	}

	@Test
	public void alarmOutControlThenQuery() throws InterruptedException {
		final AtomicReference<Integer> controlled = new AtomicReference<Integer>();
		final AtomicReference<ALARM_CONTROL[]> states = new AtomicReference<ALARM_CONTROL[]>();
		AlarmOutModule.instance().setCallback(new AlarmOutModule.AlarmOutCallBack() {
			public void onIOContril(int errorCode, ALARM_CONTROL[] control) {
				controlled.set(errorCode);
			}

			public void onQueryStates(int errorCode, ALARM_CONTROL[] s) {
				// A failed query is stored as null, so await keeps waiting and the test then fails
				// on the missing result.
				states.set(errorCode == 0 ? s : null);
			}
		});
		ALARM_CONTROL on = new ALARM_CONTROL();
		on.index = 1;
		on.state = 1;
		// Output 1 is switched on. The later query reports two outputs, with only output 1 on.
		AlarmOutModule.instance().ioControl(mDevice, new ALARM_CONTROL[] { on });
		assertEquals(Integer.valueOf(0), await(controlled));
		AlarmOutModule.instance().queryStates(mDevice);
		ALARM_CONTROL[] result = await(states);
		assertEquals(2, result.length);
		assertEquals(0, result[0].state);
		assertEquals(1, result[1].state);
		AlarmOutModule.instance().unInit();
	}
}
