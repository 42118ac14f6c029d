// Stand-in for a door station or recorder that the device SDK reaches: its state is kept in memory.
package com.company.NetSDK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StandInDevice {
	private static final List<StandInDevice> sDevices = new ArrayList<StandInDevice>();

	public String ip = "127.0.0.1";
	public int port = 37777;
	public String serial;
	public String user = "admin", password = "admin";
	public byte devType = 31;
	public String typeName = "VTO2000A";
	public String softwareVersion = "V2.000.0000";
	public int channels = 1;
	public boolean zeroChannel;
	public boolean[] alarmOuts = new boolean[2];
	public CFG_ENCODE_INFO encode = new CFG_ENCODE_INFO();
	public String[] resolutions = { "D1", "CIF", "QCIF" };
	public int fpsMax = 25;
	public int bitRateMin = 32, bitRateMax = 2048;
	public int videoStandard;
	public boolean refuseUnlock;
	public int doorOpened;
	public boolean talking, sendingSound;
	public String ringingCall;
	public Map<String, Map<Integer, String>> push = new HashMap<String, Map<Integer, String>>();
	public int liveStreams;

	public StandInDevice() {
		format(encode.stuMainStream[0].stuVideoFormat, 704, 576, 25, 1024);
		format(encode.stuExtraStream[0].stuVideoFormat, 352, 288, 15, 256);
	}

	private static void format(CFG_VIDEO_FORMAT f, int width, int height, int fps, int bitRate) {
		f.nWidth = width;
		f.nHeight = height;
		f.nFrameRate = fps;
		f.nBitRate = bitRate;
	}

	public static synchronized StandInDevice add(StandInDevice device) {
		sDevices.add(device);
		return device;
	}

	public static synchronized void removeAll() {
		sDevices.clear();
	}

	public static synchronized StandInDevice find(String ip, int port) {
		for (StandInDevice d : sDevices) {
			if (d.ip.equals(ip) && d.port == port) {
				return d;
			}
		}
		return null;
	}

	public static synchronized StandInDevice findBySerial(String serial) {
		for (StandInDevice d : sDevices) {
			if (serial != null && serial.equals(d.serial)) {
				return d;
			}
		}
		return null;
	}

	// The device drops every login to it; the SDK's disconnect listener hears each.
	public void disconnect() {
		INetSDK.disconnect(this);
	}

	// The station hangs up: a talk ends and the SDK's hang-up listener hears it.
	public void hangUp() {
		INetSDK.hangUp(this);
	}
}
