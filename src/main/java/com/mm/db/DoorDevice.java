package com.mm.db;

/**
 * A door station: a Device of type 1 with its push subscription and sound-only flag.
 */
public class DoorDevice extends Device {
	private int subscribe;
	private String uid;
	private int soundOnly;

	/**
	 * Every new DoorDevice is type 1, the type DeviceManager reads back as a DoorDevice.
	 */
	public DoorDevice() {
		setType(1);
	}

	public int getSubscribe() { return subscribe; }
	public void setSubscribe(int subscribe) { this.subscribe = subscribe; }
	public String getUid() { return uid; }
	public void setUid(String uid) { this.uid = uid; }
	public int getSoundOnly() { return soundOnly; }
	public void setSoundOnly(int soundOnly) { this.soundOnly = soundOnly; }
}
