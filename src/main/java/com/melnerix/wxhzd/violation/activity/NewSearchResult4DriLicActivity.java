/*
 * Shows two intent extras on two lines of one TextView in the shared result_text layout; a missing
 * extra appears as the text null, since string concatenation turns null into "null".
 */
package com.melnerix.wxhzd.violation.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.melnerix.wxhzd.R;
import com.melnerix.wxhzd.common.BaseActivity;

/** Shows the licence number ("jszbh") and the file number ("dabh") it was handed. */
public class NewSearchResult4DriLicActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setInitLayout(R.layout.result_text);
		setTitle("驾驶证查询");
		TextView result = (TextView) findViewById(R.id.result_text);
		result.setText("驾驶证编号：" + getIntent().getStringExtra("jszbh") + "\n档案编号："
				+ getIntent().getStringExtra("dabh"));
	}
}
