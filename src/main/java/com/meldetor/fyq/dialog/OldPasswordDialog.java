/*
 * Shows a centred dialog with two buttons, cancel and sure, which pass 0 or 1 to the caller and
 * then close it. showSheet overwrites the static dlg without closing an earlier dialog. The
 * handlers and disMissDialog therefore act on the most recently built one. Its side inset is
 * computed through Tools rather than given as fixed pixels.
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
import com.meldetor.fyq.tools.Tools;

public class OldPasswordDialog {
	/**
	 * Holds the latest dialog built. The handlers and disMissDialog read it when they run.
	 */
	private static Dialog dlg;

	private OldPasswordDialog() {

	}

	/**
	 * 显示选择框
	 */
	public static Dialog showSheet(Context context,
			final OnActionSheetSelected actionSheetSelected,
			DialogInterface.OnCancelListener cancelListener) {
		dlg = new Dialog(context, R.style.dialog);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.activity_old_password_dialog, null);
		// 获取窗口管理器的服务
		WindowManager windowManager = ((Activity) context).getWindowManager();
		Window win = dlg.getWindow();
		// 获取屏幕实例
		Display display = windowManager.getDefaultDisplay();
		// Each side inset is whatever Tools.dip2px returns for 40.0F with this context, so it can
		// differ from device to device, unlike the fixed 20-pixel insets used elsewhere.
		win.getDecorView().setPadding(Tools.dip2px(context, 40.0F), 0,
				Tools.dip2px(context, 40.0F), 0);
		win.getDecorView().setBackgroundColor(Color.TRANSPARENT);
		WindowManager.LayoutParams params = dlg.getWindow().getAttributes();
		params.width = display.getWidth();
		dlg.getWindow().setAttributes(params);

		TextView tv_old_password_cancel = (TextView) layout
				.findViewById(R.id.tv_old_password_cancel);
		TextView tv_old_password_sure = (TextView) layout
				.findViewById(R.id.tv_old_password_sure);

		tv_old_password_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel sends 0 and sure sends 1. The dialog closes after the callback returns,
				// so the callback can still read views in the dialog.
				actionSheetSelected.onClick(0);
				dlg.dismiss();
			}
		});
		tv_old_password_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				actionSheetSelected.onClick(1);
				dlg.dismiss();
			}
		});

		// 设置显示位置
		Window w = dlg.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.x = 0;
		// With CENTER gravity the dialog sits mid-screen, and y is left unset.
		lp.gravity = Gravity.CENTER;
		dlg.onWindowAttributesChanged(lp);
		// 设置点击外围不解散
		dlg.setCanceledOnTouchOutside(false);

		// Touching outside is ignored, but the back key cancels and reaches cancelListener if it
		// is non-null.
		if (cancelListener != null) {
			dlg.setOnCancelListener(cancelListener);
		}
		dlg.dismiss();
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
