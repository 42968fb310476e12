// Stand-in for the share SDK's Platform. No social network is rebuilt: share() only checks that the
// params hold something to share and reports the outcome to the listener.
package cn.sharesdk.framework;

import android.text.TextUtils;

import java.util.HashMap;

public class Platform {
	public static final int ACTION_SHARE = 9;

	public static class ShareParams {
		final HashMap<String, Object> params = new HashMap<String, Object>();

		public void setTitle(String title) { params.put("title", title); }
		public void setTitleUrl(String titleUrl) { params.put("titleUrl", titleUrl); }
		public void setText(String text) { params.put("text", text); }
		public void setImageUrl(String imageUrl) { params.put("imageUrl", imageUrl); }
		public void setUrl(String url) { params.put("url", url); }
	}

	private final String name;
	private PlatformActionListener listener;

	Platform(String name) {
		this.name = name;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/** 没有文字也没有标题则失败(onError)，否则成功(onComplete，结果为所分享的参数) */
	public void share(ShareParams sp) {
		if (TextUtils.isEmpty((String) sp.params.get("text")) && TextUtils.isEmpty((String) sp.params.get("title"))) {
			listener.onError(this, ACTION_SHARE, new IllegalArgumentException(name + ": nothing to share"));
		} else {
			listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>(sp.params));
		}
	}
}
