/*
 * Drives an AutoTextView from a CountDownTimer, rotating through a caller's array of lines whose
 * last slot is rewritten with a clock on each tick.
 */
package com.melnerix.wxhzd.taxi.tool;

import android.content.Context;
import android.os.CountDownTimer;

/**
 * A countdown whose every tick shows the next of its lines on the view. The last line is the
 * clock: the tip text and the time left (counting down) or the time spent (counting up), as
 * "mm ：ss". Every betweenTime ticks the listener's setEachConnect runs; at the end the view
 * shows the finish text and the listener's setCancelDialog runs.
 */
public class MyCountTime extends CountDownTimer {
	private final long mMillis;
	private final AutoTextView mView;
	private final String mFinishText;
	private final String mTipText;
	private final String[] mStrs;
	private final boolean mCountDown;
	private int mBetweenTime;
	private int mTicks;
	private WaitTimeOut mListener;

	public MyCountTime(Context context, long millis, long interval, AutoTextView view, String finishText,
			String tipText, String[] strs, boolean countDown) {
		super(millis, interval);
		mMillis = millis;
		mView = view;
		mFinishText = finishText;
		mTipText = tipText;
		mStrs = strs;
		mCountDown = countDown;
	}

	public void setBetweenTime(int betweenTime) {
		mBetweenTime = betweenTime;
	}

	public void setWaitTimeOutListen(WaitTimeOut listener) {
		mListener = listener;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		mTicks++;
		// Counting down rounds the remaining time up to whole seconds, counting up truncates the
		// elapsed time: with 30 000 ms in total, a tick at 29 001 ms left shows 30 counting down
		// or 0 counting up.
		long seconds = (mCountDown ? millisUntilFinished + 999 : mMillis - millisUntilFinished) / 1000;
		mStrs[mStrs.length - 1] = mTipText + String.format("  %02d ：%02d", seconds / 60, seconds % 60);
		mView.next();
		// Ticks start at 1, so with three lines the first tick shows index 1, the second the
		// clock, the third index 0.
		mView.setText(mStrs[mTicks % mStrs.length]);
		// A betweenTime of 0 turns the periodic call off; with 5 it runs on ticks 5, 10, 15.
		if (mBetweenTime > 0 && mTicks % mBetweenTime == 0 && mListener != null) {
			mListener.setEachConnect();
		}
	}

	@Override
	public void onFinish() {
		mView.next();
		mView.setText(mFinishText);
		if (mListener != null) {
			mListener.setCancelDialog();
		}
	}
}
