/*
 * Dispatches a share request by two integer codes: shareType picks an external browser, the system
 * share intent or a download dialog, and type picks a ShareSDK platform (one-key share UI for
 * WeChat, direct Platform.share for Weibo, QQ and QZone) or a clipboard copy. share stores title,
 * url and type in fields because the asynchronous image-loading listener and the helpers
 * gotoShareActivity and showError read them later. ShareSDK results arrive in
 * myPlatformActionListener, which passes the stored change value to the optional SuccessListener
 * on completion. The chained setters setContent, setChange and setSuccess should run before share,
 * since content is read during share and change at callback time.
 */
package com.meldetor.fyq.tools;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.meldetor.fyq.R;
import com.meldetor.fyq.config.MyApplication;
import com.meldetor.fyq.dialog.DownQqDialog;
import com.meldetor.fyq.dialog.DownUcDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.HashMap;

public class ShareUtils {

	/**
	 * Used to start activities, check installed packages, read string resources and build the
	 * loading dialog.
	 */
	private Context context;
	/**
	 * Values for the type argument of share; the same code is also handed to IntentUtils for the
	 * system share path.
	 */
	public final static int WEIXIN = 1;
	public final static int MOMENTS = 2;
	public final static int SINAWEIBO = 3;
	public final static int MOBILEQQ = 4;
	public final static int MOBILEZONE = 5;
	public final static int CLIPTEXT = 6;
	
	/**
	 * title, url and type hold the last share call's values; a second call before a pending image
	 * load finishes overwrites what the listener will use.
	 */
	private String title;
	private String url;
	private int type;
	
	/**
	 * Optional body text; when empty, WEIXIN sends an empty string while the other ShareSDK
	 * platforms fall back to title.
	 */
	private String content;
	
	private SuccessListener success;
	/**
	 * Opaque value handed unchanged to SuccessListener.onSuccess when a ShareSDK share completes.
	 */
	private int change;
	
	public interface SuccessListener {
		public void onSuccess(int change);
	}
	
	
	// 回调监听方式
	private PlatformActionListener myPlatformActionListener = new PlatformActionListener() {

		// Errors only toast and log; the SuccessListener is not called.
		@Override
		public void onError(Platform arg0, int arg1, Throwable arg2) {
			ToastUtils.showToast("分享失败");
			DebugUtility.showLog("分享失败");

		}

		// The only callback that notifies the SuccessListener, and only when one has been set.
		@Override
		public void onComplete(Platform platform, int arg1,
				HashMap<String, Object> arg2) {
			DebugUtility.showLog("分享成功");
			if(success != null){
				success.onSuccess(change);
			}
		}

		@Override
		public void onCancel(Platform arg0, int arg1) {
			ToastUtils.showToast("已取消分享");
			DebugUtility.showLog("已取消分享");
		}
	};

