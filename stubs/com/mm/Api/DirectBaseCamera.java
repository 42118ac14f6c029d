// Stand-in for the renderer SDK's camera: the live stream of one channel of a device that is logged in directly.
package com.mm.Api;

public class DirectBaseCamera {
	public LoginParam loginParam;
	public int channel;
	public int streamType;
}
