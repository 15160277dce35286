/*
 * Gives subway screens a network check and a dialog that offers to open the system's wireless
 * settings when there is no connection.
 */
package com.melnerix.wxhzd.subway.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.melnerix.wxhzd.util.StaticMethod;

public class AbstractActivity extends Activity {
	public boolean isNetworkAvailable() {
		return StaticMethod.isNetworkAvailable(this);
	}

	/** Tells the user there is no network and offers the system's network settings. */
	public void setNetWork() {
		// The dialog is not cancelled by itself. Its negative button has a null listener and only
		// dismisses it, while the positive button opens the wireless settings on top of this
		// activity, which stays open underneath.
		new AlertDialog.Builder(this).setTitle("网络设置").setMessage("网络不可用，是否现在设置网络？")
				.setPositiveButton("设置", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
					}
				}).setNegativeButton("取消", null).show();
	}
}
