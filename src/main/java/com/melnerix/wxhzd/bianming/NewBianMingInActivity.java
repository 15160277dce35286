/*
 * Shows one of four groups of home-service buttons, chosen by the "tag" extra, and opens
 * ConvenienceOrderDetail for the service that is tapped. The heading comes from the "title" extra.
 * onCreate wires all 22 bm buttons to onClick, and for tags 1 to 4 it makes exactly one of bm_ll1
 * to bm_ll4 visible. onClick puts the chosen service name into the shared intent's "title" extra.
 * The order screen uses that value as its heading and as the leibie field it posts.
 */
package com.melnerix.wxhzd.bianming;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.melnerix.wxhzd.R;
import com.melnerix.wxhzd.common.BaseActivity;

public class NewBianMingInActivity extends BaseActivity implements android.view.View.OnClickListener {
	/**
	 * Reused for every tap; each putExtra replaces the previous "title".
	 */
	private Intent intent;
	/**
	 * Written only in onClick and used only to fill the intent extra.
	 */
	private String title;
	private LinearLayout ll1,ll2,ll3,ll4;
	/**
	 * Raw "tag" extra; it must hold a number, which picks the visible group.
	 */
	private String tag;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setInitLayout(R.layout.bianming_main_layout_new_in);
		// This local shadows the title field, so the field stays null until the first tap.
		String title = getIntent().getStringExtra("title");
		setTitle(title);
		
		// Created before any listener is registered, so onClick always finds it set.
		intent = new Intent(NewBianMingInActivity.this, ConvenienceOrderDetail.class);
		
		
		findViewById(R.id.bm11).setOnClickListener(this);
		findViewById(R.id.bm12).setOnClickListener(this);
		findViewById(R.id.bm13).setOnClickListener(this);
		findViewById(R.id.bm14).setOnClickListener(this);
		findViewById(R.id.bm15).setOnClickListener(this);
		findViewById(R.id.bm16).setOnClickListener(this);
		findViewById(R.id.bm21).setOnClickListener(this);
		findViewById(R.id.bm22).setOnClickListener(this);
		findViewById(R.id.bm23).setOnClickListener(this);
		findViewById(R.id.bm24).setOnClickListener(this);
		findViewById(R.id.bm31).setOnClickListener(this);
		findViewById(R.id.bm32).setOnClickListener(this);
		findViewById(R.id.bm33).setOnClickListener(this);
		findViewById(R.id.bm34).setOnClickListener(this);
		findViewById(R.id.bm35).setOnClickListener(this);
		findViewById(R.id.bm36).setOnClickListener(this);
		findViewById(R.id.bm41).setOnClickListener(this);
		findViewById(R.id.bm42).setOnClickListener(this);
		findViewById(R.id.bm43).setOnClickListener(this);
		findViewById(R.id.bm44).setOnClickListener(this);
		findViewById(R.id.bm45).setOnClickListener(this);
		findViewById(R.id.bm46).setOnClickListener(this);
		// These four containers must exist in bianming_main_layout_new_in, or the setVisibility
		// calls below throw a NullPointerException.
		ll1 = (LinearLayout) findViewById(R.id.bm_ll1);
		ll2 = (LinearLayout) findViewById(R.id.bm_ll2);
		ll3 = (LinearLayout) findViewById(R.id.bm_ll3);
		ll4 = (LinearLayout) findViewById(R.id.bm_ll4);
		// getStringExtra gives null when the extra is absent. Integer.parseInt throws
		// NumberFormatException for null or non-numeric text, so callers must pass "tag" as a
		// digit string such as "3".
		tag = getIntent().getStringExtra("tag");
		// Example: tag "2" shows bm_ll2 and hides the other three. Any number outside 1 to 4 falls
		// to default and leaves the four layouts as the layout file defines them.
		switch (Integer.parseInt(tag)) {
		case 1:
			ll1.setVisibility(View.VISIBLE);
			ll2.setVisibility(View.GONE);			
			ll3.setVisibility(View.GONE);
			ll4.setVisibility(View.GONE);
			break;
		case 2:
			ll1.setVisibility(View.GONE);
			ll2.setVisibility(View.VISIBLE);			
			ll3.setVisibility(View.GONE);
			ll4.setVisibility(View.GONE);
			break;
		case 3:
			ll1.setVisibility(View.GONE);
			ll2.setVisibility(View.GONE);			
			ll3.setVisibility(View.VISIBLE);
			ll4.setVisibility(View.GONE);
			break;
		case 4:
			ll1.setVisibility(View.GONE);
			ll2.setVisibility(View.GONE);			
			ll3.setVisibility(View.GONE);
			ll4.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
		
		

	}

