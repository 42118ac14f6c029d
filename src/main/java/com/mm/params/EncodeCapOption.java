/*
 * Holds one encode format's resolution names, frame-rate cap and bit-rate range.
 */
package com.mm.params;

import java.util.List;

public class EncodeCapOption {
	public List<String> VideoResolutionTypes;
	public int FPSMax;
	public int BitRateMin;
	public int BitRateMax;
}
