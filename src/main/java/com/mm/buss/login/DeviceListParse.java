/*
 * Turns the account server's device list text into Device objects, appends them to the caller's
 * list and returns 0 or an SDK error code.
 */
package com.mm.buss.login;

import com.company.NetSDK.INetSDK;
import com.mm.db.Device;

import java.util.ArrayList;
import java.util.List;

public class DeviceListParse {

	private static DeviceListParse mParse;

	public static synchronized DeviceListParse instance() {
		if (mParse == null) {
			mParse = new DeviceListParse();
		}
		return mParse;
	}

	// The account server's list: entries "name,address,port,user,password" separated by ';'. A null list means the
	// server refused the account; a garbled one adds no device.
	public int parseListStr(String listStr, List<Device> deviceList, int type) {
		if (listStr == null) {
			return INetSDK.NET_ERROR;
		}
		List<Device> devices = new ArrayList<Device>();
		// Blank entries, such as one after a trailing ";", are skipped.
		for (String entry : listStr.split(";")) {
			if (entry.trim().length() == 0) {
				continue;
			}
			// Limit -1 keeps empty trailing fields, so "a,b,80,u," still has five fields and an
			// empty password.
			String[] fields = entry.split(",", -1);
			// One bad entry rejects the whole list; "8080" passes as a port while "80a" fails.
			if (fields.length != 5 || !fields[2].matches("\\d{1,5}")) {
				return INetSDK.NET_ILLEGAL_PARAM;
			}
			Device device = new Device();
			device.setDeviceName(fields[0]);
			device.setIp(fields[1]);
			device.setPort(Integer.parseInt(fields[2]));
			device.setUserName(fields[3]);
			device.setPassWord(fields[4]);
			device.setDeviceType(type);
			devices.add(device);
		}
		// Appends after the loop, keeping whatever the caller's list already held.
		deviceList.addAll(devices);
		return 0;
	}
}
