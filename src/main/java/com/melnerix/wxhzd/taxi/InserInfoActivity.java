/*
 * Edits the rider's name, sex and phone, starting from the values saved in the taxirecord
 * preferences. On save it trims the two text fields and writes all three keys in one commit. It
 * also copies them into the ExchangDealModify singleton, so the current order gets the new values
 * without reading the preferences again. Then it closes with a custom slide animation.
 */
package com.melnerix.wxhzd.taxi;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.melnerix.wxhzd.R;
import com.melnerix.wxhzd.common.BaseActivity;
import com.melnerix.wxhzd.taxi.tool.ExchangDealModify;

/** The rider's name, sex and phone, kept under "taxirecord" for the taxi orders. */
public class InserInfoActivity extends BaseActivity
{
	private EditText mNameEdit;
	private EditText mTelEdit;
	private RadioGroup mSexGroup;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setInitLayout(R.layout.taxi_insert_info);
		setTitle("个人信息");
		mNameEdit = (EditText) findViewById(R.id.taxi_info_name);
		mTelEdit = (EditText) findViewById(R.id.taxi_info_tel);
		mSexGroup = (RadioGroup) findViewById(R.id.taxi_info_sex);
		SharedPreferences sp = getSharedPreferences("taxirecord", Context.MODE_PRIVATE);
		mNameEdit.setText(sp.getString("customerName", ""));
		mTelEdit.setText(sp.getString("customerTel", ""));
		// the radio buttons carry the stored sex value as their tag
		View sex = mSexGroup.findViewWithTag(sp.getString("customerSex", ""));
		// If the stored sex matches no button's tag, nothing is checked.
		if (sex != null)
		{
			((RadioButton) sex).setChecked(true);
		}
		findViewById(R.id.taxi_info_save).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				save();
			}
		});
	}

	private void save()
	{
		String name = mNameEdit.getText().toString().trim();
		String tel = mTelEdit.getText().toString().trim();
		// With nothing checked, the id is -1, findViewById returns null, and sex is saved as an
		// empty value.
		View checked = findViewById(mSexGroup.getCheckedRadioButtonId());
		String sex = checked == null ? "" : (String) checked.getTag();
		// commit writes synchronously and returns whether it worked; that result is not used.
		getSharedPreferences("taxirecord", Context.MODE_PRIVATE).edit().putString("customerName", name)
				.putString("customerSex", sex).putString("customerTel", tel).commit();
		ExchangDealModify.getInstance().setCustomerName(name);
		ExchangDealModify.getInstance().setCustomerSex(sex);
		ExchangDealModify.getInstance().setCustomerTel(tel);
		finish();
		// overridePendingTransition must come right after finish to replace the default exit
		// animation.
		overridePendingTransition(R.anim.back_in, R.anim.back_left_out);
	}
}
