package com.ixnovio.library.json;

import android.text.TextUtils;

import com.ixnovio.library.app.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * JSON text to beans and back. A bean's fields (its own and inherited, not static or transient)
 * carry the JSON keys of the same name; lists and nested beans are followed.
 */
public final class JsonUtil {

	/** @return the bean, or null for null, "null", empty or invalid text */
	public static <T> T fromJson(String json, Class<T> cls) {
		// toJson gives "null" for a null bean, so that text reads back as null.
		if (TextUtils.isEmpty(json) || "null".equals(json)) {
			return null;
		}
		try {
			// A top-level JSON array fails here, and the method returns null.
			return toBean(new JSONObject(json), cls);
		} catch (Exception e) {
			Logger.printStackTrace(e);
			return null;
		}
	}

	public static String toJson(Object bean) {
		try {
			return String.valueOf(toJsonValue(bean));
		} catch (Exception e) {
			Logger.printStackTrace(e);
			return null;
		}
	}

	private static <T> T toBean(JSONObject json, Class<T> cls) throws Exception {
		// Needs a no-argument constructor; without one the whole parse returns null.
		T bean = cls.newInstance();
		// Walks up to Object, so inherited fields are filled too; a redeclared field and its
		// superclass field are both set from the same key.
		for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				// A missing or null key leaves the field at its default.
				if (!isProperty(field) || !json.has(field.getName()) || json.isNull(field.getName())) {
					continue;
				}
				field.setAccessible(true);
				field.set(bean, toFieldValue(json.get(field.getName()), field.getType(), field.getGenericType()));
			}
		}
		return bean;
	}

	private static Object toFieldValue(Object value, Class<?> type, Type genericType) throws Exception {
		if (type == String.class) {
			// Any JSON value can fill a String, e.g. the number 12 gives "12".
			return String.valueOf(value);
		} else if (type == int.class || type == Integer.class) {
			// Numbers are truncated, e.g. 3.9 gives 3; strings such as " 42 " are trimmed and
			// parsed.
			return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(value.toString().trim());
		} else if (type == long.class || type == Long.class) {
			return value instanceof Number ? ((Number) value).longValue() : Long.parseLong(value.toString().trim());
		} else if (type == double.class || type == Double.class) {
			return value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(value.toString().trim());
		} else if (type == float.class || type == Float.class) {
			return value instanceof Number ? ((Number) value).floatValue() : Float.parseFloat(value.toString().trim());
		} else if (type == boolean.class || type == Boolean.class) {
			// Strings other than "true" in any case become false.
			return value instanceof Boolean ? value : Boolean.parseBoolean(value.toString().trim());
		} else if (List.class.isAssignableFrom(type)) {
			// A value that is not an array throws ClassCastException, and the whole parse fails.
			JSONArray array = (JSONArray) value;
			// A raw List field reads its items as strings.
			Class<?> itemType = String.class;
			if (genericType instanceof ParameterizedType) {
				itemType = (Class<?>) ((ParameterizedType) genericType).getActualTypeArguments()[0];
			}
			List<Object> list = new ArrayList<Object>();
			for (int i = 0; i < array.length(); i++) {
				// Null items stay in the list as null, so indices are kept.
				list.add(array.isNull(i) ? null : toFieldValue(array.get(i), itemType, itemType));
			}
			return list;
		} else if (value instanceof JSONObject) {
			return toBean((JSONObject) value, type);
		}
		// Other types get the raw org.json value; a type mismatch fails in field.set.
		return value;
	}

	private static Object toJsonValue(Object value) throws Exception {
		if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean) {
			return value;
		} else if (value instanceof List) {
			JSONArray array = new JSONArray();
			for (Object item : (List<?>) value) {
				// JSONObject.NULL keeps a null item and its position in the output.
				array.put(item == null ? JSONObject.NULL : toJsonValue(item));
			}
			return array;
		}
		JSONObject json = new JSONObject();
		for (Class<?> c = value.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				// The subclass is visited first, so its field wins over a superclass field of the
				// same name.
				if (isProperty(field) && !json.has(field.getName())) {
					field.setAccessible(true);
					// putOpt skips null values, so null fields are left out of the JSON.
					json.putOpt(field.getName(), toJsonValue(field.get(value)));
				}
			}
		}
		return json;
	}

	private static boolean isProperty(Field field) {
		int modifiers = field.getModifiers();
		// Synthetic fields, such as an inner class's reference to its outer instance, are not
		// data.
		return !Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && !field.isSynthetic();
	}
}
