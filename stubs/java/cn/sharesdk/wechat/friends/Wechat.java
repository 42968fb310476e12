// Stand-in for the share SDK's Wechat platform: only its NAME, which ShareSDK.getPlatform takes.
package cn.sharesdk.wechat.friends;

public class Wechat {
	public static final String NAME = "Wechat";
}
