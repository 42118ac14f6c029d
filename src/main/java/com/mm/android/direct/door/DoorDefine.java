/*
 * Shared constants for the door screens: a tag string and a request code.
 */
package com.mm.android.direct.door;

public class DoorDefine {
	public static final String DOOR_TAG = "door_tag";
	public static final int REQUEST_STARTPREVIEW = 100;
}
