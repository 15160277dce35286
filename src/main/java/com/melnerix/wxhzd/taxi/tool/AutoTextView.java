/*
 * A TextView that animates its own content sliding up into place; callers call next() and then set
 * the new text, as MyCountTime does.
 */
package com.melnerix.wxhzd.taxi.tool;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

/** A text view whose next() slides in, from below, the text set after it. */
public class AutoTextView extends TextView {
	public AutoTextView(Context context) {
		super(context);
	}

	public AutoTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void next() {
		// Y runs from one view height below (1, relative to self) to the resting place (0) over
		// 300 ms.
		Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
		in.setDuration(300);
		startAnimation(in);
	}
}
