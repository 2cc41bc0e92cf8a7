package com.ixnovio.library.util;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/** Small helpers over {@link JSONObject}. */
public final class JsonHelper {

	/** @return the object, or null for empty or invalid text */
	public static JSONObject parse(String text) {
		if (TextUtils.isEmpty(text)) {
			return null;
		}
		try {
			return new JSONObject(text);
		} catch (JSONException e) {
			// Also null for a JSON array or any other text that is not an object.
			return null;
		}
	}

	/** @return the value, 0 when missing */
	public static int getInt(JSONObject json, String key) {
		// Numeric strings such as "7" are converted; any other value also gives 0.
		return json.optInt(key);
	}
}
