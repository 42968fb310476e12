/*
 * Base fragment that keeps its host activity and turns ViewPager page switches and show/hide
 * switches into one visibility flag with onVisible/onInvisible callbacks. Subclasses implement
 * lazyLoad, which onVisible calls, so data loads only when the page can be seen. It also cancels
 * queued requests by tag and starts activities with a fade transition.
 */
package com.meldetor.fyq.fragment.bean;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.meldetor.fyq.R;
import com.meldetor.fyq.config.MyApplication;

/**
 * Fragment基类：可见性回调(懒加载)、取消请求、页面跳转
 */
public abstract class BaseFragment extends Fragment {
	/**
	 * Set in onAttach; the startActivity helpers use it, so they need the fragment to be attached
	 * first.
	 */
	protected FragmentActivity fa;
	protected boolean isVisible;// 当前是否对用户可见

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		fa = (FragmentActivity) activity;
	}

	/** ViewPager 中切换 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		changeVisible(isVisibleToUser);
	}

	/** show/hide 切换 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		changeVisible(!hidden);
	}

	/**
	 * Both visibility sources go through here, so subclasses see one flag and one pair of
	 * callbacks however the fragment is switched.
	 */
	private void changeVisible(boolean visible) {
		isVisible = visible;
		if (visible) {
			onVisible();
		} else {
			onInvisible();
		}
	}

	/**
	 * Runs lazyLoad every time the fragment becomes visible, not only the first time; a subclass
	 * that should load once must guard that itself.
	 */
	protected void onVisible() {
		lazyLoad();
	}

	protected void onInvisible() {
	}

	/** 可见时加载数据 */
	protected abstract void lazyLoad();

	/** 取消请求队列中指定tag的请求 */
	protected void closeRequest(String... tags) {
		// With no queue there is nothing to cancel, so the call does nothing; with no tags the
		// loop runs zero times.
		if (MyApplication.instance.queues != null) {
			for (int i = 0; i < tags.length; i++) {
				MyApplication.instance.queues.cancelAll(tags[i]);
			}
		}
	}

	protected void startActivity(Class<?> targetActivity) {
		startActivity(new Intent(fa, targetActivity));
		// Must follow startActivity so the fade pair replaces the default transition for this
		// launch.
		fa.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

	protected void startActivity(Class<?> targetActivity, String index) {
		Intent intent = new Intent(fa, targetActivity);
		// Passed as a String extra under the key index.
		intent.putExtra("index", index);
		startActivity(intent);
		fa.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}
}
