/*
 * Treats null and strings made only of whitespace as blank, because trim leaves the latter with
 * length 0.
 */
package com.melnerix.wxhzd.subway.util;

public class AppUtils {
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}
}
