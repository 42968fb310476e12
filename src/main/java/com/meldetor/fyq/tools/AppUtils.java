/*
 * Gives the screen width in pixels, and a dp-to-pixel conversion that delegates to Tools.dip2px.
 */
package com.meldetor.fyq.tools;

import android.content.Context;

public class AppUtils {
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int dpToPx(Context context, int dp) {
		return Tools.dip2px(context, dp);
	}
}
