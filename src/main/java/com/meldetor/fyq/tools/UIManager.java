/*
 * Builds the styled loading dialog and dismisses dialogs safely from any thread.
 */
package com.meldetor.fyq.tools;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.meldetor.fyq.R;

public class UIManager {

	/** 加载中对话框(未显示) */
	public static Dialog getLoadingDialog(Context context) {
		Dialog dialog = new Dialog(context, R.style.netLoadingDialog);
		dialog.setContentView(R.layout.custom_progress_dialog);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	/** 关闭正在显示的对话框，可在子线程调用 */
	public static void dismissDialog(final Dialog dialog) {
		// Off the main thread, the call posts itself to the main looper, where the second branch
		// does the work; a null dialog, or one not showing, is ignored.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					dismissDialog(dialog);
				}
			});
		} else if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
