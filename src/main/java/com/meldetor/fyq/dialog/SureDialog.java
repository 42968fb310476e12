/*
 * Shows a centered confirmation dialog with a message and two buttons, and reports the choice to
 * the caller's listener as 0 for cancel or 1 for sure. All calls share one static Dialog, so
 * showSheet dismisses the previous one before building the next, and dismissDialog closes
 * whichever one is current. The window takes 80% of the display width and has a transparent,
 * unpadded decor, so only the inflated layout is visible.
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

public class SureDialog {

	private SureDialog() {
	}

	/**
	 * 显示菜单
	 * 
	 * @param context
	 *            上下文
	 * @param onSelectedListener
	 *            菜单回调接口
	 */
	public static Dialog showSheet(Context context, final OnActionSheetSelected onSelectedListener,
			DialogInterface.OnCancelListener cancelListener,String content) {
		dismissDialog();// 先关掉上一个
		dlg = new Dialog(context, R.style.dialog);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout lay = (LinearLayout) inflater.inflate(
				R.layout.activity_sure_dialog, null);

		// The context must be an Activity, or this cast throws ClassCastException; the window
		// manager is also kept in the shared static field.
		windowManager = ((Activity) context).getWindowManager();
		Window win = dlg.getWindow();
		Display display = windowManager.getDefaultDisplay();
		win.getDecorView().setPadding(0, 0, 0, 0);
		win.getDecorView().setBackgroundColor(Color.TRANSPARENT);
		WindowManager.LayoutParams params = dlg.getWindow().getAttributes();
		// On a display 1080 pixels wide, the dialog is 864 pixels wide.
		params.width = (int) (display.getWidth() * 0.80);
		dlg.getWindow().setAttributes(params);
		TextView tv_sure = (TextView) lay.findViewById(R.id.tv_sure);
		TextView tv_sure_cancel = (TextView)lay.findViewById(R.id.tv_sure_cancel);
		TextView tv_sure_sure = (TextView)lay.findViewById(R.id.tv_sure_sure);
		tv_sure.setText(content);
		tv_sure_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The listener runs before the dialog closes; a null onSelectedListener makes the
				// click throw NullPointerException.
				onSelectedListener.onClick(0);
				dlg.dismiss();
			}
		});
		tv_sure_sure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onSelectedListener.onClick(1);
				dlg.dismiss();
			}
		});
		Window w = dlg.getWindow();
		// lp is the window's live attribute object, so setting x and gravity changes the window
		// directly before the callback passes it on.
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.x = 0;
		lp.gravity = Gravity.CENTER;
		dlg.onWindowAttributesChanged(lp);
		// Outside touches do nothing; the back key cancels and reaches cancelListener, not
		// onSelectedListener.
		dlg.setCanceledOnTouchOutside(false);
		if (cancelListener != null)
			dlg.setOnCancelListener(cancelListener);
		
		dlg.setContentView(lay);
		dlg.show();

		return dlg;
	}

	/**
	 * 隐藏对话框
	 */
	public static void dismissDialog() {
		if (dlg != null)
			dlg.dismiss();
	}

	/* Members */
	private static Dialog dlg;
	private static WindowManager windowManager;
	public static interface OnActionSheetSelected {
		void onClick(int pos);
	}


}
