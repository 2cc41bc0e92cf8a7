package com.ixnovio.library.security;

import java.security.MessageDigest;

/** One-way encoding of secrets such as the gesture pattern. */
public final class SecurityUtils {

	/** MD5 of the UTF-8 text as lower-case hex */
	public static String encode(String text) throws Exception {
		// Null text throws NullPointerException.
		byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
		StringBuilder sb = new StringBuilder();
		for (byte b : digest) {
			// Masking gives each byte exactly two hex digits, e.g. -1 gives "ff".
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
