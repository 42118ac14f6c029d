/*
 * Draws a centred row of page dots and marks the current page's dot as selected.
 */
package com.mm.android.direct.widget.pageTips;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.mm.logic.R;

public class PageTips extends LinearLayout {

	public PageTips(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
	}

	// -1: no background
	public void setBackGroud(int resId) {
		if (resId != -1) {
			setBackgroundResource(resId);
		}
	}

	// current is 1-based
	public void setCurrentTip(int count, int current, boolean show) {
		// Dots are rebuilt only when the count changes, so later calls with the same count just
		// move the selection.
		if (getChildCount() != count) {
			removeAllViews();
			// 8 dp in pixels; at density 2 a dot is 16 px with 8 px margins on each side.
			int size = (int) (8 * getResources().getDisplayMetrics().density);
			for (int i = 0; i < count; i++) {
				View dot = new View(getContext());
				dot.setBackgroundResource(R.drawable.more_page_tip);
				LayoutParams lp = new LayoutParams(size, size);
				lp.setMargins(size / 2, 0, size / 2, 0);
				addView(dot, lp);
			}
		}
		for (int i = 0; i < count; i++) {
			// A current of 0 or above count selects no dot.
			getChildAt(i).setSelected(i == current - 1);
		}
		// GONE also frees the row's space in the layout.
		setVisibility(show ? VISIBLE : GONE);
	}
}
