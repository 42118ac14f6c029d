package com.mm.android.direct.door.eventmassage;

/**
 * One door call pushed by a door station, stored under mKey.
 */
public class DoorMessageBean {
	/**
	 * Random UUID set by DoorMessageManager; the call is looked up by it.
	 */
	public String mKey;
	public int mDeviceId;
	public String mCallID;
	public long mTime;
}
