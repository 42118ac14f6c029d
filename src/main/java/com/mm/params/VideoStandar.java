package com.mm.params;

/**
 * Holds the video standard as its int code.
 */
public class VideoStandar {
	// 0 PAL, 1 NTSC
	public int videoStandar;
}
