/*
 * Startup screen that decides where the app goes at launch. First launch goes straight to the
 * guide. Otherwise, if the network is up, it loads a remote config (from a test endpoint when
 * Tools.hasTestSwitchFile() is true) and saves one domain from it. It then compares the installed
 * version with the server's versions, fetches the server time, and fetches a token if none is
 * stored. Three seconds later a Handler message opens HomeActivity. Each step starts only from the
 * previous step's success callback, and onDestroy cancels the pending message and the four tagged
 * requests.
 */
package com.meldetor.fyq.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.meldetor.fyq.R;
import com.meldetor.fyq.activity.bean.BaseActivity;
import com.meldetor.fyq.bean.result.BaseUrlResult;
import com.meldetor.fyq.bean.result.ServiceTimeResult;
import com.meldetor.fyq.bean.result.TokenResult;
import com.meldetor.fyq.config.MyApplication;
import com.meldetor.fyq.dialog.ServiceErrorDialog;
import com.meldetor.fyq.dialog.VersionDialog;
import com.meldetor.fyq.tools.DebugUtility;
import com.meldetor.fyq.tools.HttpPrarmsUtils;
import com.meldetor.fyq.tools.NetManager;
import com.meldetor.fyq.tools.ToastUtils;
import com.meldetor.fyq.tools.Tools;
import com.meldetor.fyq.tools.UpdateManager;
import com.meldetor.fyq.tools.VolleyInterFace;
import com.meldetor.fyq.tools.VolleyRequest;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class SplashActivity extends BaseActivity {
	/**
	 * Used as the Message "what" code, not as a duration; the delay is the 3000 ms passed to
	 * sendEmptyMessageDelayed.
	 */
	private static final int SPLASH_TIME = 0x00;
	private SharedPreferences sp;
	private boolean isFirst;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sp = getSharedPreferences("domain", MODE_PRIVATE);

		SharedPreferences preferences = getSharedPreferences("config",
				MODE_PRIVATE);
		// Defaults to true when the "config" preferences have no "isFirst" key, so a fresh install
		// always takes the guide path.
		isFirst = preferences.getBoolean("isFirst", true);
		if (isFirst) {
			startActivity(GuideActivity.class);
		} else {
			setContentView(R.layout.activity_splash);
			// With no network only a toast is shown, so the splash layout stays up and nothing
			// navigates onward.
			if (NetManager.isNetworkConnected(getApplicationContext())) {
				try {
					if (Tools.hasTestSwitchFile()) {
						// Debug logging is switched on before the test request so its callbacks
						// already log through DebugUtility.
						DebugUtility.isDebugEnable = true;
						getTestBaseUrl();
					} else {
						getBaseUrl();
					}
				} catch (Exception e) {

				}
			} else {
				ToastUtils.showToast(getApplicationContext(),
						getResources().getString(R.string.no_network_prompt));

			}
		}

	}

	/**
	 * 获取测试配置文件地址
	 */
	private void getTestBaseUrl() {
		Map<String, String> headParams = new HashMap<String, String>();
		headParams.put("Referer", "http://www.company.example");
		VolleyRequest
				.RequestAddHeadGet(SplashActivity.this,
						"http://config.example/fyq/version_test",
						"test_version", headParams,
						new VolleyInterFace<BaseUrlResult>(
								BaseUrlResult.class, false) {

							@SuppressLint("NewApi")
							@Override
							public void onMySuccess(
									final BaseUrlResult baseUrlResult) {
								// Saves one domain from the config, chosen by randomDomain, before
								// the version check runs; the later requests build their URLs on
								// Tools.getDomain().
								MyApplication.instance.saveDomain(
										baseUrlResult.getDomain().get(
												randomDomain(baseUrlResult
														.getDomain())),
										SplashActivity.this);
								DebugUtility.showLog("保存的基地址:"
										+ MyApplication.instance.domain.getAll().get(
												"domain"));
								// A non-empty server message is shown first, and the flow
								// continues to the version check only when that dialog reports
								// button 0.
								if (baseUrlResult.getMsg() != null
										&& !baseUrlResult.getMsg().equals("")
										&& baseUrlResult.getMsg().length() > 0) {
									ServiceErrorDialog.showSheet(
											SplashActivity.this,
											new ServiceErrorDialog.OnActionSheetSelected() {
												@Override
												public void onClick(int whichButton) {
													switch (whichButton) {
													case 0:
														showVersionDialog(baseUrlResult);
														break;
													}
												}
											}, null, baseUrlResult.getMsg());

								} else {
									showVersionDialog(baseUrlResult);
								}

							}

							@Override
							public void onMyError(int result, String error) {
								ToastUtils
										.showToast(
												getApplicationContext(),
												getResources().getString(
														R.string.error));

							}

						});
	}

	/**
	 * 显示版本弹框
	 * 
	 */
	private void showVersionDialog(final BaseUrlResult baseUrlResult) {
		PackageInfo packageInfo = Tools.getPackageInfo(SplashActivity.this);
		DebugUtility.showLog("versionName:" + packageInfo.versionName);
		String versionName = packageInfo.versionName;
		String[] s = versionName.split("\\.");
		DebugUtility.showLog("split.length:" + s.length);
		// Versions are encoded as major*1000+minor and any third part is ignored; for example
		// versionName "2.5.1" splits into ["2","5","1"] and gives 2*1000+5 = 2005. The name must
		// have at least two numeric dot-separated parts.
		final int currVersion = Integer.parseInt(s[0]) * 1000
				+ Integer.parseInt(s[1]);
		DebugUtility.showLog("versionName:" + currVersion);

		int version = Integer.parseInt(baseUrlResult.getMajor()) * 1000
				+ Integer.parseInt(baseUrlResult.getMinor());
		final int minVersion = Integer.parseInt(baseUrlResult.getMin_major())
				* 1000 + Integer.parseInt(baseUrlResult.getMin_minor());

		DebugUtility.showLog("version:" + version);
		DebugUtility.showLog("minVersion:" + minVersion);
		// Only an installed version below the server version leads to update handling. Type "0"
		// shows the info text and continues, "1" offers a choice dialog, and "2" shows only the
		// download dialog without continuing. Equal or newer versions go straight on to
		// getServiceTime.
		if (currVersion < version) {
			if (baseUrlResult.getType().equals("0")) {
				if (baseUrlResult.getInfo().length() > 0) {
					ToastUtils.cancelToast();
					ToastUtils.showToast(getApplicationContext(),
							baseUrlResult.getInfo());
				}
				getServiceTime();
			} else if (baseUrlResult.getType().equals("1")) {
				VersionDialog.showSheet(SplashActivity.this,
						new VersionDialog.OnActionSheetSelected() {
							@Override
							public void onClick(int whichButton) {
								switch (whichButton) {
								case 0:
									// Declining the update is allowed only at or above the minimum
									// version. For example, current 1003 with minimum 1005 shows a
									// blocking dialog whose button 0 sends the user to the home
									// screen and ends the process.
									if (currVersion < minVersion) {
										ServiceErrorDialog
												.showSheet(
														SplashActivity.this,
														new ServiceErrorDialog.OnActionSheetSelected() {
															@Override
															public void onClick(
																	int whichButton) {
																switch (whichButton) {
																case 0:
																	Intent intent = new Intent(
																			Intent.ACTION_MAIN);
																	intent.addCategory(Intent.CATEGORY_HOME);
																	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
																	startActivity(intent);
																	System.exit(0);
																	break;
																}
															}
														}, null,
														"当前版本已失效,请更新后使用!");
									} else {
										getServiceTime();
									}

									break;
								// Choosing the update starts the download dialog and closes the
								// version dialog; the splash chain stops here and never reaches
								// getServiceTime.
								case 1:
									new UpdateManager(SplashActivity.this,
											baseUrlResult.getDownlink())
											.showDownloadDialog();
									VersionDialog.dismissDialog();
									break;
								}
							}
						}, null, baseUrlResult.getUrl());
			} else if (baseUrlResult.getType().equals("2")) {
				new UpdateManager(SplashActivity.this,
						baseUrlResult.getDownlink()).showDownloadDialog();
			}
		} else {
			getServiceTime();
		}
	}

	/**
	 * 获取基地址
	 */
	private void getBaseUrl() {
		Map<String, String> headParams = new HashMap<String, String>();
		headParams.put("Referer", "http://www.company.example");
		// Uses the tag "version", which onDestroy passes to closeRequest to cancel this request if
		// the screen goes away first.
		VolleyRequest.RequestAddHeadGet(SplashActivity.this,
				"http://config.example/version", "version", headParams,
				new VolleyInterFace<BaseUrlResult>(BaseUrlResult.class, false) {

					@SuppressLint("NewApi")
					@Override
					public void onMySuccess(final BaseUrlResult baseUrlResult) {
						MyApplication.instance.saveDomain(
								baseUrlResult.getDomain().get(
										randomDomain(baseUrlResult
												.getDomain())),
								SplashActivity.this);
						DebugUtility.showLog("保存的基地址:"
								+ MyApplication.instance.domain.getAll().get(
										"domain"));
						if (baseUrlResult.getMsg() != null
								&& !baseUrlResult.getMsg().equals("")
								&& baseUrlResult.getMsg().length() > 0) {
							ServiceErrorDialog.showSheet(SplashActivity.this,
									new ServiceErrorDialog.OnActionSheetSelected() {
										@Override
										public void onClick(int whichButton) {
											switch (whichButton) {
											case 0:
												showVersionDialog(baseUrlResult);
												break;
											}
										}
									}, null, baseUrlResult.getMsg());

						} else {
							showVersionDialog(baseUrlResult);
						}

					}

					@Override
					public void onMyError(int result, String error) {
						ToastUtils.showToast(getApplicationContext(),
								getResources().getString(R.string.error));

					}

				});
	}

	/**
	 * 获取服务器时间
	 */
	protected void getServiceTime() {
		DebugUtility.showLog("keep_line:" + Tools.getDomain() + "keepline");
		VolleyRequest.RequestPost(SplashActivity.this, Tools.getDomain()
				+ "keepline", "keep_line", null,
				new VolleyInterFace<ServiceTimeResult>(
						ServiceTimeResult.class) {

					@Override
					public void onMySuccess(ServiceTimeResult serviceTimeResult) {
						DebugUtility.showLog("native_time:"
								+ new Date().getTime() / 1000);
						// Saves the server timestamp together with the local epoch seconds taken
						// when the reply arrives, so both readings belong to the same moment.
						MyApplication.instance.saveServiceTime(serviceTimeResult
								.getData().getTimestamp() + "", System
								.currentTimeMillis()
								/ 1000 + "");
						MyApplication.instance.saveLink(serviceTimeResult);
						// A token is requested only when there are no user preferences or they
						// hold no "token" key. Otherwise HomeActivity is scheduled directly.
						if (MyApplication.instance.user == null
								|| MyApplication.instance.user.getAll().get(
										"token") == null) {
							getToken();
						} else {
							// The 3000 ms delay keeps the splash visible before navigation; the
							// message is handled by the handler field below.
							handler.sendEmptyMessageDelayed(SPLASH_TIME, 3000);
						}

					}

					@Override
					public void onMyError(int result, String error) {
						ToastUtils.showToast(getResources().getString(
								R.string.error));

					}

				});

	}

	/**
	 * 随机获取接口地址
	 */
	protected int randomDomain(ArrayList<String> domain) {
		// Math.random() is in [0,1), so truncating its product with the size gives an index in
		// range. For example, size 3 with 0.7 gives (int)2.1 = 2. The clamps are bounds guards,
		// and an empty list yields 0 because the upper clamp gives -1 and the lower one raises it
		// back to 0.
		int index_domain = (int) (Math.random() * domain.size());
		if (index_domain >= domain.size()) {
			index_domain = domain.size() - 1;
		}
		if (index_domain < 0) {
			index_domain = 0;
		}
		return index_domain;
	}

	/**
	 * 获取toke信息
	 */
	private void getToken() {
		// Posts the parameters built by HttpPrarmsUtils under the tag "token". Only success saves
		// the token and schedules navigation; failure shows a toast and leaves the user on the
		// splash.
		VolleyRequest.RequestPost(SplashActivity.this, Tools.getDomain()
				+ "auth", "token", HttpPrarmsUtils.create().getToken(),
				new VolleyInterFace<TokenResult>(TokenResult.class) {

					@Override
					public void onMySuccess(TokenResult tokenResult) {
						DebugUtility.showLog("获取token成功");
						MyApplication.instance.saveToken(tokenResult);
						handler.sendEmptyMessageDelayed(SPLASH_TIME, 3000);
					}

					@Override
					public void onMyError(int result, String error) {
						DebugUtility.showLog("获取token失败");
						ToastUtils.showToast(getResources().getString(
								R.string.error));
					}

				});
	}

	// Handler实现异步机制
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case SPLASH_TIME:
				// finish() removes the splash from the back stack, so Back from HomeActivity does
				// not return here.
				startActivity(HomeActivity.class);
				finish();
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dropping the pending message stops HomeActivity from opening after the splash is
		// destroyed. The tags match the four request tags used above, so callbacks do not run on a
		// dead activity.
		handler.removeMessages(SPLASH_TIME);
		closeRequest("token", "keep_line", "version", "test_version");
	}

}
