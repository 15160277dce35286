/*
 * Shows the convenience main screen under the online-appointment title, and its one action opens
 * the ConvenienceOrderDetail form.
 */
package com.melnerix.wxhzd.convenience;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melnerix.wxhzd.R;
import com.melnerix.wxhzd.common.BaseActivity;

public class ConvenienceActivity extends BaseActivity {
    private TextView mOrderBt;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setInitLayout(R.layout.convenience_main);
        setTitle("在线预约");
        mOrderBt = (TextView) findViewById(R.id.convenience_order);
        mOrderBt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The explicit Intent carries no extras, so the order form always opens with empty
                // fields.
                Intent intent = new Intent();
                intent.setClass(ConvenienceActivity.this,
                        ConvenienceOrderDetail.class);
                startActivity(intent);
            }
        });

    }
}
