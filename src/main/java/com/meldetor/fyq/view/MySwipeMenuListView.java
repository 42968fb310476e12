/*
 * SwipeMenuListView that measures every row and takes their full height instead of scrolling
 * itself, for use inside a ScrollView.
 */
package com.meldetor.fyq.view;

import android.content.Context;
import android.util.AttributeSet;

import com.baoyz.swipemenulistview.SwipeMenuListView;

/**
 * 全高显示的侧滑菜单列表，用于ScrollView中。
 */
public class MySwipeMenuListView extends SwipeMenuListView {

	public MySwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Integer.MAX_VALUE >> 2 is the largest size that fits beside the two mode bits of a
	 * MeasureSpec, so AT_MOST sets no real limit.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 以最大高度测量，显示全部条目
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
