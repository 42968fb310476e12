/*
 * Drives the settings screen, which shows the cache size, the app version and a login or logout
 * label, and sends each tap to its action. Checking for updates fetches a version document, saves
 * one of its domains chosen at random, and may show a service message first. It then compares
 * version numbers packed into integers to choose between a toast, an optional or forced download,
 * or a blocking notice. When no update is needed, or the user declines one that is still allowed,
 * getServiceTime refreshes the stored server time. Logout posts to the server, clears user info on
 * success and returns home, and onDestroy cancels that logout request.
 */
package com.meldetor.fyq.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldetor.fyq.R;
import com.meldetor.fyq.activity.bean.BaseActivity;
import com.meldetor.fyq.bean.model.Result;
import com.meldetor.fyq.bean.result.BaseUrlResult;
import com.meldetor.fyq.bean.result.ServiceTimeResult;
import com.meldetor.fyq.config.MyApplication;
import com.meldetor.fyq.dialog.AlipayDialog;
import com.meldetor.fyq.dialog.ServiceErrorDialog;
import com.meldetor.fyq.dialog.VersionDialog;
import com.meldetor.fyq.tools.DataCleanManager;
import com.meldetor.fyq.tools.DebugUtility;
import com.meldetor.fyq.tools.HttpPrarmsUtils;
import com.meldetor.fyq.tools.NetManager;
import com.meldetor.fyq.tools.ToastUtils;
import com.meldetor.fyq.tools.Tools;
import com.meldetor.fyq.tools.UpdateManager;
import com.meldetor.fyq.tools.VolleyInterFace;
import com.meldetor.fyq.tools.VolleyRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 设置
 * 
 */

