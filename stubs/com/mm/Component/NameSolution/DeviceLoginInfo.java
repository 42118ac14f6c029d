// Stand-in for the name-resolution component's device record.
package com.mm.Component.NameSolution;

public class DeviceLoginInfo {
	public String deviceID, user, passWord, domain, deviceSequence;
	// 0 = P2P serial (deviceSequence), 1 = domain, 2 = IP (both in domain)
	public int port, LoginDeviceType;
	public String[] p2pServer;
}
