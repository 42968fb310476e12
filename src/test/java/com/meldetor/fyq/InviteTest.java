/*
 * Robolectric tests of the invitation features: the recommended-awards screen with its QR code,
 * invite code and share dialog, the paginated invitation list and its bonuses, the ranking list,
 * the message center, and JPush custom-message notifications. The tests drive real activities
 * against the test server. Many first change server state, through a plain HTTP form post
 * (invitee) or a second login (as), and then switch back to the main account, because the list
 * contents depend on which account is logged in. service opens a screen from the service grid, and
 * list waits until a pull-to-refresh list has rows.
 */
package com.meldetor.fyq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.meldetor.fyq.activity.FinancialDetailsActivity;
import com.meldetor.fyq.activity.HomeActivity;
import com.meldetor.fyq.activity.InvitationListActivity;
import com.meldetor.fyq.activity.InvitationRulesActivity;
import com.meldetor.fyq.activity.LoginActivity;
import com.meldetor.fyq.activity.MessageCenterActivity;
import com.meldetor.fyq.activity.PersonInformationActivity;
import com.meldetor.fyq.activity.RankingListActivity;
import com.meldetor.fyq.activity.RecommendedAwardsActivity;
import com.meldetor.fyq.activity.WebViewActivity;
import com.meldetor.fyq.bean.model.ShareInfo;
import com.meldetor.fyq.config.MyApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import cn.jpush.android.api.JPushInterface;

public class InviteTest extends AppTestBase {

	/** 服务页点第i格，返回打开的界面 */
	private static <T extends Activity> T service(HomeActivity home, int i, Class<T> cls) {
		// The grid's adapter may not be set right after the tab click, so the helper idles and
		// waits for it before touching cell i. Cell 4 opens the awards screen and cell 5 the
		// ranking list in the tests below.
		click(home, R.id.ll_tab_service);
		idleFor(100);
		GridView g = ((PullToRefreshGridView) home.findViewById(R.id.ptgv_service_main)).getRefreshableView();
		waitFor(() -> g.getAdapter() != null);
		touch(row(g, i));
		return started(cls);
	}

	/**
	 * Waits for at least one row, so use it only for lists that are expected to be non-empty. An
	 * empty list is checked through the pull-to-refresh's own message view instead, as in
	 * invitationListEmptyAndEndOfPages.
	 */
	private static ListView list(Activity a, int id) {
		ListView lv = ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
		return lv;
	}

	@Test
	public void inviteCodeQrShareRulesAndList() {
		RecommendedAwardsActivity r = service(loggedIn(), 4, RecommendedAwardsActivity.class);
		ImageView qr = (ImageView) r.findViewById(R.id.iv_awards_qr_code);
		waitFor(() -> qr.getDrawable() instanceof BitmapDrawable);
		// The QR is checked only by its decoded width of 300 px, not by what it encodes.
		assertEquals(300, ((BitmapDrawable) qr.getDrawable()).getBitmap().getWidth());
		assertEquals("我的邀请码:FY0001", text(r, R.id.tv_awards_my_invite_code));
		// Tapping the code copies only the bare code. The share dialog's copy entry copies the
		// full invite link built on API.
		click(r, R.id.tv_awards_my_invite_code);
		assertEquals("复制成功", toast());
		assertEquals("FY0001", clip());
		click(r, R.id.tv_awards_invitation);
		tapDialog(R.id.ll_share_dialog_copy);
		assertEquals(API + "invite/FY0001", clip());
		click(r, R.id.tv_awards_invitation);
		// No WeChat is installed under Robolectric, so the WeChat entry ends in the install prompt
		// rather than a share.
		tapDialog(R.id.ll_share_dialog_wechat);
		assertEquals("请先安装微信", toast());
		click(r, R.id.tv_awards_invitation_rules);
		InvitationRulesActivity rules = started(InvitationRulesActivity.class);
		assertEquals(API + "page/inviterules", shadowOf((WebView) rules.findViewById(R.id.wb_service)).getLastLoadedUrl());
		click(r, R.id.tv_top_common_right);
		started(InvitationListActivity.class);
	}

