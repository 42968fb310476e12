/*
 * Shows the app's community page in an embedded WebView: it first posts to the server's getUrl
 * endpoint, then loads the returned address with the user's token added as a query parameter. A
 * WebViewClient keeps same-host http(s) navigation inside this WebView and sends other links to
 * WebViewActivity. It also shows or hides a reload hint depending on whether any resource loaded.
 * Pages call back into the app through a JavaScript object registered as "WebView". The header's
 * publish button opens PublishContentActivity for logged-in users, and returning from it fetches
 * and reloads the page again.
 */
package com.meldetor.fyq.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.meldetor.fyq.R;
import com.meldetor.fyq.activity.PublishContentActivity;
import com.meldetor.fyq.activity.WebViewActivity;
import com.meldetor.fyq.bean.model.ShareInfo;
import com.meldetor.fyq.bean.result.CrazyCircleResult;
import com.meldetor.fyq.config.MyApplication;
import com.meldetor.fyq.dialog.ServiceErrorDialog;
import com.meldetor.fyq.fragment.bean.BaseFragment;
import com.meldetor.fyq.tools.DebugUtility;
import com.meldetor.fyq.tools.HttpPrarmsUtils;
import com.meldetor.fyq.tools.ToastUtils;
import com.meldetor.fyq.tools.Tools;
import com.meldetor.fyq.tools.UIManager;
import com.meldetor.fyq.tools.VolleyInterFace;
import com.meldetor.fyq.tools.VolleyRequest;

import java.lang.reflect.InvocationTargetException;

/**
 * 疯游圈
 * 
 * */
