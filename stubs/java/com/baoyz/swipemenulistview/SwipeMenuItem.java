// Stand-in for the SwipeMenuListView library's SwipeMenuItem (see SwipeMenuListView).
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/** 菜单项即一个按钮：标题、背景、宽度 */
public class SwipeMenuItem {
	/**
	 * The stub builds its TextView as soon as the item is made and styles it in each setter,
	 * whereas the library's SwipeMenuItem only stores title, size, colour, background and width
	 * and builds the view later, when the menu is laid out.
	 */
	final TextView view;
	int width;

	public SwipeMenuItem(Context context) {
		view = new TextView(context);
		view.setGravity(Gravity.CENTER);
	}

	public void setBackground(int resId) {
		view.setBackgroundResource(resId);
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setTitle(String title) {
		view.setText(title);
	}

	public void setTitleSize(int sp) {
		view.setTextSize(sp);
	}

	public void setTitleColor(int color) {
		view.setTextColor(color);
	}
}
