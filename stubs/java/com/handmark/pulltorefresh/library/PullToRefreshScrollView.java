// Stand-in for the pull-to-refresh library's PullToRefreshScrollView (see PullToRefreshBase).
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		// A plain ScrollView is wrapped here, whereas the library makes its own ScrollView
		// subclass for overscroll on newer Android versions and gives it a fixed id.
		super(context, attrs, new ScrollView(context, attrs));
	}

	/** 布局里写在本控件下的子控件放进ScrollView */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		getRefreshableView().addView(child, index, params);
	}
}
