/*
 * Robolectric tests of the profile and settings screens. They cover the profile online and
 * offline, changing the avatar, nickname, gender and Alipay binding with their input checks,
 * clearing the cache, checking for updates, and sending feedback or reports. profile() and
 * settings() open the screens from a logged-in Home. reopened() builds a fresh profile screen, so
 * a value can be checked as the server returns it rather than as the edited screen shows it.
 * lastFeedback() reads the test server's stored feedback list by reflection; feedback and report
 * entries share that list and differ by category.
 */
package com.meldetor.fyq;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.meldetor.fyq.activity.AboutUsActivity;
import com.meldetor.fyq.activity.BoundAlipayActivity;
import com.meldetor.fyq.activity.FeedBackActivity;
import com.meldetor.fyq.activity.NickNameActivity;
import com.meldetor.fyq.activity.PersonInformationActivity;
import com.meldetor.fyq.activity.ReportActivity;
import com.meldetor.fyq.activity.SettingActivity;
import com.meldetor.fyq.config.MyApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

import backend.BackendServer;

public class ProfileTest extends AppTestBase {
	/**
	 * Waits until the phone number shows, which marks the profile data as loaded. Reading other
	 * fields earlier could see the layout defaults.
	 */
	private PersonInformationActivity profile() {
		click(loggedIn(), R.id.ll_mine_person);
		PersonInformationActivity p = started(PersonInformationActivity.class);
		waitFor(() -> text(p, R.id.tv_person_phone).equals(MOBILE));
		return p;
	}

	/** The profile screen opened anew: what the server now holds. */
	private static String reopened(int id) {
		// Built directly instead of through a click, so nothing held by the edited screen carries
		// over.
		PersonInformationActivity p = Robolectric.buildActivity(PersonInformationActivity.class).setup().get();
		waitFor(() -> text(p, R.id.tv_person_phone).equals(MOBILE));
		return text(p, id);
	}

	private SettingActivity settings() {
		click(loggedIn(), R.id.iv_mine_setting);
		return started(SettingActivity.class);
	}

	/** The last entry the server stored for feedback / report. */
	@SuppressWarnings("unchecked")
	private JsonObject lastFeedback() throws Exception {
		// Reads the test server's private list by reflection. It throws if nothing was stored yet,
		// since l.size() - 1 is then -1.
		java.lang.reflect.Field f = BackendServer.class.getDeclaredField("feedback");
		f.setAccessible(true);
		List<JsonObject> l = (List<JsonObject>) f.get(server);
		// The newest entry is last, so each test reads what it just sent.
		return l.get(l.size() - 1);
	}

	@Test
	public void viewProfileOnlineAndOffline() {
		PersonInformationActivity p = profile();
		// A fresh account shows the placeholders for an unfilled name, an unknown gender and no
		// bound Alipay.
		assertEquals("未填写", text(p, R.id.tv_person_name));
		assertEquals("未知", text(p, R.id.tv_person_gender));
		assertEquals("未绑定", text(p, R.id.tv_bound));
		// The nickname is changed only locally before the network goes away, so the offline screen
		// can only get it from local storage.
		MyApplication.instance.changeNickName("离线昵称");
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// Opened with no active network: the screen warns, yet still fills the name and phone from
		// what the app saved.
		PersonInformationActivity offline = Robolectric.buildActivity(PersonInformationActivity.class).setup().get();
		assertEquals("网络不可用,请检查网络设置", toast());
		assertEquals("离线昵称", text(offline, R.id.tv_person_name));
		assertEquals(MOBILE, text(offline, R.id.tv_person_phone));
	}

