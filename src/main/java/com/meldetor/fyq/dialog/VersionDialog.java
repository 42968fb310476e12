/*
 * Shows the version update prompt on SureDialog's layout, with "later" and "update" labels. The
 * dialog last shown is kept in a static field, so dismissDialog can close it from any caller
 * without a reference.
 */
package com.meldetor.fyq.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import com.meldetor.fyq.R;

/**
 * 版本更新提示框：0 以后再说，1 立即更新。沿用SureDialog的布局。
 */
public class VersionDialog {
	/**
	 * Only the latest dialog is kept, and each showSheet call replaces the reference.
	 */
	private static Dialog dlg;

	private VersionDialog() {
	}

	public static Dialog showSheet(Context context, OnActionSheetSelected actionSheetSelected,
			DialogInterface.OnCancelListener cancelListener, String content) {
		dlg = SureDialog.showSheet(context, actionSheetSelected, cancelListener, content);
		((TextView) dlg.findViewById(R.id.tv_sure_cancel)).setText(R.string.later);
		((TextView) dlg.findViewById(R.id.tv_sure_sure)).setText(R.string.update);
		// 必须选择一项，返回键不关闭
		dlg.setCancelable(false);
		return dlg;
	}

	public static void dismissDialog() {
		// Does nothing if no dialog has been shown yet.
		if (dlg != null) {
			dlg.dismiss();
		}
	}

	public interface OnActionSheetSelected extends SureDialog.OnActionSheetSelected {
	}
}
