/*
 * Formatting helpers for numbers, dates and countdowns. The date methods take Unix seconds and
 * multiply by 1000 before formatting in the default time zone; the countdown takes milliseconds.
 */
package com.meldetor.fyq.tools;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 数字和时间格式化，时间参数为秒(倒计时为毫秒)
 */
public class StringUtil {

	/** 保留 scale 位小数(四舍五入) */
	public static String formatNumber(double number, int scale) {
		// Example: 2.345 with scale 2 gives 2.35, because valueOf uses the double's decimal text
		// rather than its binary value.
		return BigDecimal.valueOf(number).setScale(scale, RoundingMode.HALF_UP).toPlainString();
	}

	public static String formatDatetime(long time) {
		return formatDatetime(time, "yyyy-MM-dd");
	}

	public static String formatDatetime(long time, String pattern) {
		return new SimpleDateFormat(pattern).format(new Date(time * 1000));
	}

	public static String formatDatetime(String pattern, String time) {
		// A string that is not a number becomes 0, which formats as time zero.
		return formatDatetime(StringToLong(time), pattern);
	}

	public static String formatDatetime2(long time) {
		return formatDatetime(time, "yyyy-MM-dd HH:mm");
	}

	/** 倒计时 时:分:秒 */
	public static String formatCountDown(long ms) {
		long s = ms / 1000;
		// Example: 3,725,000 ms is 3725 s, shown as 01:02:05; hours do not wrap at 24.
		return String.format("%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
	}

	/** 非数字返回0 */
	public static long StringToLong(String str) {
		try {
			return Long.parseLong(str);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
