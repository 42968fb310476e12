/*
 * Shows a full-width share sheet anchored to the bottom, with seven targets and a cancel row, and
 * passes each tap to the caller as an index. Target taps leave the sheet open; the cancel row
 * sends 7 and then closes it. showSheet does not close an earlier sheet; it overwrites the static
 * dlg. The cancel handler and dismissDialog therefore act only on the most recently built sheet.
 */
package com.meldetor.fyq.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldetor.fyq.R;

public class ShareDialog {
	/**
	 * Holds the latest sheet built. Each showSheet overwrites it, and the cancel handler and
	 * dismissDialog read it.
	 */
	private static Dialog dlg;

	private ShareDialog() {

	}

	/**
	 * 显示选择分享框
	 */
	public static Dialog showSheet(Context context,
			final OnActionSheetSelected actionSheetSelected,
			DialogInterface.OnCancelListener cancelListener) {
		dlg = new Dialog(context, R.style.dialog);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.activity_share_dialog, null);
		// 获取窗口管理器的服务
		WindowManager windowManager = ((Activity) context).getWindowManager();
		Window win = dlg.getWindow();
		// 获取屏幕实例
		Display display = windowManager.getDefaultDisplay();
		// With zero decor padding, the sheet spans edge to edge at the display's full pixel width.
		win.getDecorView().setPadding(0, 0, 0, 0);
		win.getDecorView().setBackgroundColor(Color.TRANSPARENT);
		WindowManager.LayoutParams params = dlg.getWindow().getAttributes();
		params.width = display.getWidth();
		dlg.getWindow().setAttributes(params);

		// Indices sent: wechat 0, circle 1, qq 2, zone 3, sina 4, copy 5, collection 6, cancel 7.
		// The lookup order differs, so callers must switch on these numbers and not on the order
		// of the rows.
		LinearLayout ll_share_dialog_wechat = (LinearLayout) layout
				.findViewById(R.id.ll_share_dialog_wechat);
		LinearLayout ll_share_dialog_qq = (LinearLayout) layout
				.findViewById(R.id.ll_share_dialog_qq);
		LinearLayout ll_share_dialog_circle = (LinearLayout) layout
				.findViewById(R.id.ll_share_dialog_circle);
		LinearLayout ll_share_dialog_zone = (LinearLayout) layout
				.findViewById(R.id.ll_share_dialog_zone);
		LinearLayout ll_share_dialog_sina = (LinearLayout) layout
				.findViewById(R.id.ll_share_dialog_sina);
		LinearLayout ll_share_dialog_copy = (LinearLayout) layout
				.findViewById(R.id.ll_share_dialog_copy);
		LinearLayout ll_share_dialog_collection = (LinearLayout) layout
				.findViewById(R.id.ll_share_dialog_collection);
		TextView tv_share_dialog_cancel = (TextView) layout
				.findViewById(R.id.tv_share_dialog_cancel);
		// 微信
		ll_share_dialog_wechat.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A target only passes its index back; the sheet stays open until the caller
				// closes it, for example through dismissDialog.
				actionSheetSelected.onClick(0);
			}
		});
		// 朋友圈
		ll_share_dialog_circle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				actionSheetSelected.onClick(1);
			}
		});
		// QQ
		ll_share_dialog_qq.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				actionSheetSelected.onClick(2);
			}
		});
		// QQ空间
		ll_share_dialog_zone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				actionSheetSelected.onClick(3);
			}
		});
		// 新浪微博
		ll_share_dialog_sina.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				actionSheetSelected.onClick(4);
			}
		});
		// 复制链接
		ll_share_dialog_copy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				actionSheetSelected.onClick(5);
			}
		});
		// 收藏
		ll_share_dialog_collection.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				actionSheetSelected.onClick(6);
			}
		});
		tv_share_dialog_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				actionSheetSelected.onClick(7);
				// The callback runs before the dismiss, so the caller receives 7 while the sheet
				// is still showing. A plain dismiss is not a cancel, so cancelListener does not
				// run here.
				dlg.dismiss();
			}
		});

		// 设置显示位置
		WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
		lp.x = 0;
		// Only x and gravity are set; y keeps its previous value.
		lp.gravity = Gravity.BOTTOM;
		dlg.onWindowAttributesChanged(lp);
		// 设置点击外围不解散
		dlg.setCanceledOnTouchOutside(false);

		// Touching outside will not close the sheet, but the back key still cancels it and then
		// runs this listener if one was given.
		if (cancelListener != null) {
			dlg.setOnCancelListener(cancelListener);
		}
		dlg.dismiss();
		dlg.setContentView(layout);
		dlg.show();

		// The dialog is returned so the caller can close this specific sheet after handling a
		// target.
		return dlg;
	}

	public static void dismissDialog() {
		if (dlg != null) {
			dlg.dismiss();
		}
	}

	public interface OnActionSheetSelected {
		void onClick(int whichButton);
	}
}