	@Test
	public void changeAvatarFromAlbumOrCamera() throws Exception {
		PersonInformationActivity p = profile();
		// A 40x30 red PNG in the app's files directory serves as the album pick. The same bitmap
		// is reused below as the camera data.
		File png = new File(p.getFilesDir(), "pick.png");
		Bitmap bm = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bm.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(png)) {
			bm.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		click(p, R.id.rl_person_head_portrait);
		tapDialog(R.id.tv_head_album);
		ShadowActivity.IntentForResult pick = shadowOf(p).getNextStartedActivityForResult();
		// The album entry must ask for content with ACTION_GET_CONTENT. Robolectric only records
		// the request, and receiveResult stands in for the picker's answer.
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		shadowOf(p).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		assertEquals("图片上传成功", toast());
		String avatar = MyApplication.instance.userInfoSp.getString("avatar", "");
		// The avatar URL is also passed as the failure message, so a wrong ending shows the actual
		// value.
		assertTrue(avatar, avatar.endsWith(".jpg"));
		File[] sent = p.getCacheDir().listFiles((d, n) -> n.startsWith("head_"));
		// Compares the head_ file the app left in its cache with what the server serves at the
		// avatar URL, byte for byte. sent[0] assumes at least one such file exists.
		assertArrayEquals(Files.readAllBytes(sent[0].toPath()), new URL(avatar).openStream().readAllBytes());
		click(p, R.id.rl_person_head_portrait);
		tapDialog(R.id.tv_head_photograph);
		Intent shot = shadowOf(p).getNextStartedActivityForResult().intent;
		// The camera answer carries the bitmap in the data extra instead of a Uri. This second
		// upload must store a different avatar URL.
		shadowOf(p).receiveResult(shot, Activity.RESULT_OK, new Intent().putExtra("data", bm));
		assertEquals("图片上传成功", toast());
		assertFalse(avatar.equals(MyApplication.instance.userInfoSp.getString("avatar", "")));
	}

	@Test
	public void editNickname() {
		PersonInformationActivity p = profile();
		click(p, R.id.rl_person_nickname);
		NickNameActivity nick = started(NickNameActivity.class);
		type(nick, R.id.et_nickname_modify, "小飞鱼");
		// clickToast returns the toast the click produced. On success the nickname screen also
		// finishes.
		assertEquals("修改成功", clickToast(nick, R.id.tv_top_common_right));
		assertTrue(nick.isFinishing());
		// The result is delivered by hand with RESULT_CANCELED, yet the profile must show the new
		// name, so the update does not depend on an OK result code.
		shadowOf(p).receiveResult(nick.getIntent(), Activity.RESULT_CANCELED, null);
		assertEquals("小飞鱼", text(p, R.id.tv_person_name));
		// reopened() confirms that the server kept the name, not only the edited screen.
		assertEquals("小飞鱼", reopened(R.id.tv_person_name));
	}

	@Test
	public void setGender() {
		PersonInformationActivity p = profile();
		click(p, R.id.rl_person_gender);
		tapDialog(R.id.tv_gender_female);
		assertEquals("修改成功", toast());
		assertEquals("女", text(p, R.id.tv_person_gender));
		assertEquals("女", reopened(R.id.tv_person_gender));
	}

	@Test
	public void showAndClearCache() throws Exception {
		// 3 * 1024 * 1024 / 2 = 1572864 bytes, exactly 1.5 MiB, which the settings screen shows as
		// 1.50M.
		Files.write(new File(RuntimeEnvironment.getApplication().getCacheDir(), "big").toPath(), new byte[3 * 1024 * 1024 / 2]);
		SettingActivity s = settings();
		assertEquals("1.50M", text(s, R.id.tv_setting_cache_size));
		assertEquals("清除成功", clickToast(s, R.id.rl_setting_clear_cache));
		// Clearing also updates the size label to 0.00M without reopening the screen.
		assertEquals("0.00M", text(s, R.id.tv_setting_cache_size));
		// A second clear on the now empty cache must show no toast at all.
		click(s, R.id.rl_setting_clear_cache);
		idleFor(100);
		assertEquals(null, ShadowToast.getLatestToast());
	}

	@Test
	public void checkForUpdate() {
		// With the test server's default version data, the check reports the app as up to date.
		assertEquals("已是最新版本", clickToast(settings(), R.id.rl_setting_check_update));
	}

	@Test
	public void sendFeedback() throws Exception {
		click(settings(), R.id.rl_setting_feedback);
		FeedBackActivity f = started(FeedBackActivity.class);
		type(f, R.id.et_report_content, "路线很好，希望多一些");
		assertEquals("提交成功，感谢您的宝贵意见", clickToast(f, R.id.tv_report_submit));
		assertTrue(f.isFinishing());
		// Feedback is stored with category 2. Reports go into the same list with category 1.
		assertEquals("2", lastFeedback().get("category").getAsString());
		assertEquals("路线很好，希望多一些", lastFeedback().get("content").getAsString());
	}

	@Test
	public void sendReport() throws Exception {
		click(settings(), R.id.tv_top_common_right);
		ReportActivity r = started(ReportActivity.class);
		type(r, R.id.et_report_content, "有违规内容");
		assertEquals("举报成功", clickToast(r, R.id.tv_report_submit));
		assertEquals("1", lastFeedback().get("category").getAsString());
		assertEquals("有违规内容", lastFeedback().get("content").getAsString());
	}

