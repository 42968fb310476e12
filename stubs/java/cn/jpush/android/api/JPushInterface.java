// Stand-in for the push SDK's cn.jpush.android.api.JPushInterface. The push service itself is not
// rebuilt: a message arrives as the SDK's broadcast, whose extras carry the names below.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
	public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
	public static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

	/** 页面时长统计上报给推送服务；服务未重建，无处上报 */
	public static void onResume(Context context) {
	}

	/** 同onResume */
	public static void onPause(Context context) {
	}
}
