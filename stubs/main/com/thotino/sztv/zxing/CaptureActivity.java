package com.thotino.sztv.zxing;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

/** Stand-in for the barcode scanner (a camera device): a plain placeholder screen that closes on back. */
public class CaptureActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView placeholder = new TextView(this);
		placeholder.setText("扫描");
		placeholder.setTextColor(Color.WHITE);
		placeholder.setBackgroundColor(Color.DKGRAY);
		placeholder.setGravity(Gravity.CENTER);
		setContentView(placeholder);
	}
}