	@Override
	public void onClick(View v) {
		// Each of the 22 registered ids has its own case, and every case starts the order screen
		// with its service name.
		switch (v.getId()) {
		// Example: tapping bm11 sends 空调维修, which ConvenienceOrderDetail shows as its heading and
		// posts as leibie.
		case R.id.bm11:// 空调维修
			title="空调维修";
			intent.putExtra("title",title);
			startActivity(intent);

			break;
		case R.id.bm12:// 洗衣机维修
			title="洗衣机维修";
			intent.putExtra("title",title);
			startActivity(intent);

			break;
		case R.id.bm13:// 燃具维修
			title="燃具维修";
			intent.putExtra("title",title);
			startActivity(intent);
			

			break;
		case R.id.bm14:// 洁具维修	
			title="洁具维修";
			intent.putExtra("title",title);
			startActivity(intent);
			

			break;
		case R.id.bm15:// 电视机维修			
			title="电视机维修";
			intent.putExtra("title",title);
			startActivity(intent);

			break;
		case R.id.bm16:// 电脑维修
			title="电脑维修";
			intent.putExtra("title",title);
			startActivity(intent);
			

			break;
		case R.id.bm21:// 管道疏通			

			title="管道疏通";
			intent.putExtra("title",title);
			startActivity(intent);

			break;
		case R.id.bm22:// 电子线路
			title="电子线路";
			intent.putExtra("title",title);
			startActivity(intent);

			break;
		case R.id.bm23:// 拆装打孔	
			title="拆装打孔";
			intent.putExtra("title",title);
			startActivity(intent);			

			break;
		case R.id.bm24:// 房屋修缮
			title="房屋修缮";
			intent.putExtra("title",title);
			startActivity(intent);
			

			break;
		case R.id.bm31:// 沙发翻新
			title="沙发翻新";
			intent.putExtra("title",title);
			startActivity(intent);

			break;
		case R.id.bm32:// 搬家服务		
			title="搬家服务";
			intent.putExtra("title",title);
			startActivity(intent);

			break;
		case R.id.bm33:// 汽车租赁			
			title="汽车租赁";
			intent.putExtra("title",title);
			startActivity(intent);

			break;
		case R.id.bm34:// 灭鼠蚁	
			title="灭鼠蚁";
			intent.putExtra("title",title);
			startActivity(intent);
			

			break;
		case R.id.bm35:// 室内空气检测	
			title="室内空气检测";
			intent.putExtra("title",title);
			startActivity(intent);
			

			break;
		case R.id.bm36:// 钟点保洁	
			title="钟点保洁";
			intent.putExtra("title",title);
			startActivity(intent);
			

			break;
		case R.id.bm41:// 空调清洗	
			title="空调清洗";
			intent.putExtra("title",title);
			startActivity(intent);

			break;
		case R.id.bm42:// 玻璃清洗	
			title="玻璃清洗";
			intent.putExtra("title",title);
			startActivity(intent);
			

			break;
		case R.id.bm43:// 洗衣机清洗	
			title="洗衣机清洗";
			intent.putExtra("title",title);
			startActivity(intent);
			

			break;
		case R.id.bm44:// 燃气灶清洗
			title="燃气灶清洗";
			intent.putExtra("title",title);
			startActivity(intent);
			

			break;
		case R.id.bm45:// 油烟机清洗
			title="油烟机清洗";
			intent.putExtra("title",title);
			startActivity(intent);
			

			break;
		case R.id.bm46:// 热水器清洗	
			title="热水器清洗";
			intent.putExtra("title",title);
			startActivity(intent);
			

			break;
		// Only the buttons registered in onCreate use this listener, so any other id is ignored.
		default:
			break;
		}
	}
}
