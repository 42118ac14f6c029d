// Stand-in for the device SDK's encode capabilities of a channel.
package com.company.NetSDK;

public class CFG_ENCODE_CAPS {
	public String[] resolutions;
	public int fpsMax, bitRateMin, bitRateMax;
}
