/*
 * Shows a web page described by a ShareInfo from the launching intent, in a WebView with
 * JavaScript on and a bridge object exposed to the page as "WebView". URLs on the same host as
 * Tools.getDomain() get the user's token appended, both on first load and when the page opens
 * another screen through the bridge; links to other hosts go to the system. The share button
 * fetches share data from "shares", then shows a share sheet whose choices share through
 * ShareUtils (reporting to "addshare" on success), copy the link or post to "collection". The
 * WebViewClient callbacks track whether any resource loaded, and that decides whether the reload
 * text is shown.
 */
package com.meldetor.fyq.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldetor.fyq.R;
import com.meldetor.fyq.activity.bean.BaseActivity;
import com.meldetor.fyq.bean.model.Result;
import com.meldetor.fyq.bean.model.ShareInfo;
import com.meldetor.fyq.bean.result.ShareInfoResult;
import com.meldetor.fyq.config.MyApplication;
import com.meldetor.fyq.dialog.AlipayDialog;
import com.meldetor.fyq.dialog.ServiceErrorDialog;
import com.meldetor.fyq.dialog.ShareDialog;
import com.meldetor.fyq.tools.DebugUtility;
import com.meldetor.fyq.tools.HttpPrarmsUtils;
import com.meldetor.fyq.tools.NetManager;
import com.meldetor.fyq.tools.ShareUtils;
import com.meldetor.fyq.tools.ToastUtils;
import com.meldetor.fyq.tools.Tools;
import com.meldetor.fyq.tools.UIManager;
import com.meldetor.fyq.tools.VolleyInterFace;
import com.meldetor.fyq.tools.VolleyRequest;

import java.lang.reflect.InvocationTargetException;

