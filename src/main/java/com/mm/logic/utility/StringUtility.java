package com.mm.logic.utility;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

/**
 * Conversions between Java strings and the zero-terminated buffers the device SDK uses.
 */
public class StringUtility {

	/**
	 * One char per byte of the string in the given charset, as the SDK's char buffers hold them.
	 */
	public static char[] StringToCharArray(String str, String charset) {
		if (str == null) {
			return new char[0];
		}
		byte[] bytes;
		try {
			bytes = str.getBytes(charset);
		} catch (UnsupportedEncodingException e) {
			bytes = str.getBytes(Charset.defaultCharset());
		}
		char[] chars = new char[bytes.length];
		for (int i = 0; i < bytes.length; i++) {
			// The mask keeps each byte in 0..255, so byte -61 becomes char 195 instead of a
			// negative value.
			chars[i] = (char) (bytes[i] & 0xff);
		}
		return chars;
	}

	public static String byteArray2String(byte[] bytes) {
		int len = 0;
		// Stops at the first zero byte; with no zero, the whole array is decoded.
		while (len < bytes.length && bytes[len] != 0) {
			len++;
		}
		return new String(bytes, 0, len, Charset.forName("UTF-8"));
	}
}
