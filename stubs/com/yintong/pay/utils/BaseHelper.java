// Stand-in for the Yintong (LianLian) pay SDK (not served by any registry): only what the app calls.
package com.yintong.pay.utils;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public final class BaseHelper {
	/** The object's non-static fields that hold a value, as a JSON object text. */
	public static String toJSONString(Object obj) {
		JSONObject json = new JSONObject();
		try {
			for (Field field : obj.getClass().getDeclaredFields()) {
				if (!Modifier.isStatic(field.getModifiers())) {
					field.setAccessible(true);
					json.putOpt(field.getName(), field.get(obj));
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return json.toString();
	}
}
