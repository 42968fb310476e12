/*
 * Shows a full-width share sheet anchored to the bottom, with six targets and a cancel row. Each
 * target passes a fixed index to the caller and leaves the sheet open, so the caller decides when
 * to close it, for example through dismissDialog. The cancel row only closes the sheet and sends
 * no index. showSheet first closes any sheet held in the static dlg, then builds a fresh one,
 * wires the rows, positions it and shows it.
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

public class InvitedDialog {
	/**
	 * The one sheet this class tracks. showSheet replaces it, and the cancel handler and
	 * dismissDialog close whatever it holds.
	 */
	private static Dialog dlg;

	private InvitedDialog() {

	}

	/**
	 * 显示分享选择框
	 */
	public static Dialog showSheet(Context context, final OnActionSheetSelected actionSheetSelected, DialogInterface.OnCancelListener cancelListener) {
		dismissDialog();// 先关掉上一个
		dlg = new Dialog(context, R.style.dialog);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.activity_invited_dialog, null);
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

		// The rows are looked up in one order but send indices in another: wechat 0, circle 1, qq
		// 2, zone 3, sina 4, copy 5. Callers must match on these numbers.
		LinearLayout ll_share_dialog_wechat = (LinearLayout) layout.findViewById(R.id.ll_share_dialog_wechat);
		LinearLayout ll_share_dialog_qq = (LinearLayout) layout.findViewById(R.id.ll_share_dialog_qq);
		LinearLayout ll_share_dialog_circle = (LinearLayout) layout.findViewById(R.id.ll_share_dialog_circle);
		LinearLayout ll_share_dialog_zone = (LinearLayout) layout.findViewById(R.id.ll_share_dialog_zone);
		LinearLayout ll_share_dialog_sina = (LinearLayout) layout.findViewById(R.id.ll_share_dialog_sina);
		LinearLayout ll_share_dialog_copy = (LinearLayout) layout.findViewById(R.id.ll_share_dialog_copy);
		TextView tv_share_dialog_cancel = (TextView) layout.findViewById(R.id.tv_share_dialog_cancel);
		// 微信
		ll_share_dialog_wechat.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Picking a target does not close the sheet; only cancel, the back key or
				// dismissDialog does.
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
		tv_share_dialog_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel closes the sheet without calling actionSheetSelected. A plain dismiss is
				// not a cancel, so cancelListener does not run either; the caller learns of it
				// only through a dismiss listener set on the returned dialog.
				dlg.dismiss();
			}
		});

		// 设置显示位置
		Window w = dlg.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.x = 0;
		// Only x and gravity are set here; y keeps whatever value the window already had.
		lp.gravity = Gravity.BOTTOM;
		dlg.onWindowAttributesChanged(lp);
		// 设置点击外围不解散
		dlg.setCanceledOnTouchOutside(false);

		// With a null cancelListener the back key still closes the sheet, and nothing is told.
		if (cancelListener != null) {
			dlg.setOnCancelListener(cancelListener);
		}
		dlg.setContentView(layout);
		dlg.show();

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
