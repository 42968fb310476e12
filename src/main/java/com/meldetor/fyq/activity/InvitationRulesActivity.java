/*
 * Reuses ServiceActivity for the invitation rules: the title and the saved "inviterules" URL
 * (empty if unset) go into the intent before super.onCreate.
 */
package com.meldetor.fyq.activity;

import android.os.Bundle;

import com.meldetor.fyq.R;
import com.meldetor.fyq.config.MyApplication;

/**
 * 邀请规则界面：显示保存的"inviterules"链接
 */
public class InvitationRulesActivity extends ServiceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("title", getString(R.string.invitation_rules))
				.putExtra("url", MyApplication.instance.user.getString("inviterules", ""));
		super.onCreate(savedInstanceState);
	}
}