	/**
	 * Created once in the constructor and shown only while an image loads for shareType 2.
	 */
	private Dialog dialog;
	public ShareUtils(Context context){
		this.context = context;
		dialog = UIManager.getLoadingDialog(context);
	}
	
	
	/**
	 * shareType 1 opens the link in the QQ browser, 2 uses the system share intent, and 3 opens
	 * the UC browser. Every other value falls through to the switch on type, where WEIXIN and
	 * MOMENTS act only when shareType is 0.
	 */
	@SuppressLint("NewApi")
	public void share(String title, String url, String imageurl,
			int type, int shareType) {
		this.title = title;
		this.url = url;
		this.type = type;
		DebugUtility.showLog("share-title:"+title);
		DebugUtility.showLog("share-url:"+url);
		DebugUtility.showLog("share-imageurl:"+imageurl);
		DebugUtility.showLog("share-type:"+type);
		DebugUtility.showLog("share-shareType"+shareType);
		/* 公共方式支持 */
		if (shareType == 1) {
			// Tries the standard QQ browser package first, then the x86 package only on x86
			// devices, and otherwise offers a download dialog using the "down_link" value from the
			// user store.
			if (Tools.isClientAvailable(context, "com.tencent.mtt")) {
				context.startActivity(IntentUtils.getQQBrowser(url));
			}else if(Tools.isX86Device()&&Tools.isClientAvailable(context, "com.tencent.mtt.x86")){
				context.startActivity(IntentUtils.getQQBrowserX86(url));
			} else {
				new DownQqDialog().showSheet(context, (String) MyApplication.instance.user.getAll().get("down_link"));
			}
			// Each public-route branch returns so the ShareSDK switch below is never reached for
			// shareType 1, 2 or 3.
			return;
		} else if (shareType == 2) {
			// When IntentUtils.isAvailable rejects the type, showError(null) shows the "install
			// the client" toast for that platform.
			if (!IntentUtils.isAvailable(context, type)) {
				showError(null);
			} else if (imageurl != null) {
				// Loading is asynchronous: the listener shows the dialog, then calls
				// gotoShareActivity with the stored fields and, on success, the cached image file.
				ImageLoader.getInstance().loadImage(imageurl, new ImageSize(100, 100), listener);
			} else {
				gotoShareActivity(title, url, type, null);
			}
			return;
		}else if (shareType == 3) {
			if (Tools.isClientAvailable(context, "com.UCMobile")) {
				context.startActivity(IntentUtils.getUCBrowser(url));
			}else if(Tools.isX86Device()&&Tools.isClientAvailable(context, "com.uc.browser.hd9")){
				context.startActivity(IntentUtils.getUcBrowserX86(url));
			}else {
				new DownUcDialog().showSheet(context, (String) MyApplication.instance.user.getAll().get("down_link_uc"));
			}
			return;
		}  
		
		/** 集成支持 */
		switch (type) {
		case ShareUtils.WEIXIN:
			if (shareType == 0) {
				if (Tools.isClientAvailable(context, "com.tencent.mm")) {
					try {
						// 集成分享
						OnekeyShare oks = new OnekeyShare();
						// 关闭sso授权
						oks.disableSSOWhenAuthorize();
						oks.setPlatform(Wechat.NAME);// 微信
						oks.setTitle(title);// 标题
						// titleUrl是标题的网络链接，仅在人人网和QQ空间使用
						oks.setTitleUrl(url);
						// text是分享文本，所有平台都需要这个字段
						oks.setText(Tools.isEmpty(content) ? "" : content);
						// url仅在微信（包括好友和朋友圈）中使用
						oks.setImageUrl(imageurl);
						oks.setUrl(url);						
						// 启动分享GUI
						oks.setCallback(myPlatformActionListener);
						oks.show(context);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					ToastUtils.showToast(context.getResources().getString(R.string.wechat_warn));
				}
			}
			break;
		case ShareUtils.MOMENTS:
			if (shareType == 0) {
				if (Tools.isClientAvailable(context, "com.tencent.mm")) {

					try {
						// 集成分享
						OnekeyShare oks = new OnekeyShare();
						// 关闭sso授权
						oks.disableSSOWhenAuthorize();
						oks.setPlatform(WechatMoments.NAME);// 朋友圈
						oks.setTitle(title);
						// titleUrl是标题的网络链接，仅在人人网和QQ空间使用
						oks.setTitleUrl(url);
						// text是分享文本，所有平台都需要这个字段
						oks.setText(Tools.isEmpty(content) ? title : content);
						// url仅在微信（包括好友和朋友圈）中使用
						oks.setImageUrl(imageurl);
						oks.setUrl(url);						
						// 启动分享GUI
						oks.setCallback(myPlatformActionListener);
						oks.show(context);

					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					ToastUtils.showToast(context.getResources().getString(R.string.wechat_warn));
				}
			}
			break;
		case ShareUtils.SINAWEIBO:
			// Weibo is shared directly without the one-key UI; the text joins title, app name and
			// url, so title "A", app "B", url "u" gives "A(来至B u)".
			if (Tools.isClientAvailable(context, "com.sina.weibo")) {

				// 集成分享
				Platform.ShareParams sp = new Platform.ShareParams();
				sp.setText(title + "(来至"
						+ context.getResources().getString(R.string.app_name)
						+ " " + url + ")");
				sp.setImageUrl(imageurl);
				
				Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
				weibo.setPlatformActionListener(myPlatformActionListener);
				weibo.share(sp);
			} else {
				ToastUtils.showToast(context.getResources().getString(R.string.sina_warn));
			}

			break;
		case ShareUtils.MOBILEQQ:
			// QQ and QZone both require the QQ client package; they differ only in the ShareSDK
			// platform name.
			if (Tools.isClientAvailable(context, "com.tencent.mobileqq")) {

				Platform.ShareParams sp = new Platform.ShareParams();
				sp.setTitle(title);// 标题
				// titleUrl是标题的网络链接，仅在人人网和QQ空间使用
				sp.setTitleUrl(url);
				sp.setImageUrl(imageurl);
				sp.setText(Tools.isEmpty(content) ? title : content);
				Platform qqPlat = ShareSDK.getPlatform(QQ.NAME);
				qqPlat.setPlatformActionListener(myPlatformActionListener);
				qqPlat.share(sp);

			} else {
				ToastUtils.showToast(context.getResources().getString(R.string.qq_warn));
			}
			break;
		case ShareUtils.MOBILEZONE:
			if (Tools.isClientAvailable(context, "com.tencent.mobileqq")) {
				Platform.ShareParams sp = new Platform.ShareParams();
				sp.setTitle(title);// 标题
				// titleUrl是标题的网络链接，仅在人人网和QQ空间使用
				sp.setTitleUrl(url);
				sp.setImageUrl(imageurl);
				sp.setText(Tools.isEmpty(content) ? title : content);
				Platform qzonePlat = ShareSDK.getPlatform(QZone.NAME);
				qzonePlat.setPlatformActionListener(myPlatformActionListener);
				qzonePlat.share(sp);

			} else {
				ToastUtils.showToast(context.getResources().getString(R.string.qq_warn));
			}
			break;
		// Copies only the url; title, content and image are ignored.
		case ShareUtils.CLIPTEXT:
			@SuppressWarnings("deprecation")
			ClipboardManager cm = (ClipboardManager) context
					.getSystemService(Context.CLIPBOARD_SERVICE);
			// ClipData exists from Honeycomb on; older devices use the deprecated plain-text
			// setter.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				ClipData clip = ClipData.newPlainText("url", url);
				cm.setPrimaryClip(clip);
			} else {
				cm.setText(url);
			}
			ToastUtils.showToast(context.getResources().getString(R.string.copy_success));
			break;
		// Unknown type codes with shareType 0 or any other unhandled value do nothing.
		default:
			break;
		}

	}
	
	// 加载图片
	private ImageLoadingListener listener = new ImageLoadingListener(){
		
		@Override
		public void onLoadingStarted(String imageUri, View view) {
			dialog.show();
		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			// A failed image load still shares, just without an image file.
			dialog.dismiss();
			gotoShareActivity(title, url, type, null);
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			dialog.dismiss();
			// Uses the disk-cache copy of the image, since the share intent needs a file rather
			// than the in-memory bitmap.
			File file = ImageLoader.getInstance().getDiskCache().get(imageUri);
			gotoShareActivity(title, url, type, file);
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
			// Cancellation aborts the share entirely, unlike failure.
			dialog.dismiss();
			ToastUtils.showToast("分享失败");
		}
		
	};
	
	/**
	 * The share text is title followed directly by url; a null intent from IntentUtils shows the
	 * "install client" toast, and a missing handler activity shows the "version not supported"
	 * toast.
	 */
	private void gotoShareActivity(String title, String url, int type, File file) {
		try {
			Intent intent = IntentUtils.getShareIntent(type, file, title+url, title);
			if (intent == null) {
				showError(null);
			} else {
				context.startActivity(intent);
			}
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			showError("版本暂不支持分享");
		}
	}

	/**
	 * Maps type to a platform name; with an error message it toasts "您的" + name + error, otherwise
	 * "请安装" + name + "客户端".
	 */
	private void showError(String error) {
		String typename = null;
		if(type == WEIXIN || type == MOMENTS){
			typename = "微信";
		}else if(type == MOBILEQQ){
			typename = "QQ";
		}else if(type == MOBILEZONE){
			typename = "QQ空间";
		}else if(type == SINAWEIBO){
			typename = "新浪微博";
		}
		
		if(error != null){
			ToastUtils.showToast("您的"+typename+error);
		}else{
			ToastUtils.showToast("请安装"+typename+"客户端");
		}
	}

	


	/**
	 * Setters return this so configuration can be chained before share.
	 */
	public ShareUtils setChange(int change) {
		this.change = change;
		return this;
	}

	public SuccessListener getSuccess() {
		return success;
	}


	public ShareUtils setSuccess(SuccessListener success) {
		this.success = success;
		return this;
	}


	public ShareUtils setContent(String content) {
		this.content = content;
		return this;
	}
	
	
}
