package com.mm.buss.login;

public interface ILoginStateChangeListener {

	void onBeforeLogout(String id);

	// deviceID is the device's id as a string
	void onDisconnect(String account, int nChannelID, String deviceID);
}
