/*
 * Checks ResolutionTransform's mapping between resolution names and sizes. The size for a name
 * depends on the second argument: D1 gives 704x576 for 0 and 704x480 for 1. In the other
 * direction, both heights of CIF map back to CIF. A size with no name becomes width*height text,
 * which GetWidthHeight parses back into the same numbers.
 */
package com.mm.buss.encode;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResolutionTransformTest {
	@Test
	public void tableRules() {
		assertArrayEquals(new int[] { 704, 576 }, ResolutionTransform.GetWidthHeight("D1", 0));
		assertArrayEquals(new int[] { 704, 480 }, ResolutionTransform.GetWidthHeight("D1", 1));
		assertArrayEquals(new int[] { 176, 120 }, ResolutionTransform.GetWidthHeight("QCIF", 1));
		assertArrayEquals(new int[] { 1280, 720 }, ResolutionTransform.GetWidthHeight("720P", 1));
		assertEquals("CIF", ResolutionTransform.getImageSizeStr(352, 288));
		assertEquals("CIF", ResolutionTransform.getImageSizeStr(352, 240));
		assertEquals("QVGA", ResolutionTransform.getImageSizeStr(320, 240));
		assertEquals("1000*500", ResolutionTransform.getImageSizeStr(1000, 500));
		assertArrayEquals(new int[] { 1000, 500 }, ResolutionTransform.GetWidthHeight("1000*500", 0));
	}
}
