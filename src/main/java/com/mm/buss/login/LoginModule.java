/*
 * Brokers device logins. It configures the name resolver's P2P servers, turns stored Device
 * records into login descriptors, and reacts to LoginManager events. After a real login it filters
 * the device by version info and OEM identifier, then refreshes channel names and preview support
 * in the local database. Logout and disconnect events are passed on to each attached
 * ILoginStateChangeListener. The single instance registers itself with LoginManager when it is
 * built, so events arrive only once instance() has been called.
 */
package com.mm.buss.login;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.SDKDEV_VERSION_INFO;
import com.company.NetSDK.SDK_MULTIPLAY_EN;
import com.mm.Api.LoginParam;
import com.mm.Component.Login.ILoginListener;
import com.mm.Component.Login.LoginHandle;
import com.mm.Component.Login.LoginInfo;
import com.mm.Component.Login.LoginManager;
import com.mm.Component.NameSolution.DeviceLoginInfo;
import com.mm.Component.NameSolution.INameSolution;
import com.mm.buss.oem.OEMMoudle;
import com.mm.db.ChannelManager;
import com.mm.db.Device;
import com.mm.db.DeviceManager;
import com.mm.logic.utility.StringUtility;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LoginModule implements ILoginListener {

	// 大华设备注册ip
	private static final String DAHUAURL = "www.dahuaddns.com";
	// 快视通注册ip
	private static final String QUICKURL = "www.quickddns.com";
	// p2p主地址
	private static final String P2PURL = "p2p-server.example";
	// p2p(国外)
	private static final String P2PURL_OVERSEAS = "p2p-server.example";
	// p2p备用地址
	private static final String P2P_SERVER_CHINA = "p2p-relay.example";
	// p2p(国外)
	private static final String P2P_SERVER_OVERSEAS = "p2p-relay.example";
	// p2p端口
	private static final int P2P_PORT = 8800;
	// p2p密钥
	private static final String P2P_SERVER_PASSWORD = "YOUR_P2P_SERVER_PASSWORD";

	private static LoginModule mModule;

	private ArrayList<ILoginStateChangeListener> mListeners;

	/**
	 * Returns true when the device must be rejected. It queries version info, appends the device
	 * type string to sb for the caller, and records type 31 or 46 in handle.dvrType. For the
	 * listed types, the device is rejected when the software version contains "KL". It is also
	 * rejected when the identifier is not "DH", identifier checking is on, and the version lacks
	 * the identifier. Type 26 is always rejected. If the query fails, sb stays empty and false is
	 * returned.
	 */
	public static boolean filtrateDevice(LoginHandle handle, StringBuffer sb) {

		boolean bFilrate = false;

		String identifier = OEMMoudle.instance().getIdentifier();

		// An identifier of "KL" skips the device query entirely, so sb stays empty and
		// handle.dvrType is left untouched.
		if ("KL".equals(identifier)) {
			return false;
		}

		SDKDEV_VERSION_INFO devVersionInfo = new SDKDEV_VERSION_INFO();
		boolean ret = INetSDK.QueryDevState(handle.handle, 15, devVersionInfo,
				5000);

		if (ret) {

			sb.append(StringUtility.byteArray2String(devVersionInfo.szDevType));

			byte type = devVersionInfo.byDevType;
			if (type == 31 || type == 46) {
				handle.dvrType = type;
			}

			// 已知设备类型按软件版本中的标识判断是否过滤
			switch (type) {
			case 1:
			case 2:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
			case 12:
			case 13:
			case 14:
			case 15:
			case 25:
			case 27:
			case 28:
			case 31:
			case 32:
			case 42:
			case 43:
			case 46: {
				String softWareVersion = StringUtility.byteArray2String(devVersionInfo.szSoftWareVersion);
				if (softWareVersion.contains("KL")) {
					bFilrate = true;
				} else if (!"DH".equals(identifier) && Boolean.parseBoolean(OEMMoudle.instance().getIsIdentifier())) {
					bFilrate = !softWareVersion.contains(identifier);
				}
			}
				break;
			case 26:
				bFilrate = true;
				break;
			default:
				break;
			}
		}
		return bFilrate;
	}

	public static LoginModule instance() {
		if (mModule == null) {
			mModule = new LoginModule();
		}

		return mModule;
	}

	/**
	 * Reachable only through instance(), so registration with LoginManager happens once.
	 */
	private LoginModule() {

		LoginManager.instance().attachListener(this);
		mListeners = new ArrayList<ILoginStateChangeListener>();

		INameSolution.instance().AddP2PInfo(P2P_SERVER_CHINA, P2P_SERVER_PASSWORD, P2PURL, P2P_PORT);
		INameSolution.instance().AddP2PInfo(P2P_SERVER_CHINA, P2P_SERVER_PASSWORD, P2PURL, P2P_PORT);
	}

	public void attachLoginStateChangeListener(
			ILoginStateChangeListener listener) {
		mListeners.add(listener);
	}

	public void detachLoginStateChangeListener(
			ILoginStateChangeListener listener) {
		mListeners.remove(listener);
	}

	/**
	 * Picks the lookup URL by account type: 0 is P2P, 1 and 2 are the two DDNS hosts, 4 is
	 * overseas P2P, and any other type falls back to P2P. It then fetches the list string and
	 * returns the parser's result; the parser fills deviceList.
	 */
	public int getDeviceListByAccount(String account, String password, int type,
			List<Device> deviceList) {
		String url = P2PURL;
		switch (type) {
		case 0:
			url = P2PURL;
			break;
		case 1:
			url = QUICKURL;
			break;
		case 2:
			url = DAHUAURL;
			break;
		case 4:
			url = P2PURL_OVERSEAS;
			break;
		default:
			break;
		}

		String deviceListStr = INameSolution.instance().GetDeviceList(account,
				password, url);

		return DeviceListParse.instance().parseListStr(deviceListStr,
				deviceList, type);
	}

	/**
	 * Gets a handle through name resolution. On a nonzero handle it copies the caller's fields
	 * onto the stored device and sets the device type from the P2P server that answered. It then
	 * saves the device and refreshes the resolver's pre-login entry. A zero handle is returned
	 * with no database write.
	 */
	public LoginHandle getLoginHandle(Device loginDevice) {

		DeviceLoginInfo deviceLoginInfo = getLoginInfo(loginDevice);

		// 获得句柄
		char[] serverIp = new char[256];

		LoginHandle lHandle = INameSolution.instance().GetDeviceHandle(
				deviceLoginInfo, serverIp);

		if (lHandle.handle != 0) {
			// The buffer is 256 chars; the trailing '\0' padding is trimmed off.
			String ip = new String(serverIp).trim();

			Device sqlDevice = DeviceManager.instance().getDeviceByID(
					loginDevice.getId());

			if (sqlDevice != null) {
				sqlDevice.setDeviceName(loginDevice.getDeviceName());
				sqlDevice.setIp(loginDevice.getIp());
				sqlDevice.setPort(loginDevice.getPort());
				sqlDevice.setUserName(loginDevice.getUserName());
				sqlDevice.setPassWord(loginDevice.getPassWord());
				sqlDevice.setPreviewType(loginDevice.getPreviewType());
				sqlDevice.setPlaybackType(loginDevice.getPlaybackType());

				// A server IP that matches neither constant leaves the stored device type
				// unchanged.
				if (P2P_SERVER_CHINA.equals(ip)) {
					sqlDevice.setDeviceType(0);
				} else if (P2P_SERVER_OVERSEAS.equals(ip)) {
					sqlDevice.setDeviceType(4);
				}

				DeviceManager.instance().updateDevice(sqlDevice);

				// Built from sqlDevice so the resolver's cached entry matches the record just
				// saved.
				INameSolution.instance().updatePreLoginDevice(
						getLoginInfo(sqlDevice));

			}

		}

		return lHandle;
	}

	/**
	 * Maps device type to login mode. Types 1 and 2 log in by domain with mode 1. Types 0 and 4
	 * use the serial number through both P2P servers with mode 0. Type 3 uses the domain with mode
	 * 2. Any other type leaves LoginDeviceType and domain at their defaults.
	 */
	public DeviceLoginInfo getLoginInfo(Device loginDevice) {
		DeviceLoginInfo deviceLoginInfo = new DeviceLoginInfo();

		deviceLoginInfo.deviceID = String.valueOf(loginDevice.getId());

		deviceLoginInfo.user = loginDevice.getUserName();
		deviceLoginInfo.passWord = loginDevice.getPassWord();
		deviceLoginInfo.port = loginDevice.getPort();

		switch (loginDevice.getDeviceType()) {
		case 1:
		case 2: {
			deviceLoginInfo.LoginDeviceType = 1;
			deviceLoginInfo.domain = loginDevice.getIp();
		}
			break;
		case 0:
		case 4: {
			deviceLoginInfo.LoginDeviceType = 0;
			deviceLoginInfo.deviceSequence = loginDevice.getIp();
			deviceLoginInfo.p2pServer = new String[] { P2P_SERVER_CHINA,
					P2P_SERVER_OVERSEAS };
			deviceLoginInfo.domain = P2PURL;
		}
			break;
		case 3: {
			deviceLoginInfo.LoginDeviceType = 2;
			deviceLoginInfo.domain = loginDevice.getIp();
		}

		}

		return deviceLoginInfo;
	}

	/**
	 * The channel must belong to a stored device, because the overload reads fields from the
	 * device it receives.
	 */
	public LoginParam getLoginParam(int channelId) {
		Device device = DeviceManager.instance()
				.getDeviceByChannelID(channelId);
		return getLoginParam(device);
	}

	/**
	 * Same mapping as getLoginInfo, except that the P2P case sets no domain.
	 */
	public LoginParam getLoginParam(Device device) {
		LoginParam loginParam = new LoginParam();

		loginParam.deviceID = String.valueOf(device.getId());

		loginParam.user = device.getUserName();
		loginParam.passWord = device.getPassWord();
		loginParam.port = device.getPort();

		switch (device.getDeviceType()) {
		case 1:
		case 2: {
			loginParam.loginType = 1;
			loginParam.domain = device.getIp();
		}
			break;
		case 0:
		case 4: {
			loginParam.loginType = 0;
			loginParam.deviceSequence = device.getIp();
			loginParam.p2pServer = new String[] { P2P_SERVER_CHINA,
					P2P_SERVER_OVERSEAS };
		}
			break;
		case 3: {
			loginParam.loginType = 2;
			loginParam.domain = device.getIp();
		}

		}

		return loginParam;
	}

	public void logOut(int deviceId) {
		LoginManager.instance().logout(String.valueOf(deviceId));
	}

	public void logOutAll() {
		LoginManager.instance().logoutAllDevice();
	}

	@Override
	public void onBeforeLogout(String id) {
		// Null entries in the listener list are skipped.
		for (ILoginStateChangeListener listener : mListeners) {
			if (listener != null) {
				listener.onBeforeLogout(id);
			}
		}
	}

	// 真实登录过程(包含连接及登录 通道信息)

	@Override
	public boolean onDeviceRealLogin(LoginInfo loginInfo, LoginHandle handle,
                                     String eid) {

		// Returns false only when the device is filtered out, after setting handle.errorCode. A
		// stored device whose getType() is 1 skips both filtering and the channel updates.
		boolean result = true;

		Device device = DeviceManager.instance().getDeviceByID(
				Integer.valueOf(loginInfo.deviceId));

		if (device == null || device.getType() != 1) {
			StringBuffer sb = new StringBuffer();
			if (filtrateDevice(handle, sb)) {
				// 设备不支持
				handle.errorCode = -2147483569;
				result = false;
			} else {
				updateChannelInfo(handle, sb.toString());
				updatePreviewChannel(handle);
			}
		}

		return result;
	}

	@Override
	public void onDisConnect(String id, int errorCode, String descript) {
		for (ILoginStateChangeListener listener : mListeners) {
			if (listener != null) {
				// Arguments are passed in a different order from this callback: description first,
				// then error code, then id.
				listener.onDisconnect(descript, errorCode, id);
			}
		}
	}

	/**
	 * Returns early for zero or negative channel counts. Otherwise it builds default names such as
	 * "<default> 01", "<default> 02" and rewrites channel names only when the stored count differs
	 * from the reported one. For a single-channel device, a VTO flag is stored on the device and
	 * its channel 0. The flag is 1 if the type string contains "VTO" and 0 otherwise.
	 */
	private void updateChannelInfo(LoginHandle handle, String devType) {
		int type = devType.contains("VTO") ? 1 : 0;
		if (handle.channelNumber <= 0)
			return;
		String[] chnNames = new String[handle.channelNumber];
		for (int i = 0; i < chnNames.length; i++) {
			chnNames[i] = String.format(Locale.US, "%s %02d", OEMMoudle
					.instance().getDefaultChnName(), i + 1);
		}
		Device dev = DeviceManager.instance().getDeviceByID(
				Integer.valueOf(handle.deviceId));

		if (null != dev) {
			int chnCount = dev.getChannelCount();
			if (chnCount != handle.channelNumber)
				ChannelManager.instance().updateChannelNames(
						Integer.valueOf(handle.deviceId), chnNames);

			if (1 == handle.channelNumber) {
				DeviceManager.instance().updateDeviceAboutVTO(
						type, Integer.valueOf(handle.deviceId));
				ChannelManager.instance().updateChannelVTO(type,
						Integer.valueOf(handle.deviceId), 0);
			}
		}
	}

	/**
	 * Queries the multi-play config. When its enabled state differs from the stored preview flag,
	 * it saves the new flag and inserts the zero channel, using the channel count read before the
	 * update. A failed query changes nothing.
	 */
	private void updatePreviewChannel(LoginHandle handle) {
		Device dev = DeviceManager.instance().getDeviceByID(Integer.valueOf(handle.deviceId));
		if (null != dev) {
			Boolean previewState = dev.isSupportPreview();
			int chnCount = dev.getChannelCount();
			SDK_MULTIPLAY_EN multiConfig = new SDK_MULTIPLAY_EN();
			if (INetSDK.QuerySystemInfo(handle.handle,
					257,
					multiConfig,
					5000)) {
				boolean state = multiConfig.nEnable > 0;
				if (previewState != state) {
					dev.setSupportPreview(state);
					DeviceManager.instance().updateDevice(dev);
					ChannelManager.instance().insertZeroChannel(dev,
							chnCount);
				}
			}
		}
	}
}
