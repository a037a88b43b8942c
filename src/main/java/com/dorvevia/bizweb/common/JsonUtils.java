package com.dorvevia.bizweb.common;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * JSON to and from objects with Gson; field names come from @SerializedName.
 */
public class JsonUtils {
	private static final Gson GSON = new Gson();

	/**
	 * A null string gives null. A body that does not parse as T is an IllegalStateException.
	 */
	public static <T> T fromJson(String json, Class<T> cls) {
		if (json == null) {
			return null;
		}
		try {
			return GSON.fromJson(json, cls);
		} catch (JsonParseException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
	}

	/**
	 * A null object gives null.
	 */
	public static String toJson(Object obj) {
		if (obj == null) {
			return null;
		}
		return GSON.toJson(obj);
	}
}
