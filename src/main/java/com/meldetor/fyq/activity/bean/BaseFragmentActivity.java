/*
 * Base for support-library FragmentActivity screens that gives them the same lifecycle wiring as
 * BaseActivity. onCreate configures MobclickAgent and registers the page with ActivityPageManager.
 * onResume and onPause report to MobclickAgent and JPushInterface, and onDestroy closes dialogs
 * through DialogFactory. The launch and request-cancelling helpers match the plain-activity base,
 * so a screen can switch base classes without changing its calls.
 */
package com.meldetor.fyq.activity.bean;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import cn.jpush.android.api.JPushInterface;

import com.meldetor.fyq.R;
import com.meldetor.fyq.config.ActivityPageManager;
import com.meldetor.fyq.config.MyApplication;
import com.meldetor.fyq.dialog.DialogFactory;
import com.meldetor.fyq.tools.ToastUtils;
import com.umeng.analytics.MobclickAgent;

public class BaseFragmentActivity extends FragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//统计不启用activity页面统计功能。
		MobclickAgent.openActivityDurationTrack(false);
		// Passes a 1000 ms session-continuation interval to the analytics SDK.
		MobclickAgent.setSessionContinueMillis(1000);
		MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(this, "YOUR_UMENG_APPKEY", "Umeng", MobclickAgent.EScenarioType.E_UM_NORMAL));
		//设置Activity, App的场景类型
		MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
		
		ActivityPageManager.getInstance().addActivity(this);
	}

	protected void startActivity(Class<?> targetActivity) {
		Intent intent = new Intent(this, targetActivity);
		// The Intent argument selects the framework overload, not this Class overload, so the call
		// does not recurse.
		startActivity(intent);
		// Applies the fade pair to the launch just issued; placed before startActivity, it would
		// not affect this launch.
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}
	
	protected void startActivity(Class<?> targetActivity,String index) {
		Intent intent = new Intent(this, targetActivity);
		// Stores index under the key "index" as a String extra for the target screen.
		intent.putExtra("index",index);
		startActivity(intent);
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		ToastUtils.cancelToast();
		//统计时长
		JPushInterface.onPause(this);
	}
	
	protected void closeRequest(String... tags) {
		// 取消请求队列中指定tag的请求
		if (MyApplication.instance.queues != null) {
			// Loops over the varargs tags; an empty call leaves the queue untouched, and a queue
			// that is still null is skipped entirely.
			for (int i = 0; i < tags.length; i++) {
				MyApplication.instance.queues.cancelAll(tags[i]);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		//统计时长
		JPushInterface.onResume(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs after super.onDestroy, handing this activity to DialogFactory.close.
		DialogFactory.close(this);
	}
}
