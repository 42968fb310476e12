/*
 * Shows a confirm/cancel dialog with a caller-supplied message, stretched to the display width and
 * centred, and reports the tapped button to an OnActionSheetSelected callback. The dialog lives in
 * a static field, so showSheet first closes any earlier one and disMissDialog can close the
 * current one from anywhere. Each button handler reports its choice before it dismisses.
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
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldetor.fyq.R;

public class AlipayDialog {


	/**
	 * Holds the most recently created dialog and is shared by showSheet, both click handlers and
	 * disMissDialog; the handlers read it when clicked, so they dismiss whatever dialog is current
	 * at that moment.
	 */
	private static Dialog dlg ;

	private AlipayDialog() {}

	/**
	 * c is cast to Activity for its WindowManager, so passing any other Context throws
	 * ClassCastException.
	 */
	public static Dialog showSheet(Context c, String msg, final OnActionSheetSelected actionSheetSelected, DialogInterface.OnCancelListener cancelListener) {
		// Dismissing before dlg is reassigned means a repeated call does not leave the older
		// dialog on screen after it is no longer reachable.
		disMissDialog();// 先关掉上一个
		dlg = new Dialog(c, R.style.dialog);	    // 自定义Dialog的style.xml
		LayoutInflater inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.activity_alipay_dialog, null);
		WindowManager m = ((Activity) c).getWindowManager();
		Window win = dlg.getWindow();
		Display d = m.getDefaultDisplay();
		// Combined with the full display width set below, the 20 px side padding keeps the content
		// inset from both screen edges.
		win.getDecorView().setPadding(20, 0, 20, 0);
		win.getDecorView().setBackgroundColor(Color.TRANSPARENT);
		LayoutParams params = dlg.getWindow().getAttributes(); //获取对话框当前的参数值
		params.width = d.getWidth();     //宽度设置为屏幕宽度
		dlg.getWindow().setAttributes(params);  //设置生效

		//初始化视图
		TextView tv_alipay_dialog_cancel =  (TextView) layout.findViewById(R.id.tv_alipay_dialog_cancel);
		TextView tv_alipay_dialog_sure =  (TextView) layout.findViewById(R.id.tv_alipay_dialog_sure);
		TextView tv_message_info = (TextView) layout.findViewById(R.id.tv_message_info);

		tv_message_info.setText(msg);

		tv_alipay_dialog_cancel.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// 0 is the cancel position; the callback runs before the dialog is dismissed.
				actionSheetSelected.onClick(0);
				dlg.dismiss();
			}
		});
		tv_alipay_dialog_sure.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// 1 is the confirm position.
				actionSheetSelected.onClick(1);
				dlg.dismiss();
			}
		});

		Window w = dlg.getWindow();

		// 获得窗口对话框的布局参数，以便我们更改
		WindowManager.LayoutParams lp = w.getAttributes();

		// 改变窗口的X位置
		lp.x = 0;
		// Gravity.CENTER with x = 0 puts the dialog in the middle of the screen.
		lp.gravity = Gravity.CENTER;
		// 调用容器来传递窗口参数的更改
		dlg.onWindowAttributesChanged(lp);
		// 最后，设置是否点击窗口外部可以取消显示窗口
		dlg.setCanceledOnTouchOutside(false);
		// 设置监听函数以便我们处理取消事件
		if(cancelListener != null)
			dlg.setOnCancelListener(cancelListener);
		// The content view is set after the window attributes, and show comes last, so the dialog
		// appears with its final layout.
		dlg.setContentView(layout);
		dlg.show();
		return dlg;
	}

	/**
	 * 销毁Dialog
	 */
	public static void disMissDialog(){
		if (dlg != null){
            dlg.dismiss();
        }
	}

	/**
	 * Callback for the two buttons: pos 0 is cancel and pos 1 is confirm.
	 */
	public interface OnActionSheetSelected {
		/**
		 * 
		 * @param pos 按钮的返回
		 * 0		取消
		 * 1		确定
		 */
		void onClick(int pos);
	}

}
