/*
 * Holds a screen density value that any code can set and read.
 */
package com.mm.android.direct.widget;

public class Configure {
	public static float screenDensity;
}
