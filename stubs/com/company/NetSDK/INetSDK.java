// Stand-in for the device SDK: the devices are StandInDevice objects in memory, reached on loopback addresses only.
package com.company.NetSDK;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class INetSDK {
	public static final int NET_NOERROR = 0;
	public static final int NET_ERROR = -1;
	public static final int NET_NETWORK_ERROR = 1;
	public static final int NET_INVALID_HANDLE = 4;
	public static final int NET_ILLEGAL_PARAM = 7;
	public static final int NET_ERROR_BUSY = 10;
	public static final int NET_UNSUPPORTED = 12;
	public static final int NET_LOGIN_ERROR_PASSWORD = 100;
	public static final int NET_LOGIN_ERROR_USER = 101;
	public static final int NET_ERROR_REFUSED = 102;

	public interface DisconnectListener {
		void onDisconnect(long loginHandle, String ip, int port);
	}

	public interface HangUpListener {
		void onHangUp(long loginHandle);
	}

	private static final Map<Long, StandInDevice> sLogins = new HashMap<Long, StandInDevice>();
	// talk and live view handles -> the login handle they run on
	private static final Map<Long, Long> sTalks = new HashMap<Long, Long>();
	private static final Map<Long, Long> sPlays = new HashMap<Long, Long>();
	private static long sNextHandle = 1;
	private static int sLastError;
	private static volatile DisconnectListener sDisconnectListener;
	private static volatile HangUpListener sHangUpListener;

	private static boolean fail(int error) {
		sLastError = error;
		return false;
	}

	private static long none(int error) {
		sLastError = error;
		return 0;
	}

	private static StandInDevice dev(long login) {
		StandInDevice d = sLogins.get(login);
		if (d == null) {
			sLastError = NET_INVALID_HANDLE;
		}
		return d;
	}

	private static StandInDevice channel(long login, int channel) {
		StandInDevice d = dev(login);
		if (d != null && (channel < 0 || channel >= d.channels)) {
			fail(NET_ILLEGAL_PARAM);
			return null;
		}
		return d;
	}

	private static long open(Map<Long, Long> handles, long login) {
		handles.put(sNextHandle, login);
		return sNextHandle++;
	}

	public static synchronized long LoginEx(String ip, int port, String user, String password) {
		String host = "localhost".equals(ip) ? "127.0.0.1" : ip;
		StandInDevice d = StandInDevice.find(host, port);
		if (d == null || !(host.startsWith("127.") || host.equals("::1"))) {
			return none(NET_NETWORK_ERROR);
		}
		if (!d.user.equals(user)) {
			return none(NET_LOGIN_ERROR_USER);
		}
		if (!d.password.equals(password)) {
			return none(NET_LOGIN_ERROR_PASSWORD);
		}
		sLogins.put(sNextHandle, d);
		return sNextHandle++;
	}

	public static synchronized boolean Logout(long login) {
		return drop(login) != null || fail(NET_INVALID_HANDLE);
	}

	// Ends a login with the talks and live views that run on it.
	private static StandInDevice drop(long login) {
		StandInDevice d = sLogins.remove(login);
		if (d != null && sTalks.values().remove(login)) {
			d.talking = false;
			d.sendingSound = false;
		}
		while (d != null && sPlays.values().remove(login)) {
			d.liveStreams--;
		}
		return d;
	}

	public static synchronized void Cleanup() {
		for (Long login : new ArrayList<Long>(sLogins.keySet())) {
			drop(login);
		}
	}

	public static synchronized int GetLastError() {
		return sLastError;
	}

	public static synchronized int GetChannelCount(long login) {
		StandInDevice d = dev(login);
		return d == null ? 0 : d.channels;
	}

	/**
	 * In this stub, waittime is ignored here and in every other call that takes it, and the answer
	 * comes at once from in-memory fields. The real SDK sends the query to the device over the
	 * network and waits up to waittime for the reply.
	 */
	public static synchronized boolean QueryDevState(long login, int type, Object out, int waittime) {
		StandInDevice d = dev(login);
		if (d == null) {
			return false;
		}
		if (type != 15) {
			return fail(NET_UNSUPPORTED);
		}
		SDKDEV_VERSION_INFO info = (SDKDEV_VERSION_INFO) out;
		put(d.typeName, info.szDevType);
		info.byDevType = d.devType;
		put(d.softwareVersion, info.szSoftWareVersion);
		return true;
	}

	private static void put(String s, byte[] to) {
		byte[] b = s.getBytes();
		Arrays.fill(to, (byte) 0);
		System.arraycopy(b, 0, to, 0, Math.min(b.length, to.length - 1));
	}

	public static synchronized boolean QuerySystemInfo(long login, int type, Object out, int waittime) {
		StandInDevice d = dev(login);
		if (d == null) {
			return false;
		}
		if (type != 257) {
			return fail(NET_UNSUPPORTED);
		}
		((SDK_MULTIPLAY_EN) out).nEnable = d.zeroChannel ? 1 : 0;
		return true;
	}

	// Type 6 changes a password: subParam names the user with the old password, opParam holds the new one.
	public static synchronized boolean OperateUserInfoEx(long login, int type, Object opParam, Object subParam, int waittime) {
		StandInDevice d = dev(login);
		if (d == null) {
			return false;
		}
		if (type != 6) {
			return fail(NET_UNSUPPORTED);
		}
		USER_INFO_EX old = (USER_INFO_EX) subParam;
		String password = str(((USER_INFO_EX) opParam).passWord);
		if (!d.user.equals(str(old.name))) {
			return fail(NET_LOGIN_ERROR_USER);
		}
		if (!d.password.equals(str(old.passWord))) {
			return fail(NET_LOGIN_ERROR_PASSWORD);
		}
		if (password.isEmpty()) {
			return fail(NET_ILLEGAL_PARAM);
		}
		d.password = password;
		return true;
	}

	private static String str(char[] c) {
		String s = new String(c);
		int end = s.indexOf(0);
		return end < 0 ? s : s.substring(0, end);
	}

	public static synchronized int QueryAlarmOutCount(long login) {
		StandInDevice d = dev(login);
		return d == null ? 0 : d.alarmOuts.length;
	}

	public static synchronized boolean QueryIOControlState(long login, ALARM_CONTROL[] states, int waittime) {
		StandInDevice d = dev(login);
		if (d == null) {
			return false;
		}
		if (states.length > d.alarmOuts.length) {
			return fail(NET_ILLEGAL_PARAM);
		}
		for (int i = 0; i < states.length; i++) {
			states[i].index = i;
			states[i].state = d.alarmOuts[i] ? 1 : 0;
		}
		return true;
	}

	public static synchronized boolean IOControl(long login, ALARM_CONTROL[] controls, int waittime) {
		StandInDevice d = dev(login);
		if (d == null) {
			return false;
		}
		for (ALARM_CONTROL c : controls) {
			if (c.index < 0 || c.index >= d.alarmOuts.length) {
				return fail(NET_ILLEGAL_PARAM);
			}
		}
		for (ALARM_CONTROL c : controls) {
			d.alarmOuts[c.index] = c.state != 0;
		}
		return true;
	}

	public static synchronized boolean GetEncodeConfig(long login, int channel, CFG_ENCODE_INFO out, int waittime) {
		StandInDevice d = channel(login, channel);
		if (d == null) {
			return false;
		}
		copy(d.encode, out);
		return true;
	}

	public static synchronized boolean SetEncodeConfig(long login, int channel, CFG_ENCODE_INFO in, int waittime) {
		StandInDevice d = channel(login, channel);
		if (d == null) {
			return false;
		}
		for (CFG_VIDEO_FORMAT f : new CFG_VIDEO_FORMAT[] { in.stuMainStream[0].stuVideoFormat,
				in.stuExtraStream[0].stuVideoFormat }) {
			if (f.nFrameRate < 1 || f.nFrameRate > d.fpsMax || f.nBitRate < d.bitRateMin || f.nBitRate > d.bitRateMax) {
				return fail(NET_ILLEGAL_PARAM);
			}
		}
		copy(in, d.encode);
		return true;
	}

	private static void copy(CFG_ENCODE_INFO from, CFG_ENCODE_INFO to) {
		copy(from.stuMainStream[0].stuVideoFormat, to.stuMainStream[0].stuVideoFormat);
		copy(from.stuExtraStream[0].stuVideoFormat, to.stuExtraStream[0].stuVideoFormat);
	}

	private static void copy(CFG_VIDEO_FORMAT from, CFG_VIDEO_FORMAT to) {
		to.nWidth = from.nWidth;
		to.nHeight = from.nHeight;
		to.nFrameRate = from.nFrameRate;
		to.nBitRate = from.nBitRate;
	}

	public static synchronized boolean GetEncodeCaps(long login, int channel, CFG_ENCODE_CAPS out, int waittime) {
		StandInDevice d = channel(login, channel);
		if (d == null) {
			return false;
		}
		out.resolutions = d.resolutions.clone();
		out.fpsMax = d.fpsMax;
		out.bitRateMin = d.bitRateMin;
		out.bitRateMax = d.bitRateMax;
		return true;
	}

	public static synchronized int QueryVideoStandard(long login) {
		StandInDevice d = dev(login);
		return d == null ? -1 : d.videoStandard;
	}

	public static synchronized long StartTalk(long login) {
		StandInDevice d = dev(login);
		if (d == null) {
			return 0;
		}
		if (d.talking) {
			return none(NET_ERROR_BUSY);
		}
		d.talking = true;
		return open(sTalks, login);
	}

	public static synchronized boolean StopTalk(long talk) {
		Long login = sTalks.remove(talk);
		if (login == null) {
			return fail(NET_INVALID_HANDLE);
		}
		sLogins.get(login).talking = false;
		sLogins.get(login).sendingSound = false;
		return true;
	}

	public static synchronized boolean SetTalkSendSound(long talk, boolean send) {
		Long login = sTalks.get(talk);
		if (login == null) {
			return fail(NET_INVALID_HANDLE);
		}
		sLogins.get(login).sendingSound = send;
		return true;
	}

	public static synchronized boolean AnswerCall(long login, String callId) {
		StandInDevice d = dev(login);
		if (d == null) {
			return false;
		}
		if (callId == null || !callId.equals(d.ringingCall)) {
			return fail(NET_ERROR_REFUSED);
		}
		d.ringingCall = null;
		return true;
	}

	public static synchronized void SetHangUpListener(HangUpListener listener) {
		sHangUpListener = listener;
	}

	static void hangUp(StandInDevice d) {
		Long login = null;
		synchronized (INetSDK.class) {
			for (Iterator<Long> it = sTalks.values().iterator(); it.hasNext();) {
				Long l = it.next();
				if (sLogins.get(l) == d) {
					login = l;
					it.remove();
				}
			}
			d.talking = false;
			d.sendingSound = false;
		}
		HangUpListener listener = sHangUpListener;
		if (login != null && listener != null) {
			listener.onHangUp(login);
		}
	}

	public static synchronized boolean OpenDoor(long login, int channel, int waittime) {
		StandInDevice d = dev(login);
		if (d == null) {
			return false;
		}
		if (d.refuseUnlock) {
			return fail(NET_ERROR_REFUSED);
		}
		d.doorOpened++;
		return true;
	}

	// An empty event map removes the register id's subscription.
	public static synchronized boolean SetPushConfig(long login, String registerId, String appId, int period,
			Map<Integer, String> events, String uid, String name) {
		StandInDevice d = dev(login);
		if (d == null) {
			return false;
		}
		if (events.isEmpty()) {
			d.push.remove(registerId);
		} else {
			d.push.put(registerId, new HashMap<Integer, String>(events));
		}
		return true;
	}

	public static synchronized long RealPlay(long login, int channel, int streamType) {
		StandInDevice d = channel(login, channel);
		if (d == null) {
			return 0;
		}
		d.liveStreams++;
		return open(sPlays, login);
	}

	public static synchronized boolean StopRealPlay(long play) {
		Long login = sPlays.remove(play);
		if (login == null) {
			return fail(NET_INVALID_HANDLE);
		}
		sLogins.get(login).liveStreams--;
		return true;
	}

	public static synchronized void SetDisconnectListener(DisconnectListener listener) {
		sDisconnectListener = listener;
	}

	static void disconnect(StandInDevice d) {
		List<Long> dropped = new ArrayList<Long>();
		synchronized (INetSDK.class) {
			for (Long login : new ArrayList<Long>(sLogins.keySet())) {
				if (sLogins.get(login) == d) {
					drop(login);
					dropped.add(login);
				}
			}
		}
		DisconnectListener listener = sDisconnectListener;
		for (long login : dropped) {
			if (listener != null) {
				listener.onDisconnect(login, d.ip, d.port);
			}
		}
	}
}
