/*
 * GridView that lays out every item at full height instead of scrolling, so it can sit inside
 * another scrolling container.
 */
package com.meldetor.fyq.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 全高显示的GridView，用于ScrollView或ListView的条目中。
 */
public class MyGridView extends GridView {

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The height is shifted right by two because a MeasureSpec keeps its mode in the top two bits,
	 * which leaves 30 bits for the size.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 以最大高度测量，显示全部条目
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
