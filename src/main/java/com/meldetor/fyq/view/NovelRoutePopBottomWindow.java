/*
 * Full-width popup that inflates a dialog layout, can be shown above an anchor view, and can be
 * closed from elsewhere. Each new instance replaces the static reference, and dismiss clears it.
 * The static dismissPop closes whichever instance is held, which is how NovelRoutePopWindow closes
 * it as well.
 */
package com.meldetor.fyq.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.meldetor.fyq.R;

public class NovelRoutePopBottomWindow extends PopupWindow  {

	private View contentView;
	private Context mcontext;
	private int popupWidth;
	private int popupHeight;
	/**
	 * Holds the most recently created instance until it is dismissed, so dismissPop closes only
	 * that one.
	 */
	private static NovelRoutePopBottomWindow novelRoutePopBottomWindow = null;

	@SuppressWarnings("deprecation")
	public NovelRoutePopBottomWindow(final Activity context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.activity_novel_route_dialog, null);
		mcontext = context;
		novelRoutePopBottomWindow = this;
		int h = context.getWindowManager().getDefaultDisplay().getHeight();
		int w = context.getWindowManager().getDefaultDisplay().getWidth();

		setContentView(contentView);
		// 设置弹出窗体的宽
		this.setWidth(w);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// measure(0, 0) measures with unspecified size in both directions, giving the content's
		// natural size, which showPopupWindow uses for placement.
		contentView.measure(0, 0);
		popupWidth = contentView.getMeasuredWidth();
		popupHeight = contentView.getMeasuredHeight();
		this.setFocusable(true);
		// 设置弹出窗体外部可点击
		this.setOutsideTouchable(true);
		// 刷新状态
		this.update();
		ColorDrawable dw = new ColorDrawable(context.getResources().getColor(R.color.transparent));
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimationPreview);
	}

	/**
	 * 
	 * 显示popWindow
	 */
	public void showPopupWindow(View v) {

		// Acts as a toggle: a popup that is showing is dismissed instead. Example: v at x 100 with
		// width 80 and popupWidth 200 gives a left edge of 100 + 40 - 100 = 40.
		if (!this.isShowing()) {

			int[] location = new int[2];

			// 获取点击按钮的坐标
			v.getLocationOnScreen(location);

			// 此处将窗口显示在v的正上方，中心点对其
			this.showAtLocation(v, Gravity.NO_GRAVITY,
					location[0] + v.getWidth() / 2 - popupWidth / 2,
					location[1] - popupHeight);

		} else {
			this.dismiss();
		}

	}
	
	/**
	 * Clearing the static reference means dismissPop does nothing until another instance is
	 * constructed.
	 */
	public void dismiss() {
		super.dismiss();
		novelRoutePopBottomWindow = null;
	};
	
	public static void dismissPop(){
		if(novelRoutePopBottomWindow!=null){
			novelRoutePopBottomWindow.dismiss();
		}
	}

}
