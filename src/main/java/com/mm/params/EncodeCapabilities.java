/*
 * Groups the main-stream and extra-stream encode options, one array each.
 */
package com.mm.params;

public class EncodeCapabilities {
	public EncodeCapOption[] mainFormat;
	public EncodeCapOption[] extraFormat;
}
