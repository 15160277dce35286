/*
 * Shows a grid of home-service buttons and opens BianMingDetailActivity for the button that is
 * tapped. onCreate makes this activity the click listener of every bm button. onClick maps the
 * tapped view id to a service name, stores it under the "title" extra and starts the detail
 * screen. One Intent object is built once and reused for all taps, so each tap overwrites the
 * previous title before the launch.
 */
package com.melnerix.wxhzd.bianming;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.melnerix.wxhzd.R;
import com.melnerix.wxhzd.common.BaseActivity;

public class BianMingMainActivity extends BaseActivity implements android.view.View.OnClickListener {
	/**
	 * Built once in onCreate. Each putExtra replaces the "title" value, so the started screen
	 * always receives the latest choice.
	 */
	private Intent intent;
	/**
	 * Holds the name of the last service tapped; only onClick writes it.
	 */
	private String title;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setInitLayout(R.layout.bianming_main_layout);
		setTitle("96345");
		
		// Created before the listeners below are registered, so onClick never sees a null intent.
		intent = new Intent(BianMingMainActivity.this, BianMingDetailActivity.class);

		// Each id here must exist in bianming_main_layout. findViewById returns null for a missing
		// id, and this call would then throw a NullPointerException.
		findViewById(R.id.bm11).setOnClickListener(this);
		findViewById(R.id.bm12).setOnClickListener(this);
		findViewById(R.id.bm13).setOnClickListener(this);
		findViewById(R.id.bm21).setOnClickListener(this);
		findViewById(R.id.bm22).setOnClickListener(this);
		findViewById(R.id.bm23).setOnClickListener(this);
		findViewById(R.id.bm24).setOnClickListener(this);
		findViewById(R.id.bm31).setOnClickListener(this);
		findViewById(R.id.bm32).setOnClickListener(this);
		findViewById(R.id.bm41).setOnClickListener(this);
		findViewById(R.id.bm42).setOnClickListener(this);
		findViewById(R.id.bm51).setOnClickListener(this);
		findViewById(R.id.bm52).setOnClickListener(this);
		findViewById(R.id.bm53).setOnClickListener(this);
		findViewById(R.id.bm61).setOnClickListener(this);
		findViewById(R.id.bm62).setOnClickListener(this);
		findViewById(R.id.bm63).setOnClickListener(this);
		findViewById(R.id.bm64).setOnClickListener(this);
		findViewById(R.id.bm71).setOnClickListener(this);
		findViewById(R.id.bm72).setOnClickListener(this);
		findViewById(R.id.bm73).setOnClickListener(this);
		findViewById(R.id.bm81).setOnClickListener(this);
		findViewById(R.id.bm82).setOnClickListener(this);
		findViewById(R.id.bm91).setOnClickListener(this);
		findViewById(R.id.bm92).setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// Case labels that are resource ids must be compile-time constants. That holds in an
		// application module, but not in a library module, where the R fields are not final.
		switch (v.getId()) {
		case R.id.bm11:// 开锁疏通			

			break;
		case R.id.bm12:// 空调维修
			// Example: tapping bm12 sets the extra to 空调维修, and BianMingDetailActivity then shows
			// that text in bm_detail_title.
			title="空调维修";
			intent.putExtra("title",title);
			startActivity(intent);

			break;
		case R.id.bm13:// 洗衣机维修
			title="洗衣机维修";
			intent.putExtra("title",title);
			startActivity(intent);

			break;
		case R.id.bm21:// 燃具维修
			title="燃具维修";
			intent.putExtra("title",title);
			startActivity(intent);
			

			break;
		case R.id.bm22:// 家具维修	
			title="家具维修";
			intent.putExtra("title",title);
			startActivity(intent);
			

			break;
		case R.id.bm23:// 电视机维修
			title="电视机维修";
			intent.putExtra("title",title);
			startActivity(intent);
			

			break;
		case R.id.bm24:// 电脑维修	
			title="电脑维修";
			intent.putExtra("title",title);
			startActivity(intent);
			

			break;
		case R.id.bm31:// 疏通管道
			break;
		case R.id.bm32:// 管道疏通		
			title="管道疏通";
			intent.putExtra("title",title);
			startActivity(intent);

			break;
		case R.id.bm41:// 拆装打孔
			break;
		case R.id.bm42:// 拆装打孔	
			title="拆装打孔";
			intent.putExtra("title",title);
			startActivity(intent);
			

			break;
		case R.id.bm51:// 家居搬运
			break;
		case R.id.bm52:// 沙发翻新
			title="沙发翻新";
			intent.putExtra("title",title);
			startActivity(intent);

			break;
		case R.id.bm53:// 搬家服务			
			title="搬家服务";
			intent.putExtra("title",title);
			startActivity(intent);

			break;
		case R.id.bm61:// 汽车租赁		
			title="汽车租赁";
			intent.putExtra("title",title);
			startActivity(intent);

			break;
		case R.id.bm62:// 二手车买卖	
			title="二手车买卖";
			intent.putExtra("title",title);
			startActivity(intent);
			
			break;
		case R.id.bm63:// 室内空气检测	
			title="室内空气检测";
			intent.putExtra("title",title);
			startActivity(intent);
			

			break;
		case R.id.bm64:// 钟点保洁	
			title="钟点保洁";
			intent.putExtra("title",title);
			startActivity(intent);
			

			break;
		case R.id.bm71:// 开锁专业	

			break;
		case R.id.bm72:// 空调清洗	
			title="空调清洗";
			intent.putExtra("title",title);
			startActivity(intent);
			

			break;
		case R.id.bm73:// 玻璃清洗	
			title="玻璃清洗";
			intent.putExtra("title",title);
			startActivity(intent);
			

			break;
		case R.id.bm81:// 洗衣机清洗
			title="洗衣机清洗";
			intent.putExtra("title",title);
			startActivity(intent);
			

			break;
		case R.id.bm82:// 燃气灶清洗
			title="燃气灶清洗";
			intent.putExtra("title",title);
			startActivity(intent);
			

			break;
		case R.id.bm91:// 油烟机清洗	
			title="油烟机清洗";
			intent.putExtra("title",title);
			startActivity(intent);
			

			break;
		case R.id.bm92:// 热水器清洗	
			title="热水器清洗";
			intent.putExtra("title",title);
			startActivity(intent);
			

			break;
		// Only the buttons registered in onCreate use this listener, so any other id reaching here
		// is ignored.
		default:
			break;
		}
	}
}
