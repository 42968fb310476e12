/*
 * Shows the first-launch guide. Tapping start records that the guide was seen and restarts the
 * launch flow at SplashActivity.
 */
package com.meldetor.fyq.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.meldetor.fyq.R;
import com.meldetor.fyq.activity.bean.BaseActivity;

/**
 * 首次启动的引导页，点击开始后进入正常的启动流程
 */
public class GuideActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		findViewById(R.id.tv_guide_start).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// commit writes isFirst=false to the "config" preferences synchronously, so the
				// flag is stored before SplashActivity starts.
				getSharedPreferences("config", MODE_PRIVATE).edit().putBoolean("isFirst", false).commit();
				// 清掉栈中空白的启动页，重新启动
				Intent intent = new Intent(GuideActivity.this, SplashActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
				finish();
			}
		});
	}
}
