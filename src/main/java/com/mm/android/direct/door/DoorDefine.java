package com.mm.android.direct.door;

public class DoorDefine {
	/**
	 * Shared constants for the door screens.
	 */
	public static final String DOOR_TAG = "door_tag";
	public static final int REQUEST_STARTPREVIEW = 100;
}