public class SettingActivity extends BaseActivity implements View.OnClickListener {
	private ImageView iv_top_common_return;
	/**
	 * tv_exit_account is labelled only in findView, from the login state at creation time, and the
	 * same view acts as the login or logout button in onClick.
	 */
	private TextView tv_top_common_title, tv_setting_cache_size, tv_top_common_right, tv_exit_account, tv_setting_version;
	private RelativeLayout rl_setting_clear_cache, rl_setting_feedback, rl_setting_about_us, rl_setting_check_update;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		// findView must run before initView because initView attaches listeners to the fields that
		// findView fills.
		findView();
		initView();
	}

	private void findView() {
		iv_top_common_return = (ImageView) findViewById(R.id.iv_top_common_return);
		tv_top_common_title = (TextView) findViewById(R.id.tv_top_common_title);
		rl_setting_clear_cache = (RelativeLayout) findViewById(R.id.rl_setting_clear_cache);
		rl_setting_feedback = (RelativeLayout) findViewById(R.id.rl_setting_feedback);
		tv_top_common_right = (TextView) findViewById(R.id.tv_top_common_right);
		rl_setting_about_us = (RelativeLayout) findViewById(R.id.rl_setting_about_us);
		tv_exit_account = (TextView) findViewById(R.id.tv_exit_account);
		tv_setting_cache_size = (TextView) findViewById(R.id.tv_setting_cache_size);
		tv_setting_version = (TextView) findViewById(R.id.tv_setting_version);
		rl_setting_check_update = (RelativeLayout) findViewById(R.id.rl_setting_check_update);
		tv_top_common_title.setText(R.string.setting);
		iv_top_common_return.setVisibility(View.VISIBLE);
		tv_top_common_right.setVisibility(View.VISIBLE);
		tv_top_common_right.setText(R.string.report);
		// 用户已经是登录状态了
		if (MyApplication.instance.isLogin()) {
			tv_exit_account.setText(R.string.exit_account);
		} else {
			tv_exit_account.setText(R.string.login_account);
		}
		// If reading the cache size throws, the stack trace is printed and the label keeps its
		// layout text.
		try {
			tv_setting_cache_size.setText(DataCleanManager.getTotalCacheSize(SettingActivity.this));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 设置版本号
		tv_setting_version.setText("v" + Tools.getPackageInfo(getApplicationContext()).versionName);
	}

	private void initView() {
		iv_top_common_return.setOnClickListener(this);
		rl_setting_clear_cache.setOnClickListener(this);
		rl_setting_feedback.setOnClickListener(this);
		rl_setting_about_us.setOnClickListener(this);
		tv_exit_account.setOnClickListener(this);
		tv_top_common_right.setOnClickListener(this);
		rl_setting_check_update.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_setting_clear_cache:
			// 有缓存才会弹出提示
			if (!tv_setting_cache_size.getText().toString().equals("0.00M")) {
				ImageLoader.getInstance().clearMemoryCache();
				ImageLoader.getInstance().clearDiscCache();
				DataCleanManager.clearAllCache(SettingActivity.this);
				try {
					tv_setting_cache_size.setText(DataCleanManager.getTotalCacheSize(SettingActivity.this));
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The previous toast is cancelled first so that repeated taps replace the message
				// instead of queuing it.
				ToastUtils.cancelToast();
				ToastUtils.showToast(getApplicationContext(), getResources().getString(R.string.clear_success));
			}
			break;
		case R.id.rl_setting_check_update:
			if (NetManager.isNetworkConnected(getApplicationContext())) {
				try {
					// 测试环境
					if (Tools.hasTestSwitchFile()) {
						DebugUtility.isDebugEnable = true;
						getTestBaseUrl();
					} else {
						//正式地址
						getBaseUrl();	
					}
				} catch (Exception e) {
					// 忽略异常
				}

			} else {
				ToastUtils.showToast(getApplicationContext(), getResources().getString(R.string.no_network_prompt));
			}
			break;
		case R.id.rl_setting_feedback:
			if (MyApplication.instance.isLogin()) {
				startActivity(FeedBackActivity.class);
			} else {
				startActivity(LoginActivity.class, "3");
			}
			break;
		case R.id.rl_setting_about_us:
			startActivity(AboutUsActivity.class);
			break;
		case R.id.tv_exit_account:
			// 用户已经是登录状态了
			if (MyApplication.instance.isLogin()) {
				// Only button index 1 of the confirmation sheet logs out. Any other index closes
				// the sheet and does nothing.
				AlipayDialog.showSheet(SettingActivity.this, getResources().getString(R.string.isloginout),
						new AlipayDialog.OnActionSheetSelected() {
							@Override
							public void onClick(int whichButton) {
								switch (whichButton) {
								case 1:
									//退出帐号
									loginOut();
									break;
								default:
									break;
								}
							}
						}, null);
			} else {
				startActivity(LoginActivity.class, "3");
			}
			break;
		case R.id.iv_top_common_return:
			finish();
			break;
		case R.id.tv_top_common_right:
			if (MyApplication.instance.isLogin()) {
				startActivity(ReportActivity.class);
			} else {
				startActivity(LoginActivity.class, "3");
			}
			break;
		default:
			break;
		}
	}
	/**
	 * 获取域名地址
	 */
	private void getBaseUrl() {
		// A Referer header is sent with the version request, and the request is tagged "version".
		Map<String, String> headParams = new HashMap<>();
		headParams.put("Referer", "http://www.app-site.example");
		VolleyRequest.RequestAddHeadGet(this, "http://storage.example/version", "version", 
				headParams, new VolleyInterFace<BaseUrlResult>(BaseUrlResult.class, false) {
			@SuppressLint("NewApi")
			@Override
			public void onMySuccess(BaseUrlResult result) {
				//保存domain
				MyApplication.instance.saveDomain(result.getDomain().get(randomDomain(result.getDomain())), SettingActivity.this);
				DebugUtility.showLog("保存的基地址:" + MyApplication.instance.domain.getAll().get("domain"));
				// If the message is non-empty, a service notice appears first and the version
				// dialog opens only after its button 0. Otherwise the version dialog opens at
				// once.
				if(result.getMsg()!=null && !result.getMsg().equals("") && result.getMsg().length()>0){
					ServiceErrorDialog.showSheet(SettingActivity.this, new ServiceErrorDialog.OnActionSheetSelected() {
						@Override
						public void onClick(int whichButton) {
							switch (whichButton) {
							case 0:
								showVersionDialog(result);
								break;
							default:
								break;
							}
						}
					}, null, result.getMsg());
				}else{
					showVersionDialog(result);
				}
			}
			@Override
			public void onMyError(int status, String info) {
				ToastUtils.showToast(getApplicationContext(), getResources().getString(R.string.error));
			}
		});
	}
	/**
	 * 获取测试域名地址
	 */
	private void getTestBaseUrl() {
		Map<String, String> headParams = new HashMap<>();
		headParams.put("Referer", "http://www.app-site.example");
		VolleyRequest.RequestAddHeadGet(this,
				"http://storage.example/fyq/version_test", "test_version", headParams,
				new VolleyInterFace<BaseUrlResult>(BaseUrlResult.class, false) {
					@SuppressLint("NewApi")
					@Override
					public void onMySuccess(BaseUrlResult result) {
						//保存domain
						MyApplication.instance.saveDomain(result.getDomain().get(randomDomain(result.getDomain())), SettingActivity.this);
						DebugUtility.showLog("保存的基地址:" + MyApplication.instance.domain.getAll().get("domain"));
						showVersionDialog(result);
					}
					@Override
					public void onMyError(int status, String info) {
						ToastUtils.showToast(getApplicationContext(), getResources().getString(R.string.error));
					}
				});
	}
	//开启升级对话框
	private void showVersionDialog(final BaseUrlResult bur) {
		PackageInfo packageInfo = Tools.getPackageInfo(SettingActivity.this);
		DebugUtility.showLog("versionName:" + packageInfo.versionName);
		// Versions are packed as major*1000 + minor, so "2.5.1" splits into ["2","5","1"] and
		// gives 2005, ignoring the patch part. A versionName with fewer than two numeric parts
		// throws here, and a minor of 1000 or more would overlap the next major.
		String[] split = packageInfo.versionName.split("\\.");
		DebugUtility.showLog("split.length:" + split.length);
		final int currVersion = Integer.parseInt(split[0]) * 1000 + Integer.parseInt(split[1]);
		DebugUtility.showLog("versionName:" + currVersion);
		final int version = Integer.parseInt((bur.getMajor())) * 1000 + Integer.parseInt(bur.getMinor());
		final int minVersion = Integer.parseInt((bur.getMin_major())) * 1000 + Integer.parseInt(bur.getMin_minor());
		DebugUtility.showLog("version:" + version);
		DebugUtility.showLog("minVersion:" + minVersion);
		// An update applies only when the installed version is strictly lower. Type "0" only
		// toasts info if it is non-empty, "1" offers an optional dialog, "2" starts the download
		// at once, and any other type does nothing.
		if (currVersion < version) {
			if (bur.getType().equals("0")) {
				//忽略提示
				if (bur.getInfo().length() > 0) {
					ToastUtils.showToast(getApplicationContext(), bur.getInfo());
				}
			} else if (bur.getType().equals("1")) {
				VersionDialog.showSheet(SettingActivity.this, new VersionDialog.OnActionSheetSelected() {
					@Override
					public void onClick(int whichButton) {
						// Button 0 declines the update. If the installed version is also below
						// minVersion, a notice blocks use and its button 0 sends the user to the
						// home screen and ends the process. Otherwise the server time is refreshed
						// as usual.
						switch (whichButton) {
						case 0:
							if (currVersion < minVersion) {
								ServiceErrorDialog.showSheet(SettingActivity.this, new ServiceErrorDialog.OnActionSheetSelected() {
									@Override
									public void onClick(int whichButton) {
										switch (whichButton) {
										case 0:
											// 回到安卓桌面
											Intent intent = new Intent(Intent.ACTION_MAIN);
											intent.addCategory(Intent.CATEGORY_HOME);
											intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
											startActivity(intent);
											System.exit(0);
											break;
										default:
											break;
										}
									}
								}, null, "当前版本已失效,请更新后使用");
							} else {
								getServiceTime();
							}
							break;
						case 1:
							// Button 1 starts the download from bur.getDownlink() and then
							// dismisses the version dialog.
							UpdateManager um = new UpdateManager(SettingActivity.this, bur.getDownlink());
							um.showDownloadDialog();
							VersionDialog.dismissDialog();
							break;
						default:
							break;
						}
					}
				},null,bur.getUrl());

			} else if (bur.getType().equals("2")) {
				// 强制版本更新
				UpdateManager um = new UpdateManager(SettingActivity.this, bur.getDownlink());
				um.showDownloadDialog();
			}
		} else {
			// The installed version is equal to or newer than the remote one, e.g. 2005 against
			// 2005, so a toast is shown and the server time is refreshed.
			ToastUtils.showToast(getResources().getString(R.string.error_update_prompt));
			// 当前版本正确,不需要更新,此时获取时间戳,返回接口数据时,做判断
			getServiceTime();
		}
	}
	/**
	 * 获取服务器时间
	 */
	protected void getServiceTime() {
		// The keepline URL is built from the domain saved by Tools.getDomain(), so it depends on a
		// domain having been saved earlier.
		DebugUtility.showLog("keep_line:" + Tools.getDomain() + "keepline");
		VolleyRequest.RequestPost(this, Tools.getDomain() + "keepline", "keep_line", null, new VolleyInterFace<ServiceTimeResult>(
				ServiceTimeResult.class) {
			@Override
			public void onMySuccess(ServiceTimeResult result) {
				DebugUtility.showLog("native_time:" + (new Date().getTime() / 1000));
				// The server timestamp and the local time in seconds, from
				// currentTimeMillis()/1000, are stored together as strings. The same result is
				// then passed to saveLink.
				MyApplication.instance.saveServiceTime(result.getData().getTimestamp() + "", System.currentTimeMillis() / 1000 + "");
				MyApplication.instance.saveLink(result);
			}

			@Override
			public void onMyError(int status, String info) {
				ToastUtils.showToast(getResources().getString(R.string.error));
			}
		});
	}
	/**
	 * 退出帐号
	 */
	private void loginOut() {
		VolleyRequest.RequestPost(SettingActivity.this, Tools.getDomain() + "logout", "loginout",
				HttpPrarmsUtils.create().getParms(), new VolleyInterFace<Result>(Result.class) {
					@Override
					public void onMySuccess(Result result) {
						// User info is cleared only after the server confirms the logout. On error
						// only a toast appears and the local session is left as it was.
						MyApplication.instance.clearUserInfo(SettingActivity.this);
						startActivity(HomeActivity.class, "3");
						finish();
					}

					@Override
					public void onMyError(int status, String info) {
						ToastUtils.showToast(getResources().getString(R.string.error));
					}
				});
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only the "loginout" tag is cancelled here. Requests tagged "version", "test_version" and
		// "keep_line" are not cancelled here.
		closeRequest("loginout");
	}
	
	/**
	 * 随机选择域名下标
	 */
	protected int randomDomain(ArrayList<String> domain) {
		// Math.random() is in [0,1), so for size 3 a draw of 0.7 gives (int)2.1 = 2. The clamps
		// keep i within [0, size-1], and for size 0 the first clamp gives -1 and the second turns
		// it into 0.
		int i = (int) (Math.random() * domain.size());
		if (i >= domain.size()) {
			i = domain.size() - 1;
		}
		if (i < 0) {
			i = 0;
		}
		return i;
	}
}
