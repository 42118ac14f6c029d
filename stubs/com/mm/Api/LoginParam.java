// Stand-in for the SDK wrapper's login parameters.
package com.mm.Api;

public class LoginParam {
	public String deviceID, user, passWord, domain, deviceSequence;
	// 0 = P2P serial (deviceSequence), 1 = domain, 2 = IP (both in domain)
	public int port, loginType;
	public String[] p2pServer;
}
