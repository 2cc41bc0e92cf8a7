package com.ixnovio.library.codec;

/**
 * The text conversion applied before encryption and to {@code ScreenInfo.appField}. Its algorithm
 * is not part of this code, so text passes through unchanged.
 */
public final class TextCodec {

	public static String convert(String text) {
		return text;
	}
}
