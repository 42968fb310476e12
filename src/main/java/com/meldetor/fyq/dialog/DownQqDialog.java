/*
 * Shows a centred dialog with a single button; a tap opens a DownLoadManager download dialog for
 * the given URL and then closes this one. The class is used through instances, and each instance
 * keeps its latest dialog, context and URL in fields. dismissDialog closes that stored dialog, and
 * the cancel listener does the same on the back key.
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
import com.meldetor.fyq.tools.DownLoadManager;

public class DownQqDialog {


	/**
	 * Stored so the click handler reads them when the button is tapped; a later showSheet on the
	 * same instance changes which URL and context it uses.
	 */
	private String mUrl;
	private Context mContext;

	private Dialog dlg ;

	/**
	 * c must be an Activity because of the cast below.
	 */
	public Dialog showSheet(Context c,String url ) {
		this.mContext=c;
		this.mUrl=url;
		dlg = new Dialog(c, R.style.dialog);	    // 自定义Dialog的style.xml
		LayoutInflater inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.activity_down_qq_dialog, null);
		WindowManager m = ((Activity) c).getWindowManager();
		Window win = dlg.getWindow();
		Display d = m.getDefaultDisplay();
		win.getDecorView().setBackgroundColor(Color.TRANSPARENT);
		LayoutParams params = dlg.getWindow().getAttributes(); //获取对话框当前的参数值

		//初始化视图
		TextView tv_down_uc =(TextView) layout.findViewById(R.id.tv_down_uc);
		tv_down_uc.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Uses the fields, not the parameters, so the latest showSheet values are used.
				DownLoadManager downLoadManager =new DownLoadManager(mContext,mUrl);
				downLoadManager.showDownloadDialog();
				dlg.dismiss();
			}
		});

		Window w = dlg.getWindow();
		// 获得窗口对话框的布局参数，以便我们更改
		WindowManager.LayoutParams lp = w.getAttributes();
		// 改变窗口的X位置
		lp.x = 0;
		lp.gravity = Gravity.CENTER;
		// 调用容器来传递窗口参数的更改
		dlg.onWindowAttributesChanged(lp);
		// 最后，设置是否点击窗口外部可以取消显示窗口
		dlg.setCanceledOnTouchOutside(false);
		// 设置监听函数以便我们处理取消事件

		dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dlg.dismiss();
			}
		});
		dlg.dismiss();
		dlg.setContentView(layout);
		dlg.show();
		return dlg;
	}


	/**
	 * Does nothing if showSheet has never been called on this instance.
	 */
	public void dismissDialog(){

		if (dlg != null){
            dlg.dismiss();
        }
	}


}
