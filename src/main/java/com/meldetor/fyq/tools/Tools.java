/*
 * Static helpers used across the app: checks for phone numbers, e-mail and Chinese names; device
 * and package queries; phone masking; dp conversion; a clock aligned with the server; a one-second
 * double-click guard; and image download and save. The domain and the time offset are read from
 * preferences held by MyApplication.instance, so that instance must exist before those calls.
 */
package com.meldetor.fyq.tools;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.provider.Settings;

import com.meldetor.fyq.config.Config;
import com.meldetor.fyq.config.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class Tools {
	/**
	 * Time of the last accepted click, shared by every caller of isFastClick.
	 */
	private static long lastClickTime;

	/** 接口基地址(以/结尾) */
	public static String getDomain() {
		return MyApplication.instance.domain.getString("domain", "");
	}

	public static boolean isMobile(String mobile) {
		// The whole string must match: a 1, then a digit from 3 to 9, then nine digits, eleven in
		// all.
		return mobile != null && mobile.matches("1[3-9]\\d{9}");
	}

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isMobileOrEmail(String account) {
		// The mobile check runs first; otherwise the account must look like name@domain, with at
		// least one dot-separated part after the domain.
		return isMobile(account) || account.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
	}

	/** 是否全是汉字 */
	public static boolean checkAllChinesename(String name) {
		// Every character must lie in U+4E00 to U+9FA5; an empty name does not match.
		return name.matches("[\\u4e00-\\u9fa5]+");
	}

	/** 设备标识 */
	public static String getAndroidId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	/** 与服务器同步的当前时间(秒) */
	public static long getRealTime() {
		// Device seconds plus the time_offset stored in the user preferences, which defaults to 0.
		return System.currentTimeMillis() / 1000 + MyApplication.instance.user.getLong("time_offset", 0);
	}

	/** 倒计时用的服务器当前时间(秒) */
	public static long getRealUpdateTime() {
		return getRealTime();
	}

	public static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/** 存在测试开关文件时使用测试环境 */
	public static boolean hasTestSwitchFile() {
		return new File(Config.SAVE_PIC_PATH, "fyq_test").exists();
	}

	/** 是否x86设备 */
	public static boolean isX86Device() {
		// Only the first, preferred ABI is checked.
		return Build.SUPPORTED_ABIS.length > 0 && Build.SUPPORTED_ABIS[0].startsWith("x86");
	}

	/** 是否安装了指定包名的应用 */
	public static boolean isClientAvailable(Context context, String packageName) {
		try {
			// The lookup throws when the package is not installed, and that is mapped to false.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** 138****5678 */
	public static String formatPhone(String phone) {
		return phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone;
	}

	/** 138 1234 5678 */
	public static String FormatBlankPhone(String phone) {
		return phone.length() == 11 ? phone.substring(0, 3) + " " + phone.substring(3, 7) + " " + phone.substring(7) : phone;
	}

	public static int dip2px(Context context, float dp) {
		// Adding 0.5 before truncation rounds to the nearest pixel: 10 dp at density 2.75 is 27.5,
		// which becomes 28.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int dp2px(Context context, int dp) {
		return dip2px(context, dp);
	}

	public static String formatCurrTime(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	/** 完成百分比(0-100) */
	public static int getProgress(int done, int limit) {
		// A limit of zero or less gives 0, and results cap at 100: 3 of 4 gives 75, 5 of 4 gives
		// 100, and 1 of 3 truncates to 33.
		return limit <= 0 ? 0 : Math.min(100, done * 100 / limit);
	}

	/** 1秒内的重复点击 */
	public static synchronized boolean isFastClick() {
		long time = System.currentTimeMillis();
		// A call within 1000 ms of the last accepted click counts as fast and leaves lastClickTime
		// unchanged, so the window is measured from the accepted click.
		if (time - lastClickTime < 1000) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	/** 下载图片(需在子线程调用)：像其它接口一样POST带签名的参数，服务器据token认出用户 */
	public static Bitmap getBinaryBitmap(String url) throws IOException {
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> e : HttpPrarmsUtils.create().getParms().entrySet()) {
			// Joins key=value pairs with &, URL-encoding only the values.
			body.append(body.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		// Turning on output makes the connection send the form body below as a POST.
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		try {
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			InputStream in = conn.getInputStream();
			// decodeStream returns null for data that is not an image, and that null is returned
			// as it is.
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} finally {
			// Runs whether decoding succeeds or an IO error goes up to the caller.
			conn.disconnect();
		}
	}

	/** 保存图片到 SAVE_PIC_PATH + dir + name */
	public static void saveFile(Bitmap bitmap, String name, String dir) throws IOException {
		// dir is joined to SAVE_PIC_PATH as plain text, so it needs its own separators; mkdirs
		// creates any missing parent folders.
		File folder = new File(Config.SAVE_PIC_PATH + dir);
		folder.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(folder, name));
		// Names ending in .png are saved as PNG; every other name becomes a JPEG at quality 100.
		bitmap.compress(name.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
		out.flush();
		out.close();
	}
}
