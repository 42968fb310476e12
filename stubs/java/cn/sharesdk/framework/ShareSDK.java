// Stand-in for the share SDK's ShareSDK (see Platform): only getPlatform.
package cn.sharesdk.framework;

public class ShareSDK {

	public static Platform getPlatform(String name) {
		return new Platform(name);
	}
}
