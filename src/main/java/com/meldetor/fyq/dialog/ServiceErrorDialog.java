/*
 * Shows a centred error box with the given message as its text and one confirm button. The button
 * passes index 0 to the caller and closes the box. showSheet closes any box still held in the
 * static dlg before it builds a new one, and dismissDialog lets other code close the current box.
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

public class ServiceErrorDialog {
	/**
	 * The one error box this class tracks. It is replaced on each showSheet call.
	 */
	private static Dialog dlg;

	/**
	 * Holds the window manager of the last Activity passed in. It is set and read only within
	 * showSheet.
	 */
	private static WindowManager windowManager;

	private ServiceErrorDialog() {

	}

	/**
	 * 显示错误提示框
	 */
	public static Dialog showSheet(Context context,
			final OnActionSheetSelected actionSheetSelected,
			DialogInterface.OnCancelListener cancelListener, String error) {
		dismissDialog();// 先关掉上一个
		dlg = new Dialog(context, R.style.dialog);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.activity_service_error_dialog, null);
		// 获取窗口管理器的服务
		windowManager = ((Activity) context).getWindowManager();
		Window win = dlg.getWindow();
		// 获取屏幕实例
		Display display = windowManager.getDefaultDisplay();
		win.getDecorView().setPadding(0, 0, 0, 0);
		win.getDecorView().setBackgroundColor(Color.TRANSPARENT);
		WindowManager.LayoutParams params = dlg.getWindow().getAttributes();
		// Width is 80% of the display width, truncated: 1080 pixels gives 864.
		params.width = (int) (display.getWidth() * 0.8);
		dlg.getWindow().setAttributes(params);

		TextView tv_service_error = (TextView) layout
				.findViewById(R.id.tv_service_error);
		TextView tv_service_error_sure = (TextView) layout
				.findViewById(R.id.tv_service_error_sure);

		// 错误提示信息
		tv_service_error.setText(error);
		// 确定
		tv_service_error_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 0 is the only index this box sends. The back key cancels instead and reaches
				// cancelListener if one was given.
				actionSheetSelected.onClick(0);
				dlg.dismiss();
			}
		});

		// 设置显示位置
		Window w = dlg.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.x = 0;
		lp.gravity = Gravity.CENTER;
		dlg.onWindowAttributesChanged(lp);
		// 设置点击外围不解散
		dlg.setCanceledOnTouchOutside(false);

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
