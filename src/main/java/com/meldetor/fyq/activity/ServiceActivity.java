/*
 * Shows one web page whose title and address arrive as intent extras, normally set by the static
 * create helper. initData configures the WebView, shows the loading dialog and starts the load.
 * MyWebViewClient then tracks whether any sub-resource was loaded since the last page start. When
 * a page finishes or fails without one, it reveals the reload text, and clicking that text calls
 * initData again; the loading dialog is closed in onPageFinished.
 */
package com.meldetor.fyq.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldetor.fyq.R;
import com.meldetor.fyq.activity.bean.BaseActivity;
import com.meldetor.fyq.tools.DebugUtility;
import com.meldetor.fyq.tools.UIManager;

/**
 * 服务内容界面
 *
 * 此界面显示一个页面；所有包含两个参数title和url；
 * title主要显示标题，url是要显示的网页
 * 
 */

public class ServiceActivity extends BaseActivity implements View.OnClickListener{
	private ImageView iv_top_common_return;
	private TextView tv_top_common_title;
	private WebView wb_service;
	private TextView tv_webview_reload;
	private Dialog loadingDialog;
	private WebSettings settings;
	/**
	 * Reset in onPageStarted, set in onLoadResource, and read in onPageFinished and
	 * onReceivedError; false at those points means the page brought in no resources.
	 */
	private boolean mIsLoadResource=false;
	private String url;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service);
		loadingDialog=UIManager.getLoadingDialog(this);
		findView();
		initView();
		initData();
		
	}

	private void findView() {
		iv_top_common_return = (ImageView) findViewById(R.id.iv_top_common_return);
		tv_top_common_title = (TextView) findViewById(R.id.tv_top_common_title);
		wb_service = (WebView) findViewById(R.id.wb_service);
		tv_webview_reload = (TextView) findViewById(R.id.tv_webview_reload);
		
		iv_top_common_return.setVisibility(View.VISIBLE);
		tv_top_common_title.setText(getIntent().getStringExtra("title"));
		// Read once here; reload clicks reuse this value rather than whatever page the WebView
		// currently shows.
		url=getIntent().getStringExtra("url");
	}

	private void initView() {
		iv_top_common_return.setOnClickListener(this);
		tv_webview_reload.setOnClickListener(this);
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void initData() {
		// Each call, including each reload click, shows the dialog again and reapplies every
		// setting before loading.
		loadingDialog.show();
		settings = wb_service.getSettings();
		settings.setLoadWithOverviewMode(true);
		settings.setJavaScriptEnabled(true);//支持js
		settings.setPluginState(WebSettings.PluginState.ON);
		settings.setUseWideViewPort(true);
		wb_service.setWebChromeClient(new WebChromeClient());
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);//在缓存存在的情况下，不管是否过期，都从缓存加载
		wb_service.loadUrl(url);
		DebugUtility.showLog("加载的url:"+url);
		wb_service.setWebViewClient(new MyWebViewClient());
	}

	/**
	 * Webview的几个回调函数
	 * mIsLoadResource记录页面是否加载过资源，没有则显示重新加载按钮
	 */
	
	private class MyWebViewClient extends WebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			mIsLoadResource=false;
			wb_service.setVisibility(View.VISIBLE);
			// Hiding the reload text at every page start means it reappears only if this load in
			// turn ends without resources.
			tv_webview_reload.setVisibility(View.GONE);
			DebugUtility.showLog("onPageStarted"+mIsLoadResource);
			
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Runs on every finished page, including pages reached by following links, not only on
			// the first load.
			UIManager.dismissDialog(loadingDialog);
			wb_service.setVisibility(View.VISIBLE);
			if(!mIsLoadResource){
				tv_webview_reload.setVisibility(View.VISIBLE);
			}
			DebugUtility.showLog("onPageFinished"+mIsLoadResource);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// An address containing "tel:" anywhere is neither loaded nor passed on. Returning
			// true for every address stops the WebView's default handling, and other links load in
			// this same view.
			if(url.indexOf("tel:") < 0){
				view.loadUrl(url);
			}
			return true;
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			mIsLoadResource=true;
			super.onLoadResource(view, url);
			DebugUtility.showLog("onLoadResource"+mIsLoadResource);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			if(!mIsLoadResource){
				tv_webview_reload.setVisibility(View.VISIBLE);
			}
			DebugUtility.showLog("onReceivedError"+mIsLoadResource);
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
	
	/**
	 * Starts this screen with the given title and url extras. The fade transition is applied only
	 * when the context is an Activity, since a plain Context has no overridePendingTransition.
	 */
	public static void create(Context context,String title,String url){
		Intent newIntent=new Intent(context,ServiceActivity.class);
		newIntent.putExtra("title", title);
		newIntent.putExtra("url", url);
    	context.startActivity(newIntent);
    	if(context instanceof Activity){
    		((Activity)context).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    	}
    }
	
}
