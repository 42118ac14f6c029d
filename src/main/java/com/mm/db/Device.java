/*
 * A plain holder for one stored device, mirroring most columns of the devices table; vto,
 * subscribe, uid and soundOnly have no field here.
 */
package com.mm.db;

/**
 * A stored device. deviceType: 0 P2P (serial kept in ip), 1 and 2 domain, 3 IP, 4 P2P overseas; type 1 is a door device.
 */
public class Device {
	/**
	 * Database row id; a Device built by DeviceListParse keeps the default 0 until it is set.
	 */
	private int id;
	private String deviceName;
	private String ip;
	private int port;
	private String userName;
	private String passWord;
	private int previewType;
	private int playbackType;
	private int deviceType;
	private int type;
	/**
	 * Counts the real channels; ChannelManager stores the zero channel under this number.
	 */
	private int channelCount;
	/**
	 * Boxed and starting as false, but setSupportPreview can store null, which is why
	 * ChannelManager reads it with Boolean.TRUE.equals.
	 */
	private Boolean supportPreview = false;

	public int getId() { return id; }
	public void setId(int id) { this.id = id; }
	public String getDeviceName() { return deviceName; }
	public void setDeviceName(String deviceName) { this.deviceName = deviceName; }
	public String getIp() { return ip; }
	public void setIp(String ip) { this.ip = ip; }
	public int getPort() { return port; }
	public void setPort(int port) { this.port = port; }
	public String getUserName() { return userName; }
	public void setUserName(String userName) { this.userName = userName; }
	public String getPassWord() { return passWord; }
	public void setPassWord(String passWord) { this.passWord = passWord; }
	public int getPreviewType() { return previewType; }
	public void setPreviewType(int previewType) { this.previewType = previewType; }
	public int getPlaybackType() { return playbackType; }
	public void setPlaybackType(int playbackType) { this.playbackType = playbackType; }
	public int getDeviceType() { return deviceType; }
	public void setDeviceType(int deviceType) { this.deviceType = deviceType; }
	public int getType() { return type; }
	public void setType(int type) { this.type = type; }
	public int getChannelCount() { return channelCount; }
	public void setChannelCount(int channelCount) { this.channelCount = channelCount; }
	/**
	 * Returns the boxed value, so unboxing it directly throws NullPointerException once null has
	 * been stored.
	 */
	public Boolean isSupportPreview() { return supportPreview; }
	public void setSupportPreview(Boolean supportPreview) { this.supportPreview = supportPreview; }
}
