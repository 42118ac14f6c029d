// Stand-in for the device SDK's encode config of a channel: main and extra stream.
package com.company.NetSDK;

public class CFG_ENCODE_INFO {
	public CFG_VIDEOENC_OPT[] stuMainStream = { new CFG_VIDEOENC_OPT() };
	public CFG_VIDEOENC_OPT[] stuExtraStream = { new CFG_VIDEOENC_OPT() };
}
