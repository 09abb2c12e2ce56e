/*
 * Converts between byte arrays and lowercase hex strings and reads short big-endian byte arrays as
 * an int.
 */
package com.callebex.sdk.converter;

public class HexUtils {

	public static String toHex(final byte[] array) {
		String hex = "";

		if(array != null) {
			for(int i = 0; i < array.length; i++) {
				// Adding 0x100 forces three hex digits, and dropping the first keeps a leading
				// zero: 0x0A becomes 0x10A, then "10a", then "0a".
				hex += Integer.toString((array[i] & 0xff) + 0x100, 16).substring(1);
			}
		}
		return hex;
	}

	public static byte[] fromHex(String hex) {
		byte[] binary;

		if(hex.length()==0){
			binary = new byte[]{0};
			return binary;
		}
		// An odd-length string gets a leading zero, so "abc" becomes {0x0a, 0xbc}; an empty one
		// yields a single zero byte.
		if(hex.length() % 2 != 0)
			hex = "0"+hex;
		binary = new byte[hex.length() / 2];
		for(int i = 0; i < hex.length(); i += 2) {
			binary[i / 2] = (byte) ((Character.digit(hex.charAt(i), 16) << 4)
					+ Character.digit(hex.charAt(i + 1), 16));
		}
		return binary;
	}

	// Reads up to four bytes as a big-endian unsigned value.
	public static int toInt(final byte[] array) {
		int value;
		if(array.length == 4) {
			value = ((array[3] & 0xFF)) | ((array[2] & 0xFF) << 8) | ((array[1] & 0xFF) << 16)
					| ((array[0] & 0xFF) << 24);
		}
		else if(array.length == 3) {
			value = ((array[2] & 0xFF)) | ((array[1] & 0xFF) << 8) | ((array[0] & 0xFF) << 16);
		}
		else if(array.length == 2) {
			// For example {0x01, 0x02} gives 0x0102, which is 258.
			value = ((array[1] & 0xFF)) | ((array[0] & 0xFF) << 8);
		}
		else {
			value = (array[0] & 0xFF);
		}
		return value;
	}
}
