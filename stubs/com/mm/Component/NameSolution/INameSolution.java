// Stand-in for the name-resolution component: resolves devices for login and holds an in-memory account server.
package com.mm.Component.NameSolution;

import com.mm.Component.Login.LoginHandle;
import com.mm.Component.Login.LoginInfo;
import com.mm.Component.Login.LoginManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class INameSolution {
	// the account server: account -> { password, device list string (see DeviceListParse) }
	public static final Map<String, String[]> ACCOUNTS = new ConcurrentHashMap<String, String[]>();

	private static INameSolution mInstance;

	public static synchronized INameSolution instance() {
		if (mInstance == null) {
			mInstance = new INameSolution();
		}
		return mInstance;
	}

	// The stand-in resolves P2P serials to stand-in devices itself, so the servers are not needed.
	public void AddP2PInfo(String server, String pwd, String url, int port) {
	}

	public String GetDeviceList(String account, String pwd, String url) {
		String[] entry = ACCOUNTS.get(account);
		return entry != null && entry[0].equals(pwd) ? entry[1] : null;
	}

	public LoginHandle GetDeviceHandle(DeviceLoginInfo info, char[] serverIp) {
		LoginHandle handle = LoginManager.instance().login(new LoginInfo(info.deviceID, info.LoginDeviceType,
				info.deviceSequence, info.domain, info.port, info.user, info.passWord));
		if (info.LoginDeviceType == 0 && handle.handle != 0) {
			String server = info.p2pServer[0];
			server.getChars(0, Math.min(server.length(), serverIp.length), serverIp, 0);
		}
		return handle;
	}

	// Nothing logs in ahead of time here.
	public void updatePreLoginDevice(DeviceLoginInfo info) {
	}
}
