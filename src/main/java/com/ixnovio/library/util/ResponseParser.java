package com.ixnovio.library.util;

import org.json.JSONObject;

/** Reads fields of the pay plugin's response text (JSON). */
public final class ResponseParser {

	public static JSONObject parse(String response) {
		return JsonHelper.parse(response);
	}

	/** @return the field, "" when it or the response is missing */
	public static String getValue(JSONObject response, String key) {
		// optString also gives "" for a missing key, so the result is never null.
		return response == null ? "" : response.optString(key);
	}
}
