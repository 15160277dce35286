/*
 * Collects a driving licence number and an archive number, checks them, and opens
 * NewSearchResult4DriLicActivity with both values. The scan button instead opens the zxing
 * CaptureActivity with TAG "3" and scan_type "2". The back button and the hardware back key both
 * finish the screen.
 */
package com.melnerix.wxhzd.violation.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.melnerix.wxhzd.R;
import com.melnerix.wxhzd.subway.util.AppUtils;
import com.mobclick.android.MobclickAgent;
import com.thotino.sztv.zxing.CaptureActivity;

public class DrivingLicenceCheckActivity extends Activity implements View.OnClickListener {
	private EditText edtJszbh;
	private EditText edtDabh;
	private String jszbhStr;
	private String dabhStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.driving_licence_check);
		initView();
	}

	/**
	 * The checks run in order and stop at the first failure, showing a toast: blank licence
	 * number, blank archive number, then an archive number shorter than 12 characters after
	 * trimming. For example, "12345678901" (11 characters) is rejected and "123456789012" passes.
	 */
	private void checkData() {
		String tempJszbh = edtJszbh.getText().toString().trim();
		String tempDabh = edtDabh.getText().toString().trim();
		if (AppUtils.isBlank(tempJszbh)) {
			Toast.makeText(DrivingLicenceCheckActivity.this, "您输入的驾驶证编号不能为空！！！",
					Toast.LENGTH_LONG).show();
		} else if (AppUtils.isBlank(tempDabh)) {
			Toast.makeText(DrivingLicenceCheckActivity.this, "您输入的档案编号不能为空！！！",
					Toast.LENGTH_LONG).show();
		} else {
			if (tempDabh.length() < 12) {
				Toast.makeText(DrivingLicenceCheckActivity.this, "您输入的档案编号不正确！！！",
						Toast.LENGTH_LONG).show();
			} else {
				// The fields are read and trimmed again here. Only the licence number is
				// upper-cased, so "ab12" is sent as "AB12", while the archive number goes through
				// unchanged.
				jszbhStr = edtJszbh.getText().toString().trim();
				dabhStr = edtDabh.getText().toString().trim();
				Intent intent = new Intent(this, NewSearchResult4DriLicActivity.class);
				intent.putExtra("TYPE", "1");
				intent.putExtra("jszbh", jszbhStr.toUpperCase());
				intent.putExtra("dabh", dabhStr);
				startActivity(intent);
			}
		}
	}

	private void initView() {
		Button btnScan = (Button) findViewById(R.id.btnscan);
		btnScan.setOnClickListener(this);
		Button btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);
		Button btnSumbit = (Button) findViewById(R.id.btnDealWith);
		btnSumbit.setOnClickListener(this);

		edtJszbh = (EditText) findViewById(R.id.et_jszbh);
		edtDabh = (EditText) findViewById(R.id.tv_dabh);

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnscan:
			Intent intent = new Intent(this, CaptureActivity.class);
			intent.putExtra("TAG", "3");
			intent.putExtra("scan_type", "2");
			startActivity(intent);
			break;
		case R.id.btnBack:
			finish();
			break;
		case R.id.btnDealWith:
			checkData();
			break;
		default:
			break;
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back key event finishes the screen; repeated events from holding the key
		// fall through to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		// Analytics are told of the resume before super.onResume, and of the pause after
		// super.onPause.
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
