/*
 * One static helper that hashes a string with MD5 and formats the digest as hex.
 */
package com.zaldenix.discoverlib.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {
	/**
	 * 32 lower-case hex digits of the MD5 of the string's UTF-8 bytes.
	 */
	public static String getMD5ofStr(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(
					str.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff maps a signed byte to 0–255 so %02x prints exactly two digits: -1 gives
				// "ff" and 10 gives "0a".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Java platforms must support MD5, so this only turns a checked exception into an
			// unchecked one.
			throw new IllegalStateException(e);
		}
	}
}
