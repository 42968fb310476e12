/*
 * Wrap-content popup that shows a prompt text and closes when that text is tapped. Its dismiss
 * also calls NovelRoutePopBottomWindow.dismissPop, so closing it also closes the bottom popup
 * currently held there.
 */
package com.meldetor.fyq.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.meldetor.fyq.R;
import com.meldetor.fyq.tools.Tools;

public class NovelRoutePopWindow extends PopupWindow implements View.OnClickListener {
	private TextView tv_novel_route_propmt;
	private View contentView;
	private Context mcontext;
	private String prompt;
	

	@SuppressWarnings("deprecation")
	public NovelRoutePopWindow(final Activity context,String prompt) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.activity_novel_route_popwindow, null);
		mcontext = context;
		this.prompt = prompt;
		setContentView(contentView);
		// 设置弹出窗体的宽
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体的高
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		// 设置弹出窗体外部可点击
		setOutsideTouchable(true);
		update();
		// 实例化一个透明的ColorDrawable
		ColorDrawable dw = new ColorDrawable();
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimationPreview);
		// findView sets the text from prompt, so it runs after that field is assigned.
		findView(contentView);
		
	}

	private void findView(View contentView) {
		tv_novel_route_propmt = (TextView) contentView.findViewById(R.id.tv_novel_route_propmt);
		tv_novel_route_propmt.setText(prompt);
		tv_novel_route_propmt.setOnClickListener(this);
		
	}

	/**
	 * 
	 * 显示popWindow
	 */
	public void showPopupWindow(View parent) {

		if (!this.isShowing()) {
			// Acts as a toggle; when opening, the popup drops from parent shifted left by
			// Tools.dip2px of 200 and up by Tools.dip2px of 220, since showAsDropDown treats
			// negative offsets as left and up.
			this.showAsDropDown(parent,-Tools.dip2px(mcontext, 200),-Tools.dip2px(mcontext, 220));
		} else {
			this.dismiss();
		}

	}
	
	/**
	 * The prompt tap and the toggle in showPopupWindow both close through here, so each of them
	 * also closes the bottom popup.
	 */
	public void dismiss() {
		super.dismiss();
		NovelRoutePopBottomWindow.dismissPop();
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_novel_route_propmt:
			dismiss();
			break;

		default:
			break;
		}
	}

}
