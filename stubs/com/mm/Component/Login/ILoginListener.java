// Stand-in for the login component's listener.
package com.mm.Component.Login;

public interface ILoginListener {
	// false rejects the device: the login is undone and the handle's errorCode kept
	boolean onDeviceRealLogin(LoginInfo loginInfo, LoginHandle handle, String eid);

	void onDisConnect(String id, int errorCode, String descript);

	void onBeforeLogout(String id);
}
