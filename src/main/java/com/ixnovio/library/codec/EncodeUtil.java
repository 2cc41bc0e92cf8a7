package com.ixnovio.library.codec;

import android.util.Base64;

/** Bytes to text and back (Base64, no line breaks). */
public final class EncodeUtil {

	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	public static byte[] decode(String text) {
		// Expects Base64 without line breaks; malformed text throws IllegalArgumentException.
		return Base64.decode(text, Base64.NO_WRAP);
	}
}