public class WebViewActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Intent extra keys written by getNewIntent and read back in initData.
	 */
	private static final String WEB_TITLE = "title";
	private static final String SHARE_INFO = "share_info";

	private ImageView iv_top_common_return, iv_top_common_share;// 顶部的返回和分享按钮
	private TextView tv_top_common_title, tv_webview_reload;// 顶部的标题文字,重新加载
	private WebView wb_article_detail;// 文章详情

	private String title;// 界面上显示的标题
	private ShareInfo shareInfo;// 本页面需要加载的页面信息
	private Dialog loadingDialog;// 正在加载dialog
	private WebSettings settings;// 文章详情的设置
	/**
	 * Reset to false when a page starts and set true by any resource load; if still false when the
	 * page finishes or fails, the reload text is shown.
	 */
	private boolean mIsLoadResource = false;// 资源是否加载成功

	private String aid;
	/**
	 * Set to the ShareInfo share type plus one in getShareInfoFromNet; aid is set there too, and
	 * both are read later by the success listener.
	 */
	private int share_type;// 本页文章type
	private String headUrl="http://";
	private String viewUrl;

	/**
	 * Built only for share choices 0 and 1 in showShareList.
	 */
	private String share_url;
	/**
	 * Called by ShareUtils after a share completes; posts the article type, aid and the change
	 * count to "addshare" under a tag that onDestroy cancels.
	 */
	private ShareUtils.SuccessListener success = new ShareUtils.SuccessListener() {

		@Override
		public void onSuccess(int change) {
			HttpPrarmsUtils.Build parms = HttpPrarmsUtils.create();
			parms.addParam("type", share_type + "");
			parms.addParam("aid", aid);
			parms.addParam("chages", change + "");
			VolleyRequest.RequestPost(WebViewActivity.this, Tools
					.getDomain() + "addshare", "addshare",
					parms.getParms(),
					new VolleyInterFace<Result>(Result.class) {
						@Override
						public void onMySuccess(Result result) {
							ToastUtils.showToast("分享成功");
						}

						@Override
						public void onMyError(int status, String info) {
							ToastUtils.showToast("分享失败");
						}
					});
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_article_detail);
		loadingDialog = UIManager.getLoadingDialog(this);
		// findView must run first, because initView and initData use the views it looks up; the
		// loading dialog is created before initData shows it.
		findView();
		initView();
		initData();
	}

	private void findView() {
		iv_top_common_return = (ImageView) findViewById(R.id.iv_top_common_return);
		tv_top_common_title = (TextView) findViewById(R.id.tv_top_common_title);
		wb_article_detail = (WebView) findViewById(R.id.wb_article_detail);
		iv_top_common_share = (ImageView) findViewById(R.id.iv_top_common_share);
		tv_webview_reload = (TextView) findViewById(R.id.tv_webview_reload);
		iv_top_common_return.setVisibility(View.VISIBLE);
		iv_top_common_share.setVisibility(View.VISIBLE);
	}

	private void initView() {
		iv_top_common_return.setOnClickListener(this);
		iv_top_common_share.setOnClickListener(this);
		tv_webview_reload.setOnClickListener(this);
	}

	/**
	 * Also run again by the reload text, so it re-reads the intent, resets the settings and
	 * reloads the page. With no ShareInfo in the intent nothing is loaded.
	 */
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	private void initData() {
		loadingDialog.show();
		title = getIntent().getStringExtra(WEB_TITLE);
		shareInfo = (ShareInfo) getIntent().getSerializableExtra(SHARE_INFO);
		// Share type 3 hides the share button.
		if (shareInfo != null && shareInfo.getShareType() == 3) {
			iv_top_common_share.setVisibility(View.GONE);
		}
		tv_top_common_title.setText(title);
		settings = wb_article_detail.getSettings();
		settings.setLoadWithOverviewMode(true);
		settings.setJavaScriptEnabled(true);// 设置可以运行JS脚本
		settings.setPluginState(WebSettings.PluginState.ON);
		settings.setUseWideViewPort(true);		
		wb_article_detail.setWebChromeClient(new WebChromeClient());
		if (shareInfo != null) {
			DebugUtility.showLog("shareInfo.getViewUrl():"+shareInfo.getViewUrl());
			if(!TextUtils.isEmpty(shareInfo.getViewUrl())&&!shareInfo.getViewUrl().startsWith(headUrl)&&!shareInfo.getViewUrl().startsWith("https://")){
				shareInfo.setViewUrl(headUrl+shareInfo.getViewUrl());
			}else if (shareInfo.getViewUrl() == null
					|| shareInfo.getViewUrl().equals("")) {
				ToastUtils.showToast(getResources().getString(
						R.string.link_address_invalid));
				return;
			}
			// formatUrl adds the token only when the URL is on the app's own host.
			shareInfo.setViewUrl(formatUrl(shareInfo.getViewUrl()));
			
			wb_article_detail.addJavascriptInterface(
					new JSaltWindowInterface(), "WebView");
			wb_article_detail.setWebViewClient(new MyWebViewClient());
			wb_article_detail.loadUrl(shareInfo.getViewUrl());
			// 日志中不输出token
			DebugUtility.showLog("加载的url:"+shareInfo.getViewUrl().split("token=")[0]);
		}
	}

	protected String formatUrl(String url) {
		if (!isSameHost(url)) {// token只带给自己的服务器
			return url;
		}
		url=url.contains("?") && !url.endsWith("?") ? url + "&token="+ MyApplication.instance.user.getString("token", "") :url + (url.endsWith("?") ? "" : "?") + "token="+ MyApplication.instance.user.getString("token", "");
		return url;
	}

	/**
	 * 是否自己服务器(Tools.getDomain()的主机)的http/https地址
	 */
	private boolean isSameHost(String url) {
		Uri uri = Uri.parse(url);
		String host = Uri.parse(Tools.getDomain()).getHost();
		return host != null
				&& ("http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme()))
				&& host.equalsIgnoreCase(uri.getHost());
	}
	/**
	 * Calls WebView.onPause through reflection; any reflection failure is printed and ignored, so
	 * the activity still pauses.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		try {
			wb_article_detail.getClass().getMethod("onPause")
					.invoke(wb_article_detail, (Object[]) null);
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

	/**
	 * Mirror of onPause, resuming the WebView through reflection.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		try {
			wb_article_detail.getClass().getMethod("onResume")
					.invoke(wb_article_detail, (Object[]) null);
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
		// Checks run in order: missing share data, no network, then an ended article (is_over 1),
		// which shows a message sheet whose button does nothing. Only when all pass is share data
		// fetched.
		case R.id.iv_top_common_share:
			if (shareInfo == null) {
				ToastUtils.showToast("抱歉,分享数据出错了！");
			} else if (!NetManager.isNetworkConnected(this)) {
				ToastUtils.showToast("当前无网络连接，请检查网络");
			} else if(shareInfo.getIs_over()==1){
				ServiceErrorDialog.showSheet(WebViewActivity.this,
						new ServiceErrorDialog.OnActionSheetSelected(){
					@Override
					public void onClick(int whichButton) {
					}	
				}, null, "文章已结束,无法分享!");
			} else {				
				DebugUtility.showLog("shareInfo.getIs_share():"+shareInfo.getIs_share());
				// getShareInfoFromNet sends only the id; the share type is kept for the later
				// addshare report.
				getShareInfoFromNet(1, shareInfo.getIs_share(), shareInfo.getShareType(),shareInfo.getId(), shareInfo.getShareUrl());
			}
			break;
		case R.id.tv_webview_reload:
			initData();
			break;
		}
	}

	/**
	 * Buttons 0 and 1 set ShareUtils types 1 and 2 and build a share link tagged st=0 or st=1.
	 * Buttons 2 to 4 only set a type, and only types 1 and 2 reach ShareUtils. Button 5 copies the
	 * view URL and button 6 posts a collection. The sheet is dismissed after every choice.
	 */
	private void showShareList(final ShareInfoResult result) {
		ShareDialog.showSheet(WebViewActivity.this, new ShareDialog.OnActionSheetSelected() {
					private int type = -1;
					@Override
					public void onClick(int whichButton) {
						switch (whichButton) {
						case 0:
							type = 1;
							share_url=formatShareUrl(result.getData().getShare_link_android());
							share_url=share_url+ "p=android&st=0";
							break;
						case 1:
							type = 2;
							share_url=formatShareUrl(result.getData().getShare_link_android());
							share_url=share_url + "p=android&st=1";
							break;
						case 2:
							type = 4;
							break;
						case 3:
							type = 5;
							break;
						case 4:
							type = 3;
							break;
						case 5:// 复制链接
							copyLink(shareInfo.getViewUrl());
							break;
						case 6:// 收藏
							// Collection type 2 for share type 2, otherwise 1.
							collectionToNet(shareInfo.getShareType() == 2 ? 2	: 1);
							break;
						default:
							break;
						}
						if (type == 1	|| type == 2) {
							new ShareUtils(WebViewActivity.this)
									.setChange(result.getChages())
									.setSuccess(success)
									.share(result.getData().getTitle(),
											share_url,
											result.getData().getHeadimg(),
											type,
											Integer.parseInt(MyApplication.instance.user
													.getString("share_type","1")));
						} 
						ShareDialog.dismissDialog();

					}

				}, null);
	}

	/**
	 * Ends the link with "?" if it has no query yet, or "&" if it has one, so more parameters can
	 * be concatenated directly.
	 */
	protected String formatShareUrl(String shareUrl) {
		shareUrl=!shareUrl.contains("?") ? shareUrl + "?" :shareUrl + "&";
		return shareUrl;
	}

	/**
	 * Uses ClipData from Honeycomb on and the older setText call below it; both show the same
	 * success toast.
	 */
	@SuppressLint("NewApi")
	protected void copyLink(String url) {
		int currentapiVersion = android.os.Build.VERSION.SDK_INT;
		ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		if (currentapiVersion >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			ClipData clip = ClipData.newPlainText("url", url);
			cm.setPrimaryClip(clip);
		} else {
			cm.setText(url);
		}
		ToastUtils.showToast(getResources().getString(R.string.copy_success));
	}

	/**
	 * Status 160 from the server is shown as "already collected"; any other error shows the
	 * server's message. The loading dialog is dismissed on both paths.
	 */
	protected void collectionToNet(int type) {
		loadingDialog.show();
		HttpPrarmsUtils.Build parms = HttpPrarmsUtils.create();
		parms.addParam("type", type + "");
		parms.addParam("aid", shareInfo.getId());
		VolleyRequest.RequestPost(this,	Tools.getDomain()	+ "collection", "collection", parms.getParms(),
				new VolleyInterFace<Result>(Result.class) {

					@Override
					public void onMySuccess(Result result) {
						loadingDialog.dismiss();
						ToastUtils.showToast("收藏成功");
					}

					@Override
					public void onMyError(int status, String info) {
						loadingDialog.dismiss();
						if (status == 160) {
							ToastUtils.showToast("已收藏");
						} else {
							ToastUtils.showToast(info);
						}
					}
				});
	}

	/**
	 * An empty result is sent to onMyError with status -200. When the article has ended, a
	 * confirmation sheet shows the server's info (or a default text) and only button 1 goes on to
	 * the share list; otherwise the share list opens at once.
	 */
	protected void getShareInfoFromNet(int type, int isShare, int shareType,
			String id, String share_url) {
		loadingDialog.show();
		this.aid = id;
		// Example: a ShareInfo share type of 2 is reported to addshare as 3.
		this.share_type = shareType+1;
		HttpPrarmsUtils.Build parms = HttpPrarmsUtils.create();
		parms.addParam("aid", id);
		VolleyRequest.RequestPost(this, Tools.getDomain() + "shares", "share",
				parms.getParms(), new VolleyInterFace<ShareInfoResult>(ShareInfoResult.class) {
					@Override
					public void onMySuccess(final ShareInfoResult result) {
						loadingDialog.dismiss();
						if (result.isEmpty()) {
							onMyError(-200, "分享失败");
						} else if (result.getData().getIs_over() == 1) {
							AlipayDialog.showSheet(
									WebViewActivity.this,
									Tools.isEmpty(result.getData().getInfo())	? "本次分享将没有收益!"		: result.getData().getInfo(),
									new AlipayDialog.OnActionSheetSelected() {
										@Override
										public void onClick(int whichButton) {
											switch (whichButton) {
											case 1:
												showShareList(result);
												break;
											}
										}
									}, null);
						}else {
							DebugUtility.showLog("getShare_link_android():"+result.getData().getShare_link_android());
							showShareList(result);
						}
					}

					@Override
					public void onMyError(int status, String info) {
						loadingDialog.dismiss();
						ToastUtils.showToast(info);
					}
				});
	}

	/**
	 * The WebView is detached from its parent before it is destroyed; then pending requests with
	 * the three tags are cancelled.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (wb_article_detail != null) {
			ViewGroup vp = (ViewGroup) wb_article_detail.getParent();
			if (vp != null) {
				vp.removeView(wb_article_detail);
			}
			wb_article_detail.removeAllViews();
			wb_article_detail.destroy();
		}
		closeRequest("share", "collection","addshare");
	}

	/**
	 * web view js && java
	 * 
	 */
	public class JSaltWindowInterface {
		/**
		 * 用来显示的消息
		 * 
		 * @param msg
		 *            要显示的消息内容
		 */
		@JavascriptInterface
		public void showMessage(final String msg) {
			DebugUtility.showLog("JSaltWindowInterface-showMessage"+msg);
			// JS在桥接线程调用，对话框要回到UI线程
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ServiceErrorDialog.showSheet(WebViewActivity.this, new ServiceErrorDialog.OnActionSheetSelected() {
						@Override
						public void onClick(int whichButton) {
						}
					}, null, msg);
				}
			});
		}

		/**
		 * Only logs the id.
		 */
		@JavascriptInterface
		public void share(int type, String id) {
			DebugUtility.showLog("JSaltWindowInterface-share-"+id);
		}

		/**
		 * Opens a new instance of this activity. For own-host URLs it appends the token the same
		 * way formatUrl does; the type becomes the new ShareInfo's share type.
		 */
		@JavascriptInterface
		public void skipIntentActivity(String url, String title, int type) {
			WebViewActivity.create(WebViewActivity.this,
					new ShareInfo(!isSameHost(url) ? url : url.endsWith("?") ? url + "token="
							+ MyApplication.instance.user.getString("token", "")	: url+(url.contains("?") ? "&" : "?")+"token="
									+ MyApplication.instance.user.getString("token", ""),
							type), title);
		}

		/**
		 * Lets the page close this screen.
		 */
		@JavascriptInterface
		public void finishActivity() {
			WebViewActivity.this.finish();
		}
	}

	/**
	 * onPageStarted clears the resource flag and hides the reload text; onLoadResource sets the
	 * flag; onPageFinished and onReceivedError show the reload text only if no resource loaded.
	 */
	private class MyWebViewClient extends WebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			mIsLoadResource = false;
			wb_article_detail.setVisibility(View.VISIBLE);
			tv_webview_reload.setVisibility(View.GONE);
			DebugUtility.showLog("onPageStarted" + mIsLoadResource);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			UIManager.dismissDialog(loadingDialog);
			wb_article_detail.setVisibility(View.VISIBLE);
			if(!mIsLoadResource){
				tv_webview_reload.setVisibility(View.VISIBLE);
			}
			DebugUtility.showLog("onPageFinished" + mIsLoadResource);
		}
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			// Returning true in every case means the WebView never navigates by itself. Own-host
			// links are loaded here, other links go to the system, and "tel:" links are dropped. A
			// missing handler is printed and ignored.
			if (url.indexOf("tel:") < 0) {
				if (isSameHost(url)) {
					view.loadUrl(url);
				} else {// 别的网站交给系统打开，不在带桥接的页面里加载
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
				}
			}
			return true;
		}
		@Override
		public void onLoadResource(WebView view, String url) {
			mIsLoadResource = true;
			super.onLoadResource(view, url);
			DebugUtility.showLog("onLoadResource" + mIsLoadResource);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			if(!mIsLoadResource){
			tv_webview_reload.setVisibility(View.VISIBLE);
			}
			DebugUtility.showLog("onReceivedError" + mIsLoadResource);
		}

	}

	/**
	 * 初始化跳转到WebViewActivity
	 * @param context 
	 * @param shareInfo 页面信息
	 * @param title 
	 */
	public static void create(Context context,ShareInfo shareInfo,String title) {
		// The context must be an Activity, because it is cast for the fade transition.
		context.startActivity(getNewIntent(context, shareInfo, title));
		((Activity) context).overridePendingTransition(R.anim.fade_in,	R.anim.fade_out);
	}

	/**
	 * 跳转到WebViewActivity的intent
	 * @param context
	 * @param shareInfo 页面信息
	 * @param title
	 */
	public static Intent getNewIntent(Context context, ShareInfo shareInfo, String title) {
		// ShareInfo travels as a Serializable extra, matching getSerializableExtra in initData.
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.putExtra(WEB_TITLE, title);
		intent.putExtra(SHARE_INFO, shareInfo);
		return intent;
	}
}
