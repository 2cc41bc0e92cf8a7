package com.ixnovio.library.util;

import android.content.Context;
import android.content.SharedPreferences;

/** App-wide flags, kept apart from the user data. */
public final class PrefsUtil {
	/**
	 * Kept in its own file, so clearing a DbHelper store under another name leaves these flags.
	 */
	private static final String NAME = "app_prefs";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static boolean getBoolean(Context context, String key) {
		// An unset key reads as false.
		return prefs(context).getBoolean(key, false);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		prefs(context).edit().putBoolean(key, value).commit();
	}
}
