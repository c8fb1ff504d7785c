/*
 * Turns JSON text into one bean or a generic list, through a single Gson instance shared by all
 * calls.
 */
package com.yq.yqc.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.List;

public class GsonUtil {
	private static final Gson gson = new Gson();

	public static <T> T gsonToBean(String json, Class<T> cls) {
		return gson.fromJson(json, cls);
	}

	/**
	 * @param type e.g. new TypeToken&lt;List&lt;X&gt;&gt;() {}.getType()
	 */
	public static <T> List<T> gsonToList(String json, Type type) {
		// The element type comes only from type, so pass a TypeToken type, not List.class.
		return gson.fromJson(json, type);
	}
}
