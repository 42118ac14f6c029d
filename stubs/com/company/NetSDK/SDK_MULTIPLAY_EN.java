// Stand-in for the device SDK's multi-preview (zero channel) switch.
package com.company.NetSDK;

public class SDK_MULTIPLAY_EN {
	public int nEnable;
}
