/*
 * Uses one shared Gson instance, which is thread-safe, for both directions; toObject fills the
 * given class by matching field names.
 */
package com.landanix.common.utils;

import com.google.gson.Gson;

/**
 * JSON与对象互转
 */
public class GsonUtils {

	private static final Gson gson = new Gson();

	public static <T> T toObject(String json, Class<T> clazz) {
		return gson.fromJson(json, clazz);
	}

	public static String toJson(Object object) {
		return gson.toJson(object);
	}
}