	@Test
	public void qrNeedsLogin() {
		ShadowBitmapFactory.setAllowInvalidImageData(false);// 如手机上：非图片数据解码为null
		// home() leaves the user logged out, so the QR request gets no image back. The failure
		// toast is the only outcome checked.
		service(home(), 4, RecommendedAwardsActivity.class);
		assertEquals("获取二维码失败,请检查您的网络", toast());
	}

	/** 好友在邀请页注册(如浏览器提交表单) */
	private static void invitee(String mobile) throws Exception {
		// Posts a form straight to the invite page, as a browser would; setDoOutput switches
		// HttpURLConnection to POST. Every invitee gets the same password, so as() can later log
		// in as any of them.
		HttpURLConnection c = (HttpURLConnection) new URL(API + "invite/FY0001").openConnection();
		c.setDoOutput(true);
		try (OutputStream o = c.getOutputStream()) {
			// The mobile value is sent without URL encoding, which holds for the digit-only
			// numbers used here.
			o.write(("mobile=" + mobile + "&password=friend123").getBytes());
		}
		// getResponseCode sends the request. A non-200 answer fails here instead of later in a
		// list count.
		assertEquals(200, c.getResponseCode());
	}

	/** 以另一账号登录 */
	private static void as(String mobile, String password) {
		// A fresh LoginActivity replaces the session. The wait on the stored mobile makes sure the
		// switch has finished before the caller goes on.
		logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), mobile, password);
		waitFor(() -> MyApplication.instance.userInfoSp.getString("mobile", "").equals(mobile));
	}

	@Test
	public void invitationListShowsFriendsAndBonus() throws Exception {
		loggedIn();
		invitee("13900000001");
		invitee("13900000002");
		// Only the second friend ever logs in; the test expects that login to earn the inviter's
		// bonus. The first friend stays in the no-login state.
		as("13900000002", "friend123");
		as(MOBILE, PASSWORD);
		InvitationListActivity a = Robolectric.buildActivity(InvitationListActivity.class).setup().get();
		ListView lv = list(a, R.id.ptlv_invitation_list);
		// Rows come newest first: the second friend is row 0 with the +2.00 bonus, and the first
		// friend is row 1.
		assertEquals(2, lv.getAdapter().getCount());
		View first = lv.getAdapter().getView(0, null, lv), second = lv.getAdapter().getView(1, null, lv);
		assertEquals("139****0002", text(first, R.id.tv_invitation_list_phone));
		assertEquals("+2.00", text(first, R.id.tv_invitation_list_money));
		assertEquals(View.VISIBLE, second.findViewById(R.id.tv_invitation_list_no_login).getVisibility());
		// isShown is false for any view outside an attached window. This check therefore goes
		// through row() rather than a detached getView row, which would pass regardless.
		assertFalse(row(lv, 1).findViewById(R.id.tv_invitation_list_money).isShown());// 未登录的好友没有奖励
		FinancialDetailsActivity d = Robolectric.buildActivity(FinancialDetailsActivity.class).setup().get();
		ListView dl = list(d, R.id.ptlv_financial_details_list);
		// The same +2.00 must also appear as the newest entry of the account's financial details.
		View bonus = dl.getAdapter().getView(0, null, dl);
		assertEquals("+2.00", text(bonus, R.id.tv_financial_details_money));
	}

	@Test
	public void invitationListEmptyAndEndOfPages() throws Exception {
		loggedIn();
		InvitationListActivity a = Robolectric.buildActivity(InvitationListActivity.class).setup().get();
		View ptr = a.findViewById(R.id.ptlv_invitation_list);
		// An empty first page shows the pull-to-refresh's message view instead of rows. list()
		// cannot be used here because it waits for a row.
		waitFor(() -> text(ptr, R.id.message_text).equals("暂无数据"));
		// i runs from 10 to 20, which adds 11 friends. That is one more than the first page of 10
		// checked below, so exactly two pages exist.
		for (int i = 10; i <= 20; i++) invitee("139000000" + i);
		// The retry button in the empty view reloads the first page.
		click(ptr, R.id.btn_text);
		ListView lv = list(a, R.id.ptlv_invitation_list);
		assertEquals(10, lv.getAdapter().getCount());
		lv.setSelection(9);// 滚到底再上拉
		idleFor(100);
		// With the last row selected, dragging from y=300 up to y=100 is the pull-up that asks for
		// the next page.
		drag(ptr, 100, 300, 100, 100);
		// Page two holds the single remaining friend: 10 + 1 = 11 rows.
		waitFor(() -> lv.getAdapter().getCount() == 11);
		lv.setSelection(10);
		idleFor(100);
		drag(ptr, 100, 300, 100, 100);
		// A third page has nothing, so the app reports no more data and keeps the 11 rows.
		assertEquals("没有更多数据", toast());
		assertEquals(11, lv.getAdapter().getCount());
	}

	@Test
	public void rankingByIncome() {
		// The second account has no income and must rank below the main one.
		server.addUser("13900000009", "other123");
		HomeActivity home = loggedIn();
		// The ranking is opened only after the sign-in answer has arrived, as shown by its toast.
		click(home, R.id.tv_mine_sign);
		waitFor(() -> ShadowToast.getLatestToast() != null);
		RankingListActivity r = service(home, 5, RankingListActivity.class);
		ListView lv = list(r, R.id.ptlv_ranking_list);
		View first = lv.getAdapter().getView(0, null, lv);
		// Phones are masked to the first three and last four digits. The main account leads with
		// 10.50.
		assertEquals("138****8000", text(first, R.id.tv_ranking_list_item2));
		assertEquals("10.50", text(first, R.id.tv_ranking_list_item3));
		assertEquals("139****0009", text(lv.getAdapter().getView(1, null, lv), R.id.tv_ranking_list_item2));
	}

	@Test
	public void noticesOpenTheirPage() {
		click(loggedIn(), R.id.rl_notice);
		MessageCenterActivity m = started(MessageCenterActivity.class);
		ListView lv = list(m, R.id.ptlv_message_center_list);
		assertFalse(m.findViewById(R.id.tv_message_center_prompt).isShown());// 不到30条
		// The second notice is the invite-rules one. Touching it must open that page in a
		// WebViewActivity with a fixed title.
		View row = row(lv, 1);
		assertEquals("邀请奖励升级", text(row, R.id.tv_message_center_title));
		touch(row);
		// getNextStartedActivity consumes the intent, so it is read once and checked field by
		// field.
		Intent i = app().getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(API + "page/inviterules", ((ShareInfo) i.getSerializableExtra("share_info")).getViewUrl());
		assertEquals("消息详情", i.getStringExtra("title"));
	}

	/** 推送SDK收到自定义消息时发出的广播 */
	private static Notification push(String title, String extra) {
		// The action, category and package mimic the broadcast the push SDK sends for a custom
		// message, so the app's receiver handles it as if it came from the SDK. The message id and
		// body are the same for every call.
		Intent i = new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED").addCategory("com.meldetor.fyq")
				.setPackage("com.meldetor.fyq").putExtra(JPushInterface.EXTRA_TITLE, title)
				.putExtra(JPushInterface.EXTRA_MSG_ID, "1").putExtra(JPushInterface.EXTRA_MESSAGE, "新线路上线了");
		// Extras are written with single quotes for readability and turned into JSON double quotes
		// here. A null extra leaves the key out entirely, which pushRoutesByType relies on.
		if (extra != null) i.putExtra(JPushInterface.EXTRA_EXTRA, extra.replace('\'', '"'));
		Context app = RuntimeEnvironment.getApplication();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Clearing earlier notifications lets the wait below demand exactly one, so get(0) is the
		// notification from this broadcast.
		nm.cancelAll();
		app.sendBroadcast(i);
		waitFor(() -> shadowOf(nm).getAllNotifications().size() == 1);
		return shadowOf(nm).getAllNotifications().get(0);
	}

	/** 点通知，返回打开的界面 */
	private static Intent tap(Notification n) throws Exception {
		// Sending the PendingIntent runs whatever the receiver wired into it. The resulting
		// activity start is then read off the application.
		n.contentIntent.send();
		return app().getNextStartedActivity();
	}

	@Test
	public void pushedArticleOpensFromNotification() throws Exception {
		home();
		// type 1 with cateid 2 and a view link is the article case. The notification keeps the
		// push title and uses the message body as its text.
		Notification n = push("桂林山水四日游", "{'type':'1','cateid':'2','article_id':'b1','view_link_android':'"
				+ API + "view/b1','imageUrl':'" + API + "img/b1.png'}");
		assertEquals("桂林山水四日游", shadowOf(n).getContentTitle());
		assertEquals("新线路上线了", shadowOf(n).getContentText());
		Intent i = tap(n);
		assertEquals(WebViewActivity.class.getName(), i.getComponent().getClassName());
		// Article pushes open the web view titled 访问链接, while cateid 1 gives 线路详情 in
		// pushRoutesByType.
		assertEquals("访问链接", i.getStringExtra("title"));
		assertEquals(API + "view/b1", ((ShareInfo) i.getSerializableExtra("share_info")).getViewUrl());
	}

	@Test
	public void pushRoutesByType() throws Exception {
		home();
		Intent i = tap(push("线路", "{'type':'1','cateid':'1','view_link_android':'" + API + "view/b2'}"));
		assertEquals("线路详情", i.getStringExtra("title"));
		// Each of these must fall back to Home: no extra at all, a body that is not JSON, type 2,
		// and type 1 without a view link.
		String[] toHome = { null, "not json", "{'type':'2','view_link_android':'" + API + "view/b2'}", "{'type':'1'}" };
		for (String extra : toHome) {
			// push() cancels all notifications each time, so every round taps only the
			// notification for this extra.
			assertEquals(HomeActivity.class.getName(), tap(push("公告", extra)).getComponent().getClassName());
		}
	}

	@Test
	public void invitationRowWithoutAvatarDropsRecycledOne() throws Exception {
		loggedIn();
		invitee("13900000001");
		invitee("13900000002");
		as("13900000002", "friend123");// 这位好友换了头像
		// The second friend, now logged in, sets an avatar through the album picker on the profile
		// screen.
		PersonInformationActivity p = Robolectric.buildActivity(PersonInformationActivity.class).setup().get();
		// A real 40x30 PNG is written so the picked Uri decodes to an image.
		File png = new File(p.getFilesDir(), "pick.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Toasts from the logins above are cleared so that toast() reads the upload result.
		ShadowToast.reset();
		click(p, R.id.rl_person_head_portrait);
		tapDialog(R.id.tv_head_album);
		// Robolectric does not run the picker, so its answer is fed back by hand with a file Uri.
		Intent pick = shadowOf(p).getNextStartedActivityForResult().intent;
		shadowOf(p).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		assertEquals("图片上传成功", toast());
		as(MOBILE, PASSWORD);
		InvitationListActivity a = Robolectric.buildActivity(InvitationListActivity.class).setup().get();
		ListView lv = list(a, R.id.ptlv_invitation_list);
		// Row 0 is the newest friend, the one with the avatar. The wait lets the image load finish
		// into this view.
		View row = lv.getAdapter().getView(0, null, lv);
		ImageView img = (ImageView) row.findViewById(R.id.riv_invitation_list_img);
		waitFor(() -> img.getDrawable() instanceof BitmapDrawable);
		Drawable avatar = img.getDrawable();
		// Reusing the same view for row 1, whose friend has no avatar, must replace the drawable.
		// Keeping the old one would show the wrong picture on a recycled row.
		lv.getAdapter().getView(1, row, lv);// 滚动时这一行给了没有头像的好友
		assertNotSame(avatar, img.getDrawable());
	}
}
