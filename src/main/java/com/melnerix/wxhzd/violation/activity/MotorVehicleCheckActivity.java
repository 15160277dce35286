/*
 * Displays a single passed-in string, the "carname" extra, in the shared result_text layout under
 * a fixed title.
 */
package com.melnerix.wxhzd.violation.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.melnerix.wxhzd.R;
import com.melnerix.wxhzd.common.BaseActivity;

/** Shows the car type ("carname") chosen on BrandChoiceSingleActivity. */
public class MotorVehicleCheckActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setInitLayout(R.layout.result_text);
		setTitle("机动车查询");
		TextView result = (TextView) findViewById(R.id.result_text);
		result.setText(getIntent().getStringExtra("carname"));
	}
}
