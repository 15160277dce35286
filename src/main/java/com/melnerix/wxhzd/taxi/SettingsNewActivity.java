/*
 * Reuses the rider profile form unchanged; setTitle runs after super.onCreate, so 设置 replaces
 * 个人信息.
 */
package com.melnerix.wxhzd.taxi;

import android.os.Bundle;

/** The rider's stored profile, to look at and change: the same form as InserInfoActivity. */
public class SettingsNewActivity extends InserInfoActivity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setTitle("设置");
	}
}
