package com.ixnovio.library.storage;

import android.content.Context;
import android.content.SharedPreferences;

/** String values in the private preference file of the given name. */
public final class PreferenceStore {
	private final SharedPreferences prefs;

	public PreferenceStore(Context context, String name) {
		prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public String getString(String key) {
		// A missing key reads as "", never null.
		return prefs.getString(key, "");
	}

	public void putString(String key, String value) {
		// commit blocks until the value is written, so a read right after sees it.
		prefs.edit().putString(key, value).commit();
	}
}
