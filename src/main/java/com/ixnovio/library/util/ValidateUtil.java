package com.ixnovio.library.util;

/** Checks of user input. */
public final class ValidateUtil {

	/** a mainland mobile number: 11 digits starting with 13-19 */
	public static boolean isPhoneNumber(String text) {
		// matches must cover the whole string, so no anchors are needed and surrounding spaces
		// fail.
		return text != null && text.matches("1[3-9]\\d{9}");
	}

	public static boolean isAllDigits(String text) {
		return text != null && text.matches("\\d+");
	}

	/** true unless the name is only Chinese or Latin letters, spaces and the middle dot */
	public static boolean isInvalidName(String name) {
		// An empty name is invalid, because + needs at least one character.
		return name == null || !name.matches("[\\u4e00-\\u9fa5A-Za-z\\u00b7 ]+");
	}
}