public class CrazyCircleFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Request code for PublishContentActivity; onActivityResult refetches the page only when this
	 * code comes back.
	 */
	private static final int PUBLISH_CONTENT_REQUEST = 0;

	private Dialog loadingDialog;

	private TextView tv_top_common_title;
	private TextView tv_top_common_right;

	private TextView tv_webview_reload;

	private WebView wb_crazy_circle;
	private WebSettings settings;
	/**
	 * Reset when a page starts and set by any loaded resource; if it is still false when the page
	 * finishes or fails, the reload hint is shown.
	 */
	private boolean mIsLoadResource = false;
	/**
	 * Host of the last URL from the server; isSameHost compares links against it, and while it is
	 * null every link is sent out to WebViewActivity.
	 */
	private String mHost;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.activity_home_crazy_circle_main, container, false);
		loadingDialog = UIManager.getLoadingDialog(fa);
		findView(view);
		initView();
		// initData runs only from the fetch's success callback, so the WebView stays blank until
		// getUrl succeeds.
		getData();
		return view;
	}

	private void findView(View v) {
		tv_top_common_title = (TextView) v.findViewById(R.id.tv_top_common_title);
		tv_top_common_right = (TextView) v.findViewById(R.id.tv_top_common_right);
		tv_webview_reload = (TextView) v.findViewById(R.id.tv_webview_reload);

		if (wb_crazy_circle != null) {
			// 视图重建时销毁旧的webview
			wb_crazy_circle.destroy();
		}
		wb_crazy_circle = (WebView) v.findViewById(R.id.wb_crazy_circle);

		tv_top_common_title.setText(R.string.crazy_circle);
		tv_top_common_right.setVisibility(View.VISIBLE);
		tv_top_common_right.setText(R.string.publish);
		tv_top_common_right.setTextColor(getResources().getColor(R.color.mine_title_color));
	}

	private void initView() {
		tv_top_common_right.setOnClickListener(this);
	}

	public void getData() {
		String url = Tools.getDomain() + "getUrl";
		String tag = "getUrl";
		// The tag "getUrl" is also what onDestroy passes to closeRequest, so both must change
		// together.
		VolleyRequest.RequestPost(fa, url, tag, HttpPrarmsUtils.create().getParms(),
				new VolleyInterFace<CrazyCircleResult>(CrazyCircleResult.class) {

					@Override
					public void onMySuccess(CrazyCircleResult result) {
						UIManager.dismissDialog(loadingDialog);
						// Dismissing here and showing again in initData keeps the loading dialog
						// up until onPageFinished.
						initData(result.getUrl());
					}

					@Override
					public void onMyError(int status, String info) {
						UIManager.dismissDialog(loadingDialog);
						// On failure only a toast is shown; the WebView keeps whatever it already
						// displayed.
						ToastUtils.showToast(info);
					}
				});

	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initData(String url) {

		loadingDialog.show();
		settings = wb_crazy_circle.getSettings();
		settings.setLoadWithOverviewMode(true);
		settings.setJavaScriptEnabled(true);
		settings.setPluginState(WebSettings.PluginState.ON);
		settings.setUseWideViewPort(true);
		wb_crazy_circle.setWebChromeClient(new WebChromeClient());
		// Page scripts reach JSaltWindowInterface's annotated methods through the global object
		// "WebView".
		wb_crazy_circle.addJavascriptInterface(new JSaltWindowInterface(), "WebView");
		wb_crazy_circle.setWebViewClient(new MyWebViewClient());
		// The host comes from the URL without the token, and later links are judged against it.
		mHost = Uri.parse(url).getHost();
		// Only the URL with the token goes to the WebView; the log below prints the plain one.
		wb_crazy_circle.loadUrl(formatUrl(url));
		// 不记录带token的地址
		DebugUtility.showLog("加载的url:" + url);
	}

	protected String formatUrl(String url) {
		if (url.contains("?") && !url.endsWith("?")) {
			return url + "&token=" + MyApplication.instance.user.getString("token", "");
		} else {
			return url + "?token=" + MyApplication.instance.user.getString("token", "");
		}
	}

	private boolean isSameHost(String url) {
		Uri uri = Uri.parse(url);
		String scheme = uri.getScheme();
		return mHost != null
				&& ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
				&& mHost.equalsIgnoreCase(uri.getHost());
	}

	// 第一次加载不做任何事情
	@Override
	protected void lazyLoad() {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (wb_crazy_circle != null) {
			// 为了清除webview占用的内存
			// 移除webview
			ViewGroup vp = (ViewGroup) this.wb_crazy_circle.getParent();
			if (vp != null) {
				vp.removeView(wb_crazy_circle);
			}
			// 移除所有view
			wb_crazy_circle.removeAllViews();
			// 销毁webview
			wb_crazy_circle.destroy();
		}
		// Cancels the request by the same tag that getData set.
		closeRequest("getUrl");
	}

	@Override
	public void onPause() {
		super.onPause();
		try {
			// Calls WebView's own onPause by name through reflection; a failed lookup or
			// invocation is only printed, so the fragment lifecycle goes on.
			wb_crazy_circle.getClass().getMethod("onPause").invoke(wb_crazy_circle, (Object[]) null);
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
	public void onResume() {
		super.onResume();
		try {
			// Resumes the WebView the same way onPause pauses it.
			wb_crazy_circle.getClass().getMethod("onResume").invoke(wb_crazy_circle, (Object[]) null);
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

	private class MyWebViewClient extends WebViewClient {
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// A new page clears the flag and hides the reload hint until this page's resources
			// show otherwise.
			mIsLoadResource = false;
			wb_crazy_circle.setVisibility(View.VISIBLE);
			tv_webview_reload.setVisibility(View.GONE);
			DebugUtility.showLog("onPageStarted" + mIsLoadResource);
		}

		/*
		 * 防止加载网页时调起系统浏览器
		 */
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// URLs containing "tel:" are neither loaded nor forwarded. Because true is returned
			// below, the WebView never follows a link itself; only the loadUrl here or
			// WebViewActivity opens it.
			if (url.indexOf("tel:") < 0) {
				if (isSameHost(url)) {
					view.loadUrl(url);
				} else {
					// Links to other hosts open in a separate WebViewActivity with an empty title.
					WebViewActivity.create(fa, new ShareInfo(url, ""), "");
				}
			}
			return true;
		}

		public void onLoadResource(WebView view, String url) {
			mIsLoadResource = true;
			super.onLoadResource(view, url);
			DebugUtility.showLog("onLoadResource" + mIsLoadResource);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// The loading dialog shown in initData closes here. A finished page with no loaded
			// resources is treated like a failure and shows the reload hint.
			UIManager.dismissDialog(loadingDialog);
			wb_crazy_circle.setVisibility(View.VISIBLE);
			if (!mIsLoadResource) {
				tv_webview_reload.setVisibility(View.VISIBLE);
			} 
			DebugUtility.showLog("onPageFinished" + mIsLoadResource);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description,
				String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Only an error before any resource has loaded shows the hint; later errors leave the
			// page as it is.
			if (!mIsLoadResource) {
				tv_webview_reload.setVisibility(View.VISIBLE);
			}

			DebugUtility.showLog("onReceivedError" + mIsLoadResource);
		}

	}

	public class JSaltWindowInterface {

		@JavascriptInterface
		public void showMessage(final String msg) {
			DebugUtility.showLog("JSaltWindowInterface-showMessage" + msg);
			// Shows the page's message in a sheet; whichever item is picked, nothing else happens.
			// JS在桥接线程调用，对话框要回到UI线程
			fa.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ServiceErrorDialog.showSheet(fa, new ServiceErrorDialog.OnActionSheetSelected() {

						@Override
						public void onClick(int which) {
							switch (which) {
								default:
									break;
							}
						}
					}, null, msg);
				}
			});
		}

		@JavascriptInterface
		public void share(int type, String id) {
			// Only logs the call; no share action is taken.
			DebugUtility.showLog("JSaltWindowInterface-share-" + id);
		}

		@JavascriptInterface
		public void skipIntentActivity(String url, String title, int type) {
			// Opens the page-supplied URL in WebViewActivity with the page's title and type.
			WebViewActivity.create(fa, new ShareInfo(url, type), title);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_top_common_right:
				// Logged-out users get a login prompt sheet instead, and picking an item in it
				// does nothing.
				if (MyApplication.instance.isLogin()) {
					startOneActivity(PublishContentActivity.class);
				} else {
					ServiceErrorDialog.showSheet(fa, new ServiceErrorDialog.OnActionSheetSelected() {

						@Override
						public void onClick(int which) {
							switch (which) {
								default:
									break;
							}
						}
					}, null, fa.getResources().getString(R.string.please_login));
				}
				break;
			default:
				break;
		}
	}

	private void startOneActivity(Class clazz) {
		Intent newIntent = new Intent(fa, clazz);
		// Started for a result so that onActivityResult can refresh the page on return.
		startActivityForResult(newIntent, PUBLISH_CONTENT_REQUEST);
		fa.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case PUBLISH_CONTENT_REQUEST:
				// Runs for any resultCode, so even a cancelled publish refetches the URL and
				// reloads the page.
				getData();
				break;
			default:
				break;
		}
	}
}
