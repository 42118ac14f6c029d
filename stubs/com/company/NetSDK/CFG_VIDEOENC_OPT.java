// Stand-in for the device SDK's encode option of one stream.
package com.company.NetSDK;

public class CFG_VIDEOENC_OPT {
	public CFG_VIDEO_FORMAT stuVideoFormat = new CFG_VIDEO_FORMAT();
}
