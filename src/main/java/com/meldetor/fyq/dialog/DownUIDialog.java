/*
 * Inflates the activity_down_uc_dialog layout and wires its tv_down_uc button to start a
 * DownLoadManager download. The link comes from the "down_link_uc" entry of MyApplication's user
 * data. getView hands the inflated view out so it can be placed in a dialog elsewhere.
 */
package com.meldetor.fyq.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldetor.fyq.R;
import com.meldetor.fyq.config.MyApplication;
import com.meldetor.fyq.tools.DownLoadManager;

public class DownUIDialog {
	private LinearLayout layout;
	public DownUIDialog(final Context c) {
		LayoutInflater inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layout = (LinearLayout) inflater.inflate(R.layout.activity_down_uc_dialog, null);
		//初始化视图
		TextView tv_down_uc =(TextView) layout.findViewById(R.id.tv_down_uc);
		tv_down_uc.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// The link is read on each tap, not at construction. A missing key passes a null
				// URL, and a non-String value throws ClassCastException.
				new DownLoadManager(c, (String) MyApplication.instance.user.getAll().get("down_link_uc")).showDownloadDialog();
			}
		});

	}
	
	public View getView(){
		return layout;
	}


}
