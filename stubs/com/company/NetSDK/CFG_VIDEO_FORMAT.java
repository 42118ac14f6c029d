// Stand-in for the device SDK's video format of one stream.
package com.company.NetSDK;

public class CFG_VIDEO_FORMAT {
	public int nWidth, nHeight;
	public float nFrameRate;
	public int nBitRate;
}
