// Stand-in for the login component's handle: SDK login handle (0 = failed), error code and device facts.
package com.mm.Component.Login;

public class LoginHandle {
	public long handle;
	public int errorCode;
	public int channelNumber;
	public String deviceId;
	public int dvrType;
}
