/*
 * Events the preview manager reports back: a stopped record, a removed camera, and each record
 * button flash.
 */
package com.mm.android.direct.door;

public interface DoorPreviewCallback {
	void onRecordStop(int channel, int reason);

	void onRemoveCamera(int channelID, boolean isRecord);

	void onStartFlashBtn(int channel);
}
