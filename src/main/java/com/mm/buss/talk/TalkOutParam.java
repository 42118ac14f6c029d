/*
 * Carries the talk handle from a start attempt; 0 means no talk was started.
 */
package com.mm.buss.talk;

public class TalkOutParam {
	public long talkHandle;
}
