// Stand-in for the device SDK's version info: device type name, type number and software version.
package com.company.NetSDK;

public class SDKDEV_VERSION_INFO {
	public byte[] szDevType = new byte[32];
	public byte byDevType;
	public byte[] szSoftWareVersion = new byte[64];
}
