/*
 * Shows a menu of five digital newspapers and opens the chosen one in PaperWebActivity. Each
 * button's case passes two extras, "url" and "title", which that activity reads to load the page
 * and label it.
 */
package com.melnerix.wxhzd.paper;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.melnerix.wxhzd.R;
import com.melnerix.wxhzd.common.BaseActivity;

public class PaperMainActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Written on every click just before it is copied into the intent, so it only ever holds the
	 * most recently chosen address.
	 */
	private String url;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setInitLayout(R.layout.paper_main_layout);
		setTitle("数字报");
		
		findViewById(R.id.paper1).setOnClickListener(this);
		findViewById(R.id.paper2).setOnClickListener(this);
		findViewById(R.id.paper3).setOnClickListener(this);
		findViewById(R.id.paper4).setOnClickListener(this);
		findViewById(R.id.paper5).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// Every case repeats one pattern: pick the address, then start PaperWebActivity with that
		// address and the paper's display name. Adding a paper means adding a button id to
		// onCreate and a matching case here.
		switch (v.getId()) {
		case R.id.paper1:
			url = "http://ehzrb.hz66.com/hzrb";
			Intent intent1 = new Intent();
			intent1.setClass(this, PaperWebActivity.class);
			intent1.putExtra("url",url);
			intent1.putExtra("title","湖州日报");
			startActivity(intent1);
			break;
		case R.id.paper2:
			url = "http://ehzrb.hz66.com/hzwb";
			Intent intent2 = new Intent();
			intent2.setClass(this, PaperWebActivity.class);
			intent2.putExtra("url",url);
			intent2.putExtra("title","湖州晚报");
			startActivity(intent2);
			break;
		case R.id.paper3:
			url = "http://qjwb.zjol.com.cn/";
			Intent intent3 = new Intent();
			intent3.setClass(this, PaperWebActivity.class);
			intent3.putExtra("url",url);
			intent3.putExtra("title","钱江晚报");
			startActivity(intent3);
			break;
		case R.id.paper4:
			url = "http://jrzb.zjol.com.cn/";
			Intent intent4 = new Intent();
			intent4.setClass(this, PaperWebActivity.class);
			intent4.putExtra("url",url);
			intent4.putExtra("title","今日早报");
			startActivity(intent4);
			break;
		case R.id.paper5:
			url = "http://hzdaily.hangzhou.com.cn/dskb/";
			Intent intent5 = new Intent();
			intent5.setClass(this, PaperWebActivity.class);
			intent5.putExtra("url",url);
			intent5.putExtra("title","都市快报");
			startActivity(intent5);
			break;
		default:
			break;
		}
	}
}
