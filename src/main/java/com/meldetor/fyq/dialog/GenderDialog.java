/*
 * Shows a bottom sheet with male, female and cancel buttons that report positions 0, 1 and 2 to an
 * OnActionSheetSelected callback and then dismiss. The sheet spans the display width and takes 23%
 * of its height. The dialog is kept in a static field, which disMissDialog closes and which the
 * handlers read when tapped.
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

public class GenderDialog {


	/**
	 * Latest dialog from showSheet; the click handlers and disMissDialog all act on whatever it
	 * holds at that moment.
	 */
	private static Dialog dlg ;

	private GenderDialog() {}

	/**
	 * showSheet replaces dlg without dismissing an earlier dialog first, so a still-open older
	 * sheet can no longer be closed through disMissDialog.
	 */
	public static Dialog showSheet(Context c, final OnActionSheetSelected actionSheetSelected, DialogInterface.OnCancelListener cancelListener) {
		dlg = new Dialog(c, R.style.dialog);	    // 自定义Dialog的style.xml
		LayoutInflater inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.activity_gender_dialog, null);
		WindowManager m = ((Activity) c).getWindowManager();
		Window win = dlg.getWindow();
		Display d = m.getDefaultDisplay();
		// The 20 px bottom padding keeps the buttons clear of the screen's bottom edge.
		win.getDecorView().setPadding(20, 0, 20, 20);
		win.getDecorView().setBackgroundColor(Color.TRANSPARENT);
		LayoutParams params = dlg.getWindow().getAttributes(); //获取对话框当前的参数值
        // The (int) cast truncates; e.g. a 1920 px tall display gives 441.6, which becomes 441 px.
        params.height = (int) (d.getHeight() * 0.23);    //高度设置为屏幕的0.23
		params.width = d.getWidth();     //宽度设置为屏幕宽度
		dlg.getWindow().setAttributes(params);  //设置生效

		//初始化视图
		TextView tv_gender_male =  (TextView) layout.findViewById(R.id.tv_gender_male);
		TextView tv_gender_female =  (TextView) layout.findViewById(R.id.tv_gender_female);
		TextView tv_head_cancel =  (TextView) layout.findViewById(R.id.tv_head_cancel);



		tv_gender_male.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// 0 is male, per the interface.
				actionSheetSelected.onClick(0);
				dlg.dismiss();
			}
		});
		tv_gender_female.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// 1 is female.
				actionSheetSelected.onClick(1);
				dlg.dismiss();
			}
		});

		tv_head_cancel.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// 2 is cancel; the caller receives it through the same callback as the choices.
				actionSheetSelected.onClick(2);
				dlg.dismiss();
			}
		});



		Window w = dlg.getWindow();

		// 获得窗口对话框的布局参数，以便我们更改
		WindowManager.LayoutParams lp = w.getAttributes();

		// 改变窗口的X和Y位置
		lp.x = 0;
		lp.y = -1000;
		// With BOTTOM gravity, lp.y is an offset from the bottom edge, so the sheet is anchored to
		// the bottom of the screen.
		lp.gravity = Gravity.BOTTOM;
		// 调用容器来传递窗口参数的更改
		dlg.onWindowAttributesChanged(lp);
		// 最后，设置是否点击窗口外部可以取消显示窗口
		dlg.setCanceledOnTouchOutside(false);
		// 设置监听函数以便我们处理取消事件
		if(cancelListener != null)
			dlg.setOnCancelListener(cancelListener);
		dlg.dismiss();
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
	 * pos values are 0 male, 1 female and 2 cancel.
	 */
	public interface OnActionSheetSelected {
		/**
		 * 
		 * @param pos 按钮的返回
		 * 0		男
		 * 1		女
		 * 2		取消
		 */
		void onClick(int pos);
	}

}
