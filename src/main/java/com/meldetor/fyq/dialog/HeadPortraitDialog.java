/*
 * Builds and shows a sheet anchored to the bottom of the screen, with three text rows; a tap
 * passes the row's index to the caller and then closes the sheet. showSheet first closes any sheet
 * still held in the static dlg. It then builds a new Dialog, sizes it to the full display width,
 * wires the row handlers, pins it to the bottom and shows it. disMissDialog closes whatever dlg
 * holds, so this class tracks one sheet at a time.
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

public class HeadPortraitDialog {
	/**
	 * The one sheet this class tracks. Each showSheet call replaces it, and the click handlers and
	 * disMissDialog read it when they run.
	 */
	private static Dialog dlg;

	private HeadPortraitDialog() {

	}

	/**
	 * 显示选择框
	 */
	public static Dialog showSheet(Context context,
			final OnActionSheetSelected actionSheetSelected,
			DialogInterface.OnCancelListener cancelListener) {
		disMissDialog();// 先关掉上一个
		dlg = new Dialog(context, R.style.dialog);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout is inflated with a null parent and is attached only by setContentView further
		// down. The context must be an Activity, because its window manager is read below through
		// a cast that throws for any other Context.
		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.activity_head_portrait_dialog, null);
		// 获取窗口管理器的服务
		WindowManager windowManager = ((Activity) context).getWindowManager();
		Window win = dlg.getWindow();
		// 获取屏幕实例
		Display display = windowManager.getDefaultDisplay();
		win.getDecorView().setPadding(20, 0, 20, 20);
		win.getDecorView().setBackgroundColor(Color.TRANSPARENT);
		WindowManager.LayoutParams params = dlg.getWindow().getAttributes();
		// Width is the display's full pixel width, for example 1080 on a 1080-pixel-wide screen.
		// The 20-pixel side padding set above leaves the content 40 pixels narrower than that.
		params.width = display.getWidth();
		dlg.getWindow().setAttributes(params);

		TextView tv_head_photograph = (TextView) layout
				.findViewById(R.id.tv_head_photograph);
		TextView tv_head_album = (TextView) layout
				.findViewById(R.id.tv_head_album);
		TextView tv_head_cancel = (TextView) layout
				.findViewById(R.id.tv_head_cancel);

		tv_head_photograph.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Indices sent are 0 photograph, 1 album and 2 cancel. A new sheet closes the older
				// one first, so dlg is the sheet tapped.
				actionSheetSelected.onClick(0);
				dlg.dismiss();
			}
		});
		tv_head_album.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				actionSheetSelected.onClick(1);
				dlg.dismiss();
			}
		});
		tv_head_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				actionSheetSelected.onClick(2);
				dlg.dismiss();
			}
		});

		// 设置显示位置
		Window w = dlg.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.x = 0;
		final int cMakeBottom = -1000;
		// With BOTTOM gravity, y is an offset from the bottom edge, and the negative value pushes
		// the window down toward that edge.
		lp.y = cMakeBottom;
		lp.gravity = Gravity.BOTTOM;
		// Touching outside will not close the sheet, but the back key still cancels it and reaches
		// cancelListener when one was given.
		dlg.onWindowAttributesChanged(lp);
		// 设置点击外围不解散
		dlg.setCanceledOnTouchOutside(false);

		if (cancelListener != null) {
			dlg.setOnCancelListener(cancelListener);
		}
		dlg.setContentView(layout);
		dlg.show();

		// The dialog is returned so the caller can also act on this particular sheet.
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
