/*
 * Hosts MobileUserListView as a fragment in fl_home_content below a top bar. The bar shows the
 * mobile-user title and the back arrow, hides the right-hand text, and finishes the activity when
 * the arrow is tapped.
 */
package com.meldetor.fyq.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldetor.fyq.R;
import com.meldetor.fyq.activity.bean.BaseFragmentActivity;
import com.meldetor.fyq.view.MobileUserListView;

public class MobileUserActivity extends BaseFragmentActivity {
	private ImageView iv_top_common_return;
	private TextView tv_top_common_title, tv_top_common_right;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mobile_user);
		iv_top_common_return = (ImageView) findViewById(R.id.iv_top_common_return);
		tv_top_common_title = (TextView) findViewById(R.id.tv_top_common_title);
		tv_top_common_right = (TextView) findViewById(R.id.tv_top_common_right);
		tv_top_common_title.setText(R.string.mobile_user);
		iv_top_common_return.setVisibility(View.VISIBLE);
		tv_top_common_right.setVisibility(View.GONE);
		iv_top_common_return.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		// The fragment is committed straight into fl_home_content with no back-stack entry, so
		// going back leaves the activity rather than removing the fragment.
		transaction.add(R.id.fl_home_content, new MobileUserListView()).commit();
	}

}