	@Test
	public void aboutUs() throws Exception {
		click(settings(), R.id.rl_setting_about_us);
		AboutUsActivity a = started(AboutUsActivity.class);
		assertEquals("关于我们", text(a, R.id.tv_top_common_title));
		String url = shadowOf((WebView) a.findViewById(R.id.wb_service)).getLastLoadedUrl();
		// The web view must load the about link kept in the user preferences. The - default makes
		// a missing key fail instead of matching an empty URL.
		assertEquals(MyApplication.instance.user.getString("about", "-"), url);
		// Fetches the page itself and checks that it carries the title from the server's pages
		// data.
		assertTrue(get(url).contains(server.data.getAsJsonObject("pages").getAsJsonObject("about").get("title").getAsString()));
	}

	@Test
	public void nicknameChecks() {
		PersonInformationActivity p = profile();
		click(p, R.id.rl_person_nickname);
		NickNameActivity nick = started(NickNameActivity.class);
		// The cases run in order on one screen: blank input, 1 character, 13 characters (the limit
		// is 2-12), a valid name, then the same name again. The last case fails only because the
		// previous case saved that name.
		String[][] cases = { { " ", "请输入昵称" }, { "鱼", "昵称为2-12个字符" }, { "1234567890123", "昵称为2-12个字符" },
				{ "小飞鱼", "修改成功" }, { "小飞鱼", "您输入的昵称与当前昵称相同" } };
		for (String[] c : cases) {
			type(nick, R.id.et_nickname_modify, c[0]);
			assertEquals(c[1], clickToast(nick, R.id.tv_top_common_right));
		}
		// A new nickname screen checks leaving with Back: the dialog's cancel keeps the screen
		// open, and its confirm finishes it.
		click(p, R.id.rl_person_nickname);
		nick = started(NickNameActivity.class);
		nick.onBackPressed();
		tapDialog(R.id.tv_nickname_dialog_cancel);
		assertFalse(nick.isFinishing());
		nick.onBackPressed();
		tapDialog(R.id.tv_nickname_dialog_sure);
		assertTrue(nick.isFinishing());
	}

	@Test
	public void feedbackTextLength() throws Exception {
		click(settings(), R.id.rl_setting_feedback);
		FeedBackActivity f = started(FeedBackActivity.class);
		// new String(new char[n]).replace('\0', '字') builds n copies of one character. 301 is one
		// over the 300 limit and 300 is accepted, while spaces alone count as empty.
		String[][] cases = { { "   ", "请输入内容" }, { new String(new char[301]).replace('\0', '字'), "内容不能超过300字" },
				{ new String(new char[300]).replace('\0', '字'), "提交成功，感谢您的宝贵意见" } };
		for (String[] c : cases) {
			type(f, R.id.et_report_content, c[0]);
			assertEquals(c[1], clickToast(f, R.id.tv_report_submit));
		}
		// The stored content has all 300 characters, so nothing is cut on the way.
		assertEquals(300, lastFeedback().get("content").getAsString().length());
	}

	@Test
	public void alipayNameAndAccountChecks() {
		PersonInformationActivity p = profile();
		click(p, R.id.rl_bound);
		BoundAlipayActivity a = started(BoundAlipayActivity.class);
		// Each case sets both fields before submitting. The checks come in order: empty name, 1 or
		// 7 characters outside 2-6, a non-Chinese name, then an empty account, a short digit
		// string and a plain word rejected, and an e-mail address accepted.
		String[][] cases = { { "", "", "请输入真实姓名" }, { "张", "", "姓名为2-6个汉字" }, { "欧阳一二三四五", "", "姓名为2-6个汉字" },
				{ "Li", "", "姓名只能是中文" }, { "张三", "", "请输入支付宝账号" }, { "张三", "1380", "账号格式不正确" },
				{ "张三", "zhangsan", "账号格式不正确" }, { "张三", "zs@mail.example", "绑定成功" } };
		for (String[] c : cases) {
			type(a, R.id.et_alipay_name, c[0]);
			type(a, R.id.et_alipay_account, c[1]);
			assertEquals(c[2], clickToast(a, R.id.tv_top_common_right));
		}
		// The bind result reaches the profile with result code 200. After that the profile shows
		// the account and refuses a second binding.
		shadowOf(p).receiveResult(a.getIntent(), 200, null);
		assertEquals("zs@mail.example", text(p, R.id.tv_bound));
		assertEquals("已绑定支付宝,不能修改", clickToast(p, R.id.rl_bound));
	}
}
