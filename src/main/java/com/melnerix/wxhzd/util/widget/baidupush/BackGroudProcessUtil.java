/*
 * Reports whether this app has gone to the background by comparing the package of the top task's
 * top activity with its own.
 */
package com.melnerix.wxhzd.util.widget.baidupush;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import java.util.List;

public class BackGroudProcessUtil {
	/** True when the top task is not this app's. */
	public static boolean isApplicationBroughtToBackground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (tasks != null && !tasks.isEmpty()) {
			ComponentName top = tasks.get(0).topActivity;
			return top == null || !top.getPackageName().equals(context.getPackageName());
		}
		// No task information at all counts as foreground.
		return false;
	}
}
