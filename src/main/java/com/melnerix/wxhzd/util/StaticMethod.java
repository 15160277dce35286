package com.melnerix.wxhzd.util;

import android.content.Context;
import android.widget.Toast;

public class StaticMethod {
	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}

	public static void showToastShort(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
