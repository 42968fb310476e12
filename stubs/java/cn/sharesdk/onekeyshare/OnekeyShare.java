// Stand-in for the share SDK's OnekeyShare: no share panel; show() shares straight through the
// platform it was set to and reports to its callback (see Platform).
package cn.sharesdk.onekeyshare;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

public class OnekeyShare {
	private final Platform.ShareParams sp = new Platform.ShareParams();
	private String platform;
	private PlatformActionListener callback;

	/** 没有授权步骤，无需关闭 */
	public void disableSSOWhenAuthorize() {
	}

	public void setPlatform(String platform) { this.platform = platform; }
	public void setTitle(String title) { sp.setTitle(title); }
	public void setTitleUrl(String titleUrl) { sp.setTitleUrl(titleUrl); }
	public void setText(String text) { sp.setText(text); }
	public void setImageUrl(String imageUrl) { sp.setImageUrl(imageUrl); }
	public void setUrl(String url) { sp.setUrl(url); }
	public void setCallback(PlatformActionListener callback) { this.callback = callback; }

	public void show(Context context) {
		Platform p = ShareSDK.getPlatform(platform);
		p.setPlatformActionListener(callback);
		p.share(sp);
	}
}
