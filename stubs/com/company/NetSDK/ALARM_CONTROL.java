// Stand-in for the device SDK's alarm output entry: output index and state (0 off, 1 on).
package com.company.NetSDK;

public class ALARM_CONTROL {
	public int index;
	public int state;
}
