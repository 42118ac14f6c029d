/*
 * Tests LoginModule against StandInDevice objects reached through INetSDK on the loopback address.
 * One test logs in a stored device and checks the channel rows written to the database, the
 * preview flag, the listener calls on a dropped connection and on logout, and a refused password.
 * Another checks filtrateDevice's decisions as the device's type and software version change. A
 * third loads a device list for an account and logs in a device by serial. setUp removes all
 * devices and logins and adds one device, which the tests then configure through mStation.
 */
package com.mm.buss.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.StandInDevice;
import com.mm.Component.Login.LoginHandle;
import com.mm.Component.NameSolution.INameSolution;
import com.mm.db.DBHelper;
import com.mm.db.Device;
import com.mm.db.DeviceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginModuleTest {
	private StandInDevice mStation;

	@Before
	public void setUp() {
		StandInDevice.removeAll();
		INetSDK.Cleanup();
		mStation = StandInDevice.add(new StandInDevice());
	}

	// a stored VTO whose record is not of door type 1, so filtering and channel updates run
	private static Device storedDevice() {
		Device d = new Device();
		d.setDeviceName("Gate");
		d.setIp("127.0.0.1");
		d.setPort(37777);
		d.setUserName("admin");
		d.setPassWord("admin");
		d.setDeviceType(3);
		DeviceManager.instance().addDevice(d);
		return d;
	}

	@Test
	public void loginWritesChannelsAndListenersHearDropAndLogout() {
		// With zeroChannel on, the device reports the multi-play option as enabled. The test
		// expects this to add a Zero channel after the device's own channel.
		mStation.zeroChannel = true;
		Device d = storedDevice();
		int id = d.getId();
		final List<String> heard = new ArrayList<String>();
		ILoginStateChangeListener listener = new ILoginStateChangeListener() {
			public void onBeforeLogout(String devId) {
				heard.add("logout " + devId);
			}

			public void onDisconnect(String account, int nChannelID, String deviceID) {
				heard.add("drop " + deviceID);
			}
		};
		LoginModule module = LoginModule.instance();
		module.attachLoginStateChangeListener(listener);
		try {
			assertNotEquals(0, module.getLoginHandle(d).handle);
			// Reads the channels table directly for this device's id: name and vto joined by a
			// colon, in channel-number order.
			Cursor c = DBHelper.instance().getReadableDatabase().rawQuery(
					"SELECT name || ':' || vto FROM channels WHERE deviceId = ? ORDER BY num", new String[] { "" + id });
			List<String> channels = new ArrayList<String>();
			while (c.moveToNext()) {
				channels.add(c.getString(0));
			}
			c.close();
			// One real channel with vto 1 and the zero channel with vto 0 are expected.
			assertEquals(Arrays.asList("Channel 01:1", "Zero:0"), channels);
			assertTrue(DeviceManager.instance().getDeviceByID(id).isSupportPreview());

			// After the device drops the connection, getLoginHandle still returns a non-zero
			// handle.
			mStation.disconnect();
			assertNotEquals(0, module.getLoginHandle(d).handle);
			module.logOut(id);
			// Listeners hear the drop first and then the logout, both with the device id as text.
			assertEquals(Arrays.asList("drop " + id, "logout " + id), heard);

			// With a wrong password, the handle is 0 and the SDK's password error comes back as
			// errorCode.
			d.setPassWord("wrong");
			LoginHandle failed = module.getLoginHandle(d);
			assertEquals(0, failed.handle);
			assertEquals(INetSDK.NET_LOGIN_ERROR_PASSWORD, failed.errorCode);
		} finally {
			module.detachLoginStateChangeListener(listener);
		}
	}

	@Test
	public void filtrateDeviceRules() {
		LoginHandle handle = new LoginHandle();
		handle.handle = INetSDK.LoginEx("localhost", 37777, "admin", "admin");
		StringBuffer sb = new StringBuffer();
		// under the default identifier "DH" a listed type with a plain version passes
		assertFalse(LoginModule.filtrateDevice(handle, sb));
		// sb receives the device's type name, and handle.dvrType is set from the device.
		assertEquals("VTO2000A", sb.toString());
		assertEquals(31, handle.dvrType);
		// Changing fields on mStation changes what the same handle reports, because each query
		// reads the device's current fields.
		mStation.softwareVersion = "V2.KL.0";
		assertTrue(LoginModule.filtrateDevice(handle, new StringBuffer()));
		mStation.devType = 3;
		assertFalse(LoginModule.filtrateDevice(handle, new StringBuffer()));
		mStation.devType = 26;
		mStation.softwareVersion = "V2.000";
		assertTrue(LoginModule.filtrateDevice(handle, new StringBuffer()));

		// The station is left at type 26 and version V2.000, which the filter rejects. So
		// getLoginHandle for a stored device returns no handle and the error code asserted here.
		LoginHandle refused = LoginModule.instance().getLoginHandle(storedDevice());
		assertEquals(0, refused.handle);
		assertEquals(-2147483569, refused.errorCode);
	}

	@Test
	public void deviceListByAccountLogsInBySerial() {
		// The account maps to its password and a list string. Entries are split by semicolons and
		// fields by commas, in the order name, serial, port, user and password.
		INameSolution.ACCOUNTS.put("me", new String[] { "pw", "Gate,SN001,37777,admin,admin;Hall,SN002,37777,admin,1" });
		List<Device> devices = new ArrayList<Device>();
		assertEquals(0, LoginModule.instance().getDeviceListByAccount("me", "pw", 0, devices));
		assertEquals(2, devices.size());
		// The serial is stored in the ip field, and the device type is 0.
		assertEquals("SN002", devices.get(1).getIp());
		assertEquals("1", devices.get(1).getPassWord());
		assertEquals(0, devices.get(1).getDeviceType());
		assertNotEquals(0, LoginModule.instance().getDeviceListByAccount("me", "bad", 0, devices));
		// Neither the wrong account password nor the entry with only two fields adds devices, so
		// the list stays at two.
		assertNotEquals(0, DeviceListParse.instance().parseListStr("Gate,SN001", devices, 0));
		assertEquals(2, devices.size());

		// a stored device keeps the region of the P2P server that answered
		mStation.serial = "SN001";
		Device gate = devices.get(0);
		// The record is stored with type 4, and it reads back as type 0 after a successful login
		// by serial SN001.
		gate.setDeviceType(4);
		DeviceManager.instance().addDevice(gate);
		assertNotEquals(0, LoginModule.instance().getLoginHandle(gate).handle);
		assertEquals(0, DeviceManager.instance().getDeviceByID(gate.getId()).getDeviceType());
	}
}
