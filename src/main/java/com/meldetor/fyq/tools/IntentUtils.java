/*
 * Builds intents that open a URL in one named browser package, or send text, optionally with an
 * image, to one client app through the system share action. getPackage maps ShareUtils type
 * constants to client package names. isAvailable checks that the client is installed, and
 * getShareIntent returns null for an unmapped type, so callers can check availability first. Every
 * intent built here carries FLAG_ACTIVITY_NEW_TASK, so it can be started from a context that is
 * not an activity.
 */
package com.meldetor.fyq.tools;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * 打开指定浏览器、调用系统分享的Intent
 */
public class IntentUtils {

	private static Intent view(String url, String packageName) {
		return new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setPackage(packageName)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	}

	public static Intent getQQBrowser(String url) {
		return view(url, "com.tencent.mtt");
	}

	public static Intent getQQBrowserX86(String url) {
		return view(url, "com.tencent.mtt.x86");
	}

	public static Intent getUCBrowser(String url) {
		return view(url, "com.UCMobile");
	}

	public static Intent getUcBrowserX86(String url) {
		return view(url, "com.uc.browser.hd9");
	}

	/** ShareUtils 分享类型对应的客户端包名 */
	private static String getPackage(int type) {
		switch (type) {
		// Pairs of types fall through to a shared package; any type not listed maps to null, which
		// makes isAvailable false and getShareIntent return null.
		case ShareUtils.WEIXIN:
		case ShareUtils.MOMENTS:
			return "com.tencent.mm";
		case ShareUtils.SINAWEIBO:
			return "com.sina.weibo";
		case ShareUtils.MOBILEQQ:
		case ShareUtils.MOBILEZONE:
			return "com.tencent.mobileqq";
		default:
			return null;
		}
	}

	/** 分享类型对应的客户端是否安装 */
	public static boolean isAvailable(Context context, int type) {
		String pkg = getPackage(type);
		return pkg != null && Tools.isClientAvailable(context, pkg);
	}

	/** 系统分享到对应客户端，file 为图片(可为空)；未知类型返回null */
	public static Intent getShareIntent(int type, File file, String text, String title) {
		String pkg = getPackage(type);
		if (pkg == null) {
			return null;
		}
		Intent intent = new Intent(Intent.ACTION_SEND).setPackage(pkg);
		intent.putExtra(Intent.EXTRA_TITLE, title);
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		if (file != null) {
			intent.setType("image/*");
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		} else {
			intent.setType("text/plain");
		}
		return intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	}
}
