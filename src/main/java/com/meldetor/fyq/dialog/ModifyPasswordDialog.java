/*
 * Shows a sheet anchored to the bottom, with three text rows and a height fixed to a fraction of
 * the display height. A tap passes index 0, 1 or 2 to the caller and then closes the sheet.
 * showSheet closes any sheet still held in the static dlg before it builds the new one, and
 * disMissDialog closes whatever dlg holds.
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

public class ModifyPasswordDialog {
	/**
	 * The one sheet this class tracks. It is replaced on each showSheet call and read by the
	 * handlers and disMissDialog.
	 */
	private static Dialog dlg;

	private ModifyPasswordDialog() {

	}

	/**
	 * 显示选择框
	 */
	public static Dialog showSheet(Context context,
			final OnActionSheetSelected actionSheetSelected,
			DialogInterface.OnCancelListener cancelListener) {
		disMissDialog();// 先关掉上一个
		dlg = new Dialog(context, R.style.dialog);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.activity_modifypassword_dialog, null);
		// 获取窗口管理器的服务
		WindowManager windowManager = ((Activity) context).getWindowManager();
		Window win = dlg.getWindow();
		// 获取屏幕实例
		Display display = windowManager.getDefaultDisplay();
		win.getDecorView().setPadding(20, 0, 20, 20);
		win.getDecorView().setBackgroundColor(Color.TRANSPARENT);
		WindowManager.LayoutParams params = dlg.getWindow().getAttributes();
		// Height is 23% of the display height, truncated to int: a 1920-pixel-high screen gives
		// 441.6, stored as 441. The layout has to fit within that height.
		params.height = (int) (display.getHeight() * 0.23);
		params.width = display.getWidth();
		dlg.getWindow().setAttributes(params);

		TextView tv_modifypassword_old = (TextView) layout
				.findViewById(R.id.tv_modifypassword_old);
		TextView tv_modifypassword_phone = (TextView) layout
				.findViewById(R.id.tv_modifypassword_phone);
		TextView tv_modifypassword_cancel = (TextView) layout
				.findViewById(R.id.tv_modifypassword_cancel);

		// The old row sends 0, the phone row 1 and cancel 2. Each one calls back first and closes
		// afterwards, so the callback runs while the sheet is still showing.
		tv_modifypassword_old.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				actionSheetSelected.onClick(0);
				dlg.dismiss();
			}
		});
		tv_modifypassword_phone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				actionSheetSelected.onClick(1);
				dlg.dismiss();
			}
		});
		tv_modifypassword_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				actionSheetSelected.onClick(2);
				dlg.dismiss();
			}
		});

		// 设置显示位置
		Window w = dlg.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.x = 0;
		final int cMakeBottom = -1000;
		// With BOTTOM gravity, y counts from the bottom edge, and the negative value pushes the
		// window down toward it.
		lp.y = cMakeBottom;
		lp.gravity = Gravity.BOTTOM;
		dlg.onWindowAttributesChanged(lp);
		// 设置点击外围不解散
		dlg.setCanceledOnTouchOutside(false);

		// Without a listener, the back key still closes the sheet, but no callback runs.
		if (cancelListener != null) {
			dlg.setOnCancelListener(cancelListener);
		}
		dlg.setContentView(layout);
		dlg.show();

		return dlg;
	}

	public static void disMissDialog() {
		if (dlg != null) {
			dlg.dismiss();
		}
	}

	public interface OnActionSheetSelected {
		void onClick(int whichButton);
	}
}
