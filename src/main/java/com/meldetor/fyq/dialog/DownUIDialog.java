package com.meldetor.fyq.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldetor.fyq.R;

/**
 * Only inflates the download layout and hands it out as a view. It creates no Dialog itself.
 */
public class DownUIDialog {
	private LinearLayout layout;
	public DownUIDialog(Context c) {
		LayoutInflater inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layout = (LinearLayout) inflater.inflate(R.layout.activity_down_uc_dialog, null);
		//初始化视图
		TextView tv_down_uc =(TextView) layout.findViewById(R.id.tv_down_uc);
		tv_down_uc.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {

			}
		});

	}
	
	/**
	 * Returns the same inflated layout every time, so it can be attached to only one parent.
	 */
	public View getView(){
		return layout;
	}


}
