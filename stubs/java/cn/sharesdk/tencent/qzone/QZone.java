// Stand-in for the share SDK's QZone platform: only its NAME, which ShareSDK.getPlatform takes.
package cn.sharesdk.tencent.qzone;

public class QZone {
	public static final String NAME = "QZone";
}
