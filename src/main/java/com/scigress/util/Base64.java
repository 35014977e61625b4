/*
 * Converts bytes to and from Base64 text using the JDK codec.
 */
package com.scigress.util;

/**
 * Base64 text of binary data, such as a query structure stored in XML.
 */
public class Base64 {

	public static String encodeBytes(byte[] data) {
		return java.util.Base64.getEncoder().encodeToString(data);
	}

	public static byte[] decode(String data) {
		// The MIME decoder skips line breaks and other characters outside the alphabet, so text
		// reformatted inside XML still decodes.
		return java.util.Base64.getMimeDecoder().decode(data);
	}
}
