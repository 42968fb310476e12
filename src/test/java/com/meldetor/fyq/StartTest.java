/*
 * Robolectric tests of app start and session handling. They cover splash to guide or Home, the
 * version check and APK download, the bottom tabs and double-Back exit, the guide pictures, share
 * links, the KeeplineService timers, expired sessions, and Home after recreation. Most tests shape
 * what the app sees before starting it. version() edits the test server's version object, splash()
 * marks both guides as seen, networkOff() removes the active network, and period() shortens the
 * service timers by reflection. config is the same preferences file whose isFirst and isguide
 * flags the tests read back.
 */
package com.meldetor.fyq;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.meldetor.fyq.activity.GuideActivity;
import com.meldetor.fyq.activity.HomeActivity;
import com.meldetor.fyq.activity.LoginActivity;
import com.meldetor.fyq.activity.MyWalletActivity;
import com.meldetor.fyq.activity.SplashActivity;
import com.meldetor.fyq.activity.WithdrawalsActivity;
import com.meldetor.fyq.config.ActivityPageManager;
import com.meldetor.fyq.config.MyApplication;
import com.meldetor.fyq.receiver.KeeplineService;
import com.meldetor.fyq.tools.Tools;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

public class StartTest extends AppTestBase {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * isFirst and isguide in these preferences decide whether Splash goes to the guide and whether
	 * Home shows the guide pictures.
	 */
	private final SharedPreferences config = app.getSharedPreferences("config", Context.MODE_PRIVATE);

