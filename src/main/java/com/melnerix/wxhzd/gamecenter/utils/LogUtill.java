/*
 * Writes info-level messages under one fixed tag, so all of them can be filtered together in
 * logcat.
 */
package com.melnerix.wxhzd.gamecenter.utils;

import android.util.Log;

public class LogUtill {
	private static final String TAG = "wxhzd";

	public static void i(String msg) {
		Log.i(TAG, msg);
	}
}
