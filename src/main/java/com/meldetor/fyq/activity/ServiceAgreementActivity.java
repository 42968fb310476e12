/*
 * Shows the service agreement page in a WebView, reading its address from the "agreement" value in
 * the application's user store instead of from the intent. initData configures the view and loads
 * the page. The client shows the reload text when a page finishes or fails with no resources
 * loaded, and a reload click reruns initData. The WebView is also paused and resumed along with
 * the activity, then detached and destroyed when the activity is destroyed.
 */
package com.meldetor.fyq.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldetor.fyq.R;
import com.meldetor.fyq.activity.bean.BaseActivity;
import com.meldetor.fyq.config.MyApplication;
import com.meldetor.fyq.tools.DebugUtility;
import com.meldetor.fyq.tools.UIManager;

import java.lang.reflect.InvocationTargetException;

/**
 * 服务条款界面
 */

public class ServiceAgreementActivity extends BaseActivity implements
View.OnClickListener {
	private ImageView iv_top_common_return;
	private TextView tv_top_common_title;
	private WebView wb_service_agreement;
	private TextView tv_webview_reload;
	private Dialog loadingDialog;
	private WebSettings settings;
	/**
	 * Cleared at each page start and set by any resource load; false at finish or error is what
	 * reveals the reload text.
	 */
	private boolean mIsLoadResource = false;
	private String url;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_agreement);
		loadingDialog = UIManager.getLoadingDialog(this);
		findView();
		initView();
		initData();

	}

	private void findView() {
		iv_top_common_return = (ImageView) findViewById(R.id.iv_top_common_return);
		tv_top_common_title = (TextView) findViewById(R.id.tv_top_common_title);
		wb_service_agreement = (WebView) findViewById(R.id.wb_service_agreement);
		tv_webview_reload = (TextView) findViewById(R.id.tv_webview_reload);

		iv_top_common_return.setVisibility(View.VISIBLE);
		tv_top_common_title.setText(R.string.service_agreement);
		// Read once when the views are found; every reload reuses this value.
		url=(MyApplication.instance.user.getString("agreement",""));
	}

	private void initView() {
		iv_top_common_return.setOnClickListener(this);
		tv_webview_reload.setOnClickListener(this);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initData() {
		loadingDialog.show();
		settings = wb_service_agreement.getSettings();
		settings.setLoadWithOverviewMode(true);
		settings.setJavaScriptEnabled(true);// 支持js
		settings.setPluginState(WebSettings.PluginState.ON);
		settings.setUseWideViewPort(true);
		wb_service_agreement.setWebChromeClient(new WebChromeClient());
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);// 在缓存存在的情况下，不管是否过期，都从缓存加载
		wb_service_agreement.loadUrl(url);
		DebugUtility.showLog("加载的url:" + url);
		wb_service_agreement.setWebViewClient(new MyWebViewClient());
	}

	/**
	 * Webview的几个回调函数 mIsLoadResource记录页面是否加载过资源，没有则显示重新加载按钮
	 */

	private class MyWebViewClient extends WebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			mIsLoadResource = false;
			wb_service_agreement.setVisibility(View.VISIBLE);
			tv_webview_reload.setVisibility(View.GONE);
			DebugUtility.showLog("onPageStarted" + mIsLoadResource);

		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			UIManager.dismissDialog(loadingDialog);
			wb_service_agreement.setVisibility(View.VISIBLE);
			if (!mIsLoadResource) {
				tv_webview_reload.setVisibility(View.VISIBLE);
			}
			DebugUtility.showLog("onPageFinished" + mIsLoadResource);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Addresses containing "tel:" are dropped; all others are loaded in this view, and
			// returning true always suppresses the WebView's own handling.
			if (url.indexOf("tel:") < 0) {
				view.loadUrl(url);
			}
			return true;
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			// Any sub-resource request, such as an image or script, marks the current page as
			// having loaded something, which keeps the reload text hidden when the page finishes.
			mIsLoadResource = true;
			super.onLoadResource(view, url);
			DebugUtility.showLog("onLoadResource" + mIsLoadResource);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			if (!mIsLoadResource) {
				tv_webview_reload.setVisibility(View.VISIBLE);
			}
			DebugUtility.showLog("onReceivedError" + mIsLoadResource);
		}
	}
	

	@Override
	protected void onPause() {
		super.onPause();
		try {
			// WebView.onPause is looked up on the runtime class and called by reflection. Each of
			// the four reflection exceptions is only printed, so a failure never stops the
			// activity's own pause.
			wb_service_agreement.getClass().getMethod("onPause").invoke(wb_service_agreement, (Object[])null);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Mirrors onPause so the WebView resumes what it paused; failures are likewise only
			// printed.
			wb_service_agreement.getClass().getMethod("onResume").invoke(wb_service_agreement, (Object[])null);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_top_common_return:
			finish();
			break;
		case R.id.tv_webview_reload:
			initData();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (wb_service_agreement != null) {
			ViewGroup vp = (ViewGroup) wb_service_agreement.getParent();
			if (vp != null) {
				// The WebView is removed from its parent before removeAllViews and destroy, since
				// destroy is meant for a WebView that is no longer attached to the view hierarchy.
				vp.removeView(wb_service_agreement);
			}
			wb_service_agreement.removeAllViews();
			wb_service_agreement.destroy();
		}
	}
}
