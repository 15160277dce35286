/*
 * Shows a detail screen with the fixed heading 在线预约 and puts the "title" extra from the launching
 * intent into the bm_detail_title text view, so one screen serves every service.
 */
package com.melnerix.wxhzd.bianming;

import android.os.Bundle;
import android.widget.TextView;

import com.melnerix.wxhzd.R;
import com.melnerix.wxhzd.common.BaseActivity;

public class BianMingDetailActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setInitLayout(R.layout.violation_pic_doubt);
		setTitle("在线预约");
		String title = getIntent().getStringExtra("title");
		TextView titletx = (TextView) findViewById(R.id.bm_detail_title);		
		titletx.setText(title);
	}

}
