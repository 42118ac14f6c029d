/*
 * A row built in code with an icon and a title, both vertically centred.
 */
package com.mm.android.direct.widget.tableItem;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TableItem extends LinearLayout {
	private ImageView mIcon;
	private TextView mTitle;

	public TableItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER_VERTICAL);
		// 32 dp in pixels; at density 3 the icon is 96 px with 48 px margins on each side.
		int size = (int) (32 * getResources().getDisplayMetrics().density);
		LayoutParams lp = new LayoutParams(size, size);
		lp.setMargins(size / 2, 0, size / 2, 0);
		mIcon = new ImageView(context);
		addView(mIcon, lp);
		mTitle = new TextView(context);
		addView(mTitle);
	}

	public void setContentBackgroundRes(int resId) {
		setBackgroundResource(resId);
	}

	public void setIconBackgroundRes(int resId) {
		// Sets the icon's background, not its image, so the drawable is stretched to the icon's
		// fixed size.
		mIcon.setBackgroundResource(resId);
	}

	public void setTitleText(int resId) {
		mTitle.setText(resId);
	}
}
