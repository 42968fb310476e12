/*
 * Reuses ServiceActivity for the beginners' guide: the title and the saved "help" URL (empty if
 * unset) go into the intent before super.onCreate.
 */
package com.meldetor.fyq.activity;

import android.os.Bundle;

import com.meldetor.fyq.R;
import com.meldetor.fyq.config.MyApplication;

/**
 * 新手指南界面：显示保存的"help"链接
 */
public class BeginnersActivity extends ServiceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("title", getString(R.string.beginners))
				.putExtra("url", MyApplication.instance.user.getString("help", ""));
		super.onCreate(savedInstanceState);
	}
}
