// Stand-in for the login component's login request.
package com.mm.Component.Login;

public class LoginInfo {
	public String deviceId;
	// 0 = P2P serial, 1 = domain, 2 = IP
	public int loginType;
	public String address;
	public int port;
	public String user, password;

	public LoginInfo(String deviceId, int loginType, String serial, String domain, int port, String user,
			String password) {
		this.deviceId = deviceId;
		this.loginType = loginType;
		this.address = loginType == 0 ? serial : domain;
		this.port = port;
		this.user = user;
		this.password = password;
	}
}
