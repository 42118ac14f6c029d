// Stand-in for the login component: logs devices in through the device SDK and keeps one handle per device id.
package com.mm.Component.Login;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.StandInDevice;
import com.mm.Api.LoginParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class LoginManager {
	private static LoginManager mManager;
	private final List<ILoginListener> mListeners = new CopyOnWriteArrayList<ILoginListener>();
	private final Map<String, LoginHandle> mHandles = new HashMap<String, LoginHandle>();

	public static synchronized LoginManager instance() {
		if (mManager == null) {
			mManager = new LoginManager();
		}
		return mManager;
	}

	private LoginManager() {
		INetSDK.SetDisconnectListener(new INetSDK.DisconnectListener() {
			@Override
			public void onDisconnect(long loginHandle, String ip, int port) {
				for (String id : forget(loginHandle)) {
					for (ILoginListener listener : mListeners) {
						listener.onDisConnect(id, INetSDK.NET_NETWORK_ERROR, ip + ":" + port);
					}
				}
			}
		});
	}

	private synchronized List<String> forget(long loginHandle) {
		List<String> ids = new ArrayList<String>();
		for (Iterator<Map.Entry<String, LoginHandle>> it = mHandles.entrySet().iterator(); it.hasNext();) {
			Map.Entry<String, LoginHandle> e = it.next();
			if (e.getValue().handle == loginHandle) {
				ids.add(e.getKey());
				it.remove();
			}
		}
		return ids;
	}

	public void attachListener(ILoginListener listener) {
		mListeners.add(listener);
	}

	public synchronized LoginHandle login(LoginInfo info) {
		LoginHandle cached = mHandles.get(info.deviceId);
		// a handle that the SDK no longer knows (after Cleanup) is not reused
		if (cached != null && INetSDK.GetChannelCount(cached.handle) > 0) {
			return cached;
		}
		String ip = info.address;
		int port = info.port;
		if (info.loginType == 0) {
			StandInDevice device = StandInDevice.findBySerial(info.address);
			ip = device == null ? null : device.ip;
			port = device == null ? 0 : device.port;
		}
		LoginHandle handle = new LoginHandle();
		handle.deviceId = info.deviceId;
		handle.handle = INetSDK.LoginEx(ip, port, info.user, info.password);
		if (handle.handle == 0) {
			handle.errorCode = INetSDK.GetLastError();
			return handle;
		}
		handle.channelNumber = INetSDK.GetChannelCount(handle.handle);
		for (ILoginListener listener : mListeners) {
			if (!listener.onDeviceRealLogin(info, handle, info.address)) {
				INetSDK.Logout(handle.handle);
				handle.handle = 0;
				return handle;
			}
		}
		mHandles.put(info.deviceId, handle);
		return handle;
	}

	public LoginHandle login(LoginParam param) {
		return login(new LoginInfo(param.deviceID, param.loginType, param.deviceSequence, param.domain, param.port,
				param.user, param.passWord));
	}

	public void logout(String id) {
		LoginHandle handle;
		synchronized (this) {
			handle = mHandles.remove(id);
		}
		if (handle == null) {
			return;
		}
		for (ILoginListener listener : mListeners) {
			listener.onBeforeLogout(id);
		}
		INetSDK.Logout(handle.handle);
	}

	public void logoutAllDevice() {
		List<String> ids;
		synchronized (this) {
			ids = new ArrayList<String>(mHandles.keySet());
		}
		for (String id : ids) {
			logout(id);
		}
	}
}
