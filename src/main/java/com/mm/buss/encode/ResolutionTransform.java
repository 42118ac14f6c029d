/*
 * Converts between resolution names and pixel sizes through a fixed table that lists the PAL and
 * NTSC size for each name.
 */
package com.mm.buss.encode;

public class ResolutionTransform {
	private static final String[] NAMES = { "D1", "HD1", "2CIF", "CIF", "QCIF", "960H", "QVGA", "VGA", "SVGA", "720P", "1080P" };
	// PAL width, height, then NTSC width, height
	private static final int[][] SIZES = { { 704, 576, 704, 480 }, { 352, 576, 352, 480 }, { 704, 288, 704, 240 },
			{ 352, 288, 352, 240 }, { 176, 144, 176, 120 }, { 960, 576, 960, 480 }, { 320, 240, 320, 240 },
			{ 640, 480, 640, 480 }, { 800, 600, 800, 600 }, { 1280, 720, 1280, 720 }, { 1920, 1080, 1920, 1080 } };

	public static String getImageSizeStr(int width, int height) {
		for (int i = 0; i < SIZES.length; i++) {
			int[] s = SIZES[i];
			// Either standard matches and the first row wins: 704×576 and 704×480 both give "D1".
			if ((s[0] == width && s[1] == height) || (s[2] == width && s[3] == height)) {
				return NAMES[i];
			}
		}
		// An unlisted size becomes "w*h", for example "1024*768", which GetWidthHeight parses
		// back.
		return width + "*" + height;
	}

	// standard: 0 PAL, 1 NTSC. A name outside the table is read as "w*h".
	public static int[] GetWidthHeight(String name, int standard) {
		int offset = standard == 1 ? 2 : 0;
		for (int i = 0; i < NAMES.length; i++) {
			if (NAMES[i].equals(name)) {
				return new int[] { SIZES[i][offset], SIZES[i][offset + 1] };
			}
		}
		// A name with no "*" throws ArrayIndexOutOfBoundsException, and a non-numeric part throws
		// NumberFormatException.
		String[] parts = name.split("\\*");
		return new int[] { Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) };
	}
}
