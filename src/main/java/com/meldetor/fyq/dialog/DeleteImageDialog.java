/*
 * Builds the delete-image confirmation by calling SureDialog.showSheet with the delete prompt and
 * relabelling its confirm button. The callback and the cancel listener pass straight through to
 * SureDialog.
 */
package com.meldetor.fyq.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import com.meldetor.fyq.R;

/**
 * 删除图片确认框：0 取消，1 删除。沿用SureDialog的布局。
 */
public class DeleteImageDialog {

	private DeleteImageDialog() {
	}

	public static Dialog showSheet(Context context, OnActionSheetSelected actionSheetSelected,
			DialogInterface.OnCancelListener cancelListener) {
		Dialog dlg = SureDialog.showSheet(context, actionSheetSelected, cancelListener,
				context.getResources().getString(R.string.delete_image_prompt));
		((TextView) dlg.findViewById(R.id.tv_sure_sure)).setText(R.string.delete);
		return dlg;
	}

	/**
	 * Adds no methods of its own. It only gives the SureDialog callback a name tied to this
	 * dialog.
	 */
	public interface OnActionSheetSelected extends SureDialog.OnActionSheetSelected {
	}
}
