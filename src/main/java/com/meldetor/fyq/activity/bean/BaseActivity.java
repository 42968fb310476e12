/*
 * Base for plain activities that connects every subclass to app-wide services. onCreate configures
 * MobclickAgent analytics and registers the instance with the ActivityPageManager singleton.
 * onResume and onPause forward to MobclickAgent and JPushInterface as matched pairs, and onDestroy
 * passes the activity to DialogFactory.close. Subclasses also get fade-animated launch helpers and
 * a way to cancel tagged requests.
 */
package com.meldetor.fyq.activity.bean;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.meldetor.fyq.R;
import com.meldetor.fyq.config.ActivityPageManager;
import com.meldetor.fyq.config.MyApplication;
import com.meldetor.fyq.dialog.DialogFactory;
import com.meldetor.fyq.tools.ToastUtils;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//统计不启用activity页面统计功能。
		MobclickAgent.openActivityDurationTrack(false);
		// Sets the session continuation interval to 1000 ms before the SDK is started on the next
		// line.
		MobclickAgent.setSessionContinueMillis(1000);
		MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(this, "YOUR_UMENG_APPKEY", "Umeng", MobclickAgent.EScenarioType.E_UM_NORMAL));
		//设置Activity, App的场景类型
		MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
		
		// Runs once per created instance, after the analytics setup above.
		ActivityPageManager.getInstance().addActivity(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		ToastUtils.cancelToast();
		//统计时长
		JPushInterface.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		//统计时长
		JPushInterface.onResume(this);
	}
	
	protected void startActivity(Class<?> targetActivity) {
		Intent intent = new Intent(this, targetActivity);
		startActivity(intent);
		// This call must come after startActivity so that the fade_in/fade_out pair replaces the
		// default transition for this launch.
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}
	
	protected void startActivity(Class<?> targetActivity,String index) {
		Intent intent = new Intent(this, targetActivity);
		// The launched activity reads the value back as a String extra under the key "index".
		intent.putExtra("index",index);
		startActivity(intent);
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

	/**
	 * Cancels queued requests for each tag in turn. With no tags, or with no queue yet on
	 * MyApplication, it does nothing.
	 */
	protected void closeRequest(String... tags) {
		// 取消请求队列中指定tag的请求
		if (MyApplication.instance.queues != null) {
			for (int i = 0; i < tags.length; i++) {
				MyApplication.instance.queues.cancelAll(tags[i]);
			}
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		DialogFactory.close(this);
	}
}
