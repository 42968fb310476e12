/*
 * Reuses ServiceActivity for the about-us page: the title and the saved "about" URL (empty if
 * unset) go into the intent before super.onCreate runs.
 */
package com.meldetor.fyq.activity;

import android.os.Bundle;

import com.meldetor.fyq.R;
import com.meldetor.fyq.config.MyApplication;

/**
 * 关于我们界面：显示保存的"about"链接
 */
public class AboutUsActivity extends ServiceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("title", getString(R.string.about_us))
				.putExtra("url", MyApplication.instance.user.getString("about", ""));
		super.onCreate(savedInstanceState);
	}
}
