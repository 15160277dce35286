/*
 * Logs at error level to Logcat and also passes the entry to FileBase.writelog, marked "e".
 */
package com.melnerix.wxhzd.taxi.tool;

import android.util.Log;

public class wxszlog {
	public static void e(String strTag, String strLog) {
		Log.e(strTag, strLog);
		FileBase.writelog("e", strTag, strLog);
	}
}
