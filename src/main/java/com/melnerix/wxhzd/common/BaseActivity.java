/*
 * Every screen built on this class gets one shared frame, a title bar over a body area.
 * setInitLayout must run first, because it inflates the frame, puts the screen's own layout into
 * the body and looks up the three title-bar views. The other helpers only change those views, so
 * calling them earlier throws NullPointerException. The class also offers a network check and a
 * login check.
 */
package com.melnerix.wxhzd.common;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.melnerix.wxhzd.R;
import com.melnerix.wxhzd.util.Constant;
import com.melnerix.wxhzd.util.StaticMethod;

/** A screen under the shared title bar: back on the left, the title, an optional button on the right. */
public class BaseActivity extends Activity {
	private Button mBackBt;
	private Button mRightBt;
	private TextView mTitleTv;

	/**
	 * Call once from onCreate in place of setContentView. It assigns mTitleTv, mRightBt and
	 * mBackBt, which every other helper here uses.
	 */
	public void setInitLayout(int layoutResId) {
		setContentView(R.layout.base_layout);
		ViewGroup body = (ViewGroup) findViewById(R.id.base_body);
		// Passing attachToRoot true makes the screen's layout a child of base_body instead of a
		// detached view.
		LayoutInflater.from(this).inflate(layoutResId, body, true);
		mTitleTv = (TextView) findViewById(R.id.top_title);
		mRightBt = (Button) findViewById(R.id.top_bt_right);
		mBackBt = (Button) findViewById(R.id.top_bt_left);
		// By default back just finishes this activity; setBackClickListener replaces this listener
		// completely.
		mBackBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	public void setInitSecondLayout(int layoutResId) {
		setInitLayout(layoutResId);
	}

	/**
	 * A String overload that is separate from Activity.setTitle(CharSequence): it writes to the
	 * custom title TextView, not to the window title.
	 */
	public void setTitle(String title) {
		mTitleTv.setText(title);
	}

	public void setBackBtnInVisible() {
		// INVISIBLE rather than GONE keeps the button's space, so the title does not shift
		// sideways.
		mBackBt.setVisibility(View.INVISIBLE);
	}

	public void setBackClickListener(View.OnClickListener listener) {
		mBackBt.setOnClickListener(listener);
	}

	public void setRightBtnBackground(int resId) {
		// Setting a background also makes the right button visible, so this call is what reveals
		// it.
		mRightBt.setBackgroundResource(resId);
		mRightBt.setVisibility(View.VISIBLE);
	}

	public void setRightClickListener(View.OnClickListener listener) {
		mRightBt.setOnClickListener(listener);
	}

	public boolean isNetworkAvailable() {
		return StaticMethod.isNetworkAvailable(this);
	}

	/** True when a user is signed in; otherwise asks the user to sign in. */
	public boolean isLogin() {
		// A userId of 0 is taken to mean that nobody is signed in.
		if (Constant.userId != 0) {
			return true;
		}
		StaticMethod.showToast(this, "请先登录");
		return false;
	}
}
