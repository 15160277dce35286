/*
 * Turns JSON text into typed objects through one shared Gson instance, reporting bad input as a
 * checked IOException.
 */
package com.melnerix.wxhzd.subway.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;

public class JSONUtils {
	/**
	 * A single instance shared by every caller. Gson holds no per-call state, so concurrent use is
	 * fine.
	 */
	private static final Gson GSON = new Gson();

	/** Parses the JSON text into the token's type; text that is not such JSON is an IOException. */
	public static <T> T fromJson(String json, TypeToken<T> token) throws IOException {
		try {
			return GSON.fromJson(json, token.getType());
		} catch (RuntimeException e) {
			throw new IOException(e);
		}
	}
}
