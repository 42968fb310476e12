/*
 * The Application subclass. It publishes itself in the static instance, then opens three
 * preference files, one Volley request queue and the global Universal Image Loader setup. Other
 * code reads stored state through instance: user holds the token, time offset and links;
 * userInfoSp holds the logged-in profile; domain holds the API base. The save and change methods
 * write with commit, so each value is stored before the call returns. instance and its fields can
 * be used only after onCreate has run.
 */
package com.meldetor.fyq.config;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.meldetor.fyq.bean.result.LoginResult;
import com.meldetor.fyq.bean.result.ServiceTimeResult;
import com.meldetor.fyq.bean.result.TokenResult;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 应用入口：保存用户、接口地址等本地信息，持有请求队列
 */
public class MyApplication extends Application {
	/**
	 * Assigned in onCreate, and null before the application has been created.
	 */
	public static MyApplication instance;
	public SharedPreferences user;// token、服务器时间、链接
	public SharedPreferences userInfoSp;// 登录用户信息
	public SharedPreferences domain;// 接口基地址
	public RequestQueue queues;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		user = getSharedPreferences("user", MODE_PRIVATE);
		userInfoSp = getSharedPreferences("userInfo", MODE_PRIVATE);
		domain = getSharedPreferences("domain", MODE_PRIVATE);
		// One queue serves the whole app. It is built on the application context, so it holds no
		// activity.
		queues = Volley.newRequestQueue(getApplicationContext());
		// 图片加载：内存和磁盘缓存
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true).build();
		// ImageLoader must be initialised once before any displayImage call. The default options
		// cache every image in memory and on disk.
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
				.defaultDisplayImageOptions(options).build());
	}

	public RequestQueue getHttpQueues() {
		return queues;
	}

	public void saveDomain(String url, Context context) {
		// This writes the same "domain" file that the domain field reads, going through the given
		// context.
		context.getSharedPreferences("domain", MODE_PRIVATE).edit().putString("domain", url).commit();
	}

	/**
	 * 保存服务器时间与本地时间的差(秒)
	 */
	public void saveServiceTime(String serviceTime, String localTime) {
		// Stores server time minus local time. For example, a server time of 1000 and a local time
		// of 990 store 10, and adding that to local time gives server time. Text that is not a
		// number throws NumberFormatException.
		user.edit().putLong("time_offset", Long.parseLong(serviceTime) - Long.parseLong(localTime)).commit();
	}

	public void saveLink(ServiceTimeResult result) {
		SharedPreferences.Editor editor = user.edit();
		// The config and links blocks are each optional, and a missing block leaves its old keys
		// unchanged. All the puts are written in one commit.
		if (result.getConfig() != null) {
			// Appending an empty string turns share_type into its string form.
			editor.putString("share_type", result.getConfig().getShare_type() + "");
			editor.putString("down_link", result.getConfig().getDown_link());
			editor.putString("down_link_uc", result.getConfig().getDown_link_uc());
		}
		if (result.getLinks() != null) {
			editor.putString("agreement", result.getLinks().getAgreement());
			editor.putString("about", result.getLinks().getAbout());
			editor.putString("help", result.getLinks().getHelp());
			editor.putString("inviterules", result.getLinks().getInviterules());
			editor.putString("moneyway", result.getLinks().getMoneyway());
		}
		editor.commit();
	}

	public void saveToken(TokenResult result) {
		// The reply must carry data, because getData() is dereferenced directly.
		user.edit().putString("token", result.getData().getToken()).commit();
	}

	public void saveLoginUserInfo(LoginResult.Data data) {
		userInfoSp.edit().putString("nickname", data.getNickname())
				.putString("avatar", data.getAvatar())
				.putString("sex", data.getSex() + "")
				.putString("mobile", data.getMobile())
				.putString("pay_account", data.getPay_account())
				.putString("money", data.getMoney())
				.putString("invite", data.getInvite())
				.putString("invite_link_android", data.getInvite_link_android())
				.putString("invite_content", data.getInvite_content())
				.putString("invite_title", data.getInvite_title())
				.putString("logo_url", data.getLogo_url())
				.commit();
	}

	/**
	 * 保存登录时间(毫秒)
	 */
	public void saveCurrTime(String time) {
		userInfoSp.edit().putString("curr_time", time).commit();
	}

	public boolean isLogin() {
		// A user counts as logged in when a non-empty mobile is saved in userInfo. clearUserInfo
		// removes it, which makes this false.
		return userInfoSp.getString("mobile", "").length() > 0;
	}

	/**
	 * 清除登录用户信息(token保留)
	 */
	public void clearUserInfo(Context context) {
		// Clears only the userInfo file. The token in user and the saved domain both remain.
		context.getSharedPreferences("userInfo", MODE_PRIVATE).edit().clear().commit();
	}

	public void logout() {
		clearUserInfo(this);
	}

	public void changeSex(String sex) {
		userInfoSp.edit().putString("sex", sex).commit();
	}

	public void changeNickName(String nickname) {
		userInfoSp.edit().putString("nickname", nickname).commit();
	}

	public void changeAlipay(String name, String account) {
		// pay_name is written only here; saveLoginUserInfo does not set it.
		userInfoSp.edit().putString("pay_name", name).putString("pay_account", account).commit();
	}

	public void saveAvatar(String url) {
		userInfoSp.edit().putString("avatar", url).commit();
	}
}