	@Test
	public void firstRunGoesThroughGuideToHome() {
		// isFirst is not set beforehand, so Splash must go to the guide. Tapping start clears
		// isFirst and sends the app back to Splash.
		Robolectric.buildActivity(SplashActivity.class).setup();
		GuideActivity guide = started(GuideActivity.class);
		click(guide, R.id.tv_guide_start);
		assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).getBoolean("isFirst", true));
		started(SplashActivity.class);
		// Home opens only after a token is obtained and a further delay, so the test waits for the
		// token and then idles 3 s.
		waitFor(() -> !MyApplication.instance.user.getString("token", "").isEmpty());
		idleFor(3000);
		started(HomeActivity.class);
		// The domain saved from the config equals API, the test server's address.
		assertEquals(API, MyApplication.instance.domain.getString("domain", ""));
	}

	/** without a network the splash screen says so and goes nowhere. */
	@Test
	public void noNetworkShowsToast() {
		networkOff();
		splash();
		assertEquals(app.getString(R.string.no_network_prompt), toast());
		idleFor(3000);
		// Even after the 3 s that Splash would normally wait, no screen is started.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	/** type 1 offers later (go on to Home) or update (download with progress). */
	@Test
	public void newVersionOffersLaterOrDownload() throws Exception {
		// type 1 with min_minor 0 is the optional update.
		version("1", "1", "0", "1");
		splash();
		// The offer dialog shows the version's url field as its text.
		Dialog offer = dialog(R.id.tv_sure_sure);
		assertEquals(server.data.getAsJsonObject("version").get("url").getAsString(), text(offer, R.id.tv_sure));
		// Choosing later continues the normal start: token first, then Home after the delay.
		click(offer, R.id.tv_sure_cancel);
		waitFor(() -> !MyApplication.instance.user.getString("token", "").isEmpty());
		idleFor(3000);
		started(HomeActivity.class);

		// A second start takes the update path.
		splash();
		tapDialog(R.id.tv_sure_sure);
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		// The install screen starts only once the download has finished. At that point the
		// progress dialog must read 100 and be dismissed.
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent install = shadowOf(app).getNextStartedActivity();
		// The install intent carries the APK MIME type and a file Uri, whose bytes must equal what
		// the download link serves.
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(100, progress.getProgress());
		assertFalse(progress.isShowing());
		String link = server.data.getAsJsonObject("version").get("downlink").getAsString();
		assertArrayEquals(new URL(link).openStream().readAllBytes(), Files.readAllBytes(new File(install.getData().getPath()).toPath()));
	}

	/** below the minimum version "later" ends in the version-invalid dialog, which leaves the app. */
	@Test
	public void versionBelowMinimumLeavesTheApp() {
		// The same offer as above, but min_minor is raised from 0 to 1. That puts the installed
		// version below the minimum, so later no longer leads to Home.
		version("1", "1", "1", "1");
		splash();
		tapDialog(R.id.tv_sure_cancel);
		Dialog invalid = dialog(R.id.tv_service_error);
		assertEquals("当前版本已失效,请更新后使用!", text(invalid, R.id.tv_service_error));
		// System.exit would end the test JVM, so a temporary SecurityManager turns the exit into a
		// SecurityException carrying its status. checkPermission is emptied so every other check
		// passes, and the finally block restores the previous manager.
		SecurityManager old = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			click(invalid, R.id.tv_service_error_sure);
			// Reached only if the click returned without calling System.exit.
			throw new AssertionError("the app did not exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(old);
		}
		// Before exiting, the app starts the launcher home screen.
		assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
	}

	/** The version check compares major*1000+minor; type 0 tells and goes on, type 2 downloads at once; no config, an error toast. */
	@Test
	public void versionComparison() {
		// type 0 with major 0 is expected to cause no dialog at all.
		version("0", "999", "0", "1");
		home();
		assertNull(ShadowDialog.getLatestDialog());

		// type 0 with a newer version only shows the info text as a toast and goes on. Home opens
		// about 3 s later, so the wait idles in 500 ms steps.
		version("1", "1", "0", "0");
		splash();
		assertEquals(server.data.getAsJsonObject("version").get("info").getAsString(), toast());
		waitFor(() -> {
			idleFor(500);// Home 在keepline之后3秒打开
			return shadowOf(app).peekNextStartedActivity() != null;
		});
		started(HomeActivity.class);

		// Pointing the HTTP proxy at port 1 makes the requests fail, which gives the generic error
		// toast. The port is set back to the test server so that later requests work again.
		System.setProperty("http.proxyPort", "1");
		splash();
		assertEquals(app.getString(R.string.error), toast());
		System.setProperty("http.proxyPort", String.valueOf(server.port()));

		// type 2 downloads without asking, so a progress dialog appears directly.
		version("2", "0", "0", "2");
		splash();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog);
	}

	/** the four tabs, a re-selected tab reloads, Back twice within 2 s leaves. */
	@Test
	public void tabsReloadAndDoubleBackLeaves() {
		HomeActivity home = home();
		// Each row pairs a tab with its label. The labels are matched by array identity (other ==
		// tab), which holds because both loops walk the same array.
		int[][] tabs = { { R.id.ll_tab_find, R.id.tv_find }, { R.id.ll_tab_service, R.id.tv_service },
				{ R.id.ll_tab_mine, R.id.tv_mine }, { R.id.ll_tab_home, R.id.tv_home } };
		for (int[] tab : tabs) {
			touch(home.findViewById(tab[0]));
			idleFor(100);
			for (int[] other : tabs) {
				// The selected tab's label uses bottom_tx_color and the other three use
				// tab_normal_color.
				assertEquals(app.getColor(other == tab ? R.color.bottom_tx_color : R.color.tab_normal_color),
						((TextView) home.findViewById(other[1])).getCurrentTextColor());
			}
		}
		GridView grid = ((PullToRefreshGridView) home.findViewById(R.id.ptgv_service_main)).getRefreshableView();
		// The service grid starts with six entries. After one is removed from the server data,
		// selecting the already selected service tab again must reload it to five.
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 6);
		JsonArray services = server.data.getAsJsonArray("services");
		services.remove(0);
		click(home, R.id.ll_tab_service);
		waitFor(() -> grid.getAdapter().getCount() == 5);

		// Toasts are reset so that the first Back's quit reminder is read, not an earlier toast.
		ShadowToast.reset();
		home.onBackPressed();
		assertEquals(app.getString(R.string.quit_remind), toast());
		assertFalse(home.isFinishing());
		// A second Back soon after the first finishes Home and starts the launcher home screen.
		home.onBackPressed();
		assertTrue(home.isFinishing());
		assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
	}

	/** Home shows the three guide pictures in a chain while config.isguide is unset. */
	@Test
	public void guidePicturesOnFirstHome() {
		// isFirst false skips the guide screen while isguide stays unset, so Home shows the
		// picture chain.
		config.edit().putBoolean("isFirst", false).commit();
		Robolectric.buildActivity(SplashActivity.class).setup();
		waitFor(() -> !MyApplication.instance.user.getString("token", "").isEmpty());
		idleFor(3000);
		started(HomeActivity.class);
		tapDialog(R.id.tv_guide_image01);
		tapDialog(R.id.tv_guide_image02_know);
		// isguide is written only after the third picture, not after the earlier ones.
		assertFalse(config.getBoolean("isguide", false));
		tapDialog(R.id.tv_guide_image03);
		assertTrue(config.getBoolean("isguide", false));
	}

	/** the share page's link opens Home, which reports the share. */
	@Test
	public void shareLinkReportsTheShare() {
		homeLoggedIn();
		// The manifest must route this share link to HomeActivity; the package manager checks that
		// before the activity is built with the link.
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("fyq://share?type=0&state=success&aid=b1"));
		assertEquals(HomeActivity.class.getName(), app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
		ShadowToast.reset();
		Robolectric.buildActivity(HomeActivity.class, link).setup();
		assertEquals("分享成功", toast());
		// The same link with an unknown article id gives the failure toast.
		Robolectric.buildActivity(HomeActivity.class, link.setData(Uri.parse("fyq://share?type=0&state=success&aid=none"))).setup();
		assertEquals("分享失败", toast());
	}

	/** Home binds KeeplineService; its timers fetch config + keepline and userinfo from the server. */
	@Test
	public void keeplineServiceReachesTheServer() throws Exception {
		homeLoggedIn();
		// Home has bound a service. The intent below checks that the keepline action resolves to
		// KeeplineService.
		assertFalse(shadowOf(app).getBoundServiceConnections().isEmpty());
		Intent bind = new Intent(KeeplineService.ACTION_KEEPLINE).setPackage(app.getPackageName());
		assertEquals(KeeplineService.class.getName(), app.getPackageManager().resolveService(bind, 0).serviceInfo.name);
		// The service is built separately, so its timer fields can be shortened before onBind is
		// called.
		ServiceController<KeeplineService> service = Robolectric.buildService(KeeplineService.class, bind).create();
		// 周期缩短为毫秒级
		period(service.get(), "userInfoTime", 1000);
		// userInfoTime becomes 1000 ms and keppLineTime 2000 ms; both field names must match the
		// declared fields.
		period(service.get(), "keppLineTime", 2000);
		// A new domain list and the removed agreement key give two signs that the service's
		// requests ran: the domain switches and agreement comes back.
		JsonArray domain = new JsonArray();
		domain.add("http://api2.example/fyq/");
		server.data.add("domain", domain);
		MyApplication.instance.user.edit().remove("agreement").commit();
		version("1", "1", "0", "0");// 有可选的新版本时也要联网取时间和链接
		server.data.getAsJsonObject("version").addProperty("info", "");
		service.get().onBind(bind);
		try {
			waitFor(() -> Tools.getDomain().equals("http://api2.example/fyq/") && MyApplication.instance.user.contains("agreement"));
			// 服务器不再认得这个会话：下一次userinfo得到300
			MyApplication.instance.user.edit().putString("token", "stale").commit();
			// The stale token leads to the expired-session dialog.
			assertEquals("登录已过期,请重新登录", text(dialog(R.id.tv_service_error), R.id.tv_service_error));
			networkOff();
			ShadowToast.reset();
			// With the network gone, the next timer round shows the no-network toast.
			assertEquals(app.getString(R.string.no_network_prompt), toast());
		} finally {
			// Unbinding sits in finally, so it happens even when an assertion fails.
			service.get().onUnbind(bind);
		}
	}

	/** a status 300 answer -> dialog -> logout -> login -> back to that screen. */
	@Test
	public void expiredSessionLogsInAgainAndReturns() {
		HomeActivity home = homeLoggedIn();
		idleFor(100);
		// Replacing the token makes the server treat the wallet request as expired.
		MyApplication.instance.user.edit().putString("token", "stale").commit();
		click(home, R.id.rl_my_wallet);
		MyWalletActivity wallet = started(MyWalletActivity.class);
		Dialog expired = dialog(R.id.tv_service_error);
		assertEquals("登录已过期,请重新登录", text(expired, R.id.tv_service_error));
		click(expired, R.id.tv_service_error_sure);
		// Confirming logs out and closes the wallet. After logging in again the app reopens the
		// wallet, and its 10.00 balance shows the new session works.
		assertFalse(MyApplication.instance.isLogin());
		assertTrue(wallet.isFinishing());
		logIn(started(LoginActivity.class), MOBILE, PASSWORD);
		waitFor(MyApplication.instance::isLogin);
		MyWalletActivity back = started(MyWalletActivity.class);
		waitFor(() -> "10.00".equals(text(back, R.id.tv_my_wallet_money)));
	}

	/** Withdraw and recharge ask at once: two expired answers leave one dialog, and its OK leaves none. */
	@Test
	public void expiredSessionShowsOneDialog() {
		HomeActivity home = homeLoggedIn();
		idleFor(100);
		MyApplication.instance.user.edit().putString("token", "stale").commit();
		click(home, R.id.rl_withdrawals);
		started(WithdrawalsActivity.class);
		// Withdraw and recharge get 2 s of wall-clock time to come back expired. end is computed
		// once, outside the lambda.
		long end = System.currentTimeMillis() + 2000;
		waitFor(() -> System.currentTimeMillis() > end);
		// Two expired answers still show only one dialog, and confirming it leaves none showing.
		assertEquals(1, showing());
		click(dialog(R.id.tv_service_error), R.id.tv_service_error_sure);
		assertEquals(0, showing());
	}

	/**
	 * Counts only the shown dialogs that are still visible, because dismissed ones can stay in
	 * ShadowDialog's list.
	 */
	private static int showing() {
		int n = 0;
		for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing()) n++;
		return n;
	}

	private void splash() {
		// Marks both guides as seen, so the start runs without guide screens.
		config.edit().putBoolean("isFirst", false).putBoolean("isguide", true).commit();
		Robolectric.buildActivity(SplashActivity.class).setup();
	}

	/**
	 * Overwrites four fields of the server's version object. Other fields such as url, downlink
	 * and info keep their current values.
	 */
	private void version(String major, String minor, String minMinor, String type) {
		JsonObject v = server.data.getAsJsonObject("version");
		v.addProperty("major", major);
		v.addProperty("minor", minor);
		v.addProperty("min_minor", minMinor);
		v.addProperty("type", type);
	}

	private void networkOff() {
		// A null active network is what the app's checks see as offline.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	/**
	 * Sets a private int field on the service. A wrong name throws NoSuchFieldException and fails
	 * the test.
	 */
	private static void period(KeeplineService s, String name, int ms) throws Exception {
		Field f = KeeplineService.class.getDeclaredField(name);
		f.setAccessible(true);
		f.setInt(s, ms);
	}

	/** the config comes from its release address; a config the app can't read, or a token it can't get, shows the error. */
	@Test
	public void releaseConfigAndFailedStartsSayError() {
		// The list is kept so it can be put back after the unreadable case.
		JsonArray domain = server.data.getAsJsonArray("domain");
		server.data.addProperty("domain", API);// 不是列表：读不出
		splash();
		waitFor(() -> ShadowToast.shownToastCount() > 0);
		// Exactly one toast, so the failure is reported once.
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals(app.getString(R.string.error), toast());
		server.data.add("domain", domain);
		List<String> asked = new ArrayList<>();
		// Each finished request records its URL and then turns the network off. The config request
		// gets through, and the token request that follows fails.
		MyApplication.instance.getHttpQueues().addRequestFinishedListener(r -> {
			asked.add(r.getUrl());
			networkOff();// 配置到了就断网：取不到token
		});
		splash();
		waitFor(() -> !asked.isEmpty());
		// The first request must go to the release config address, not to API.
		assertEquals("http://config.example/version", asked.get(0));
		assertEquals(app.getString(R.string.error), toast());
	}

	/** Home turned round gets its pages back and shows one of each. */
	@Test
	public void turnedHomeShowsOnePage() {
		home().recreate();// 转屏
		idleFor(100);
		// recreate replaces the activity instance, so the new Home is taken from the page manager
		// instead of the old reference.
		HomeActivity again = (HomeActivity) ActivityPageManager.getInstance().currentActivity();
		// Each of the two page containers must have exactly one visible child after recreation.
		for (int id : new int[] { R.id.fl_home_content, R.id.fl_home_main_content }) {
			ViewGroup pages = again.findViewById(id);
			int shown = 0;
			for (int i = 0; i < pages.getChildCount(); i++) if (pages.getChildAt(i).getVisibility() == View.VISIBLE) shown++;
			assertEquals(1, shown);
		}
	}
}
