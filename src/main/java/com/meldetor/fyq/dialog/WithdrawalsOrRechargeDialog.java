/*
 * Shows a full-width, centered dialog that displays a title and an amount and collects a password.
 * Actions go to one listener as a code: 0 for the return icon, 1 for confirm with the trimmed
 * password, 2 for the delete icon. All calls share one static Dialog, so each showSheet first
 * dismisses the previous one. Only the return icon dismisses the dialog itself; after confirm it
 * stays open until the caller closes it through disMissDialog or the returned Dialog.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldetor.fyq.R;
import com.meldetor.fyq.tools.Tools;

public class WithdrawalsOrRechargeDialog {

	private WithdrawalsOrRechargeDialog() {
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
			DialogInterface.OnCancelListener cancelListener,String title,String money) {
		disMissDialog();// 先关掉上一个
		dlg = new Dialog(context, R.style.dialog);
		// The keyboard starts hidden, and when it appears the window is resized instead of panned.
		dlg.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
				| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout lay = (LinearLayout) inflater.inflate(
				R.layout.activity_withdrawals_or_recharge_dialog, null);

		// Here the window manager stays local; the context must still be an Activity, or the cast
		// throws.
		WindowManager windowManager = ((Activity) context).getWindowManager();
		Window win = dlg.getWindow();
		Display display = windowManager.getDefaultDisplay();
		// The 20-pixel side padding on a full-width window keeps content off the edges; on a
		// 1080-pixel display the content spans 1040 pixels.
		win.getDecorView().setPadding(20, 0, 20, 0);
		win.getDecorView().setBackgroundColor(Color.TRANSPARENT);
		WindowManager.LayoutParams params = dlg.getWindow().getAttributes();
		params.width = display.getWidth();
		dlg.getWindow().setAttributes(params);
		
		ImageView iv_withdrawals_or_recharge_return = (ImageView)lay.findViewById(R.id.iv_withdrawals_or_recharge_return);
		ImageView iv_withdrawals_or_recharge_delete = (ImageView)lay.findViewById(R.id.iv_withdrawals_or_recharge_delete);
		TextView tv_withdrawals_or_recharge_title = (TextView)lay.findViewById(R.id.tv_withdrawals_or_recharge_title);
		TextView tv_withdrawals_or_recharge_money = (TextView)lay.findViewById(R.id.tv_withdrawals_or_recharge_money);
		final EditText et_withdrawals_or_recharge_password = (EditText)lay.findViewById(R.id.et_withdrawals_or_recharge_password);
		TextView tv_withdrawals_or_recharge_sure = (TextView)lay.findViewById(R.id.tv_withdrawals_or_recharge_sure);
		
		tv_withdrawals_or_recharge_title.setText(title);
		tv_withdrawals_or_recharge_money.setText(money);
		iv_withdrawals_or_recharge_return.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onSelectedListener.onClick(0, null);
				dlg.dismiss();
			}
		});
		tv_withdrawals_or_recharge_sure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A confirm press is forwarded only when Tools.isFastClick() returns false, and
				// the dialog is not dismissed here.
				if(!Tools.isFastClick()){					
					// The second argument is the trimmed password text, which may be empty.
					onSelectedListener.onClick(1,et_withdrawals_or_recharge_password.getText().toString().trim());
				}
			}
		});
		iv_withdrawals_or_recharge_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The listener gets null rather than the erased text, and the password field is
				// emptied afterwards.
				onSelectedListener.onClick(2,null);
				et_withdrawals_or_recharge_password.setText("");
			}
		});
		
		WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
		lp.x = 0;
		lp.gravity = Gravity.CENTER;
		dlg.onWindowAttributesChanged(lp);
		// Outside touches are ignored; the back key cancels and reaches cancelListener when one
		// was given.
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
	public static void disMissDialog() {
		// When no dialog has been shown this does nothing, and dismissing an already dismissed
		// dialog has no effect.
		if (dlg != null)
			dlg.dismiss();
	}

	/* Members */
	private static Dialog dlg;

	public static interface OnActionSheetSelected {
		void onClick(int pos,String password);
	}

}
