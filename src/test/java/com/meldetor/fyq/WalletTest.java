/*
 * Drives the app's mine-tab money and order screens end to end under Robolectric, asserting on
 * shown text, toasts, dialogs and the activities each tap starts. Each test begins from home() or
 * loggedIn() and chains small private helpers (wallet, bound, withdrawals, recharge, orders) that
 * each navigate one step, so state built earlier in a test, such as a bound Alipay account,
 * carries into later steps. The nested providers Contacts and Sim feed fixed rows to the contacts
 * picker once readable() registers them. The logged-in wallet starts at 10.00, which the balance
 * assertions build on.
 */
package com.meldetor.fyq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.meldetor.fyq.activity.BeginnersActivity;
import com.meldetor.fyq.activity.BoundAlipayActivity;
import com.meldetor.fyq.activity.FinancialDetailsActivity;
import com.meldetor.fyq.activity.HomeActivity;
import com.meldetor.fyq.activity.LoginActivity;
import com.meldetor.fyq.activity.MobileUserActivity;
import com.meldetor.fyq.activity.MyOrderActivity;
import com.meldetor.fyq.activity.MyWalletActivity;
import com.meldetor.fyq.activity.WithdrawalsActivity;
import com.meldetor.fyq.bean.model.ShareInfo;
import com.meldetor.fyq.view.MobileUserListView;
import com.meldetor.fyq.view.Sidebar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class WalletTest extends AppTestBase {
	/** 我的钱包 */
	private static MyWalletActivity wallet(HomeActivity home) {
		click(home, R.id.rl_my_wallet);
		MyWalletActivity w = started(MyWalletActivity.class);
		// The balance is filled in after the wallet screen opens, so callers that read
		// tv_my_wallet_money right away would otherwise see an empty string.
		waitFor(() -> !text(w, R.id.tv_my_wallet_money).isEmpty());
		return w;
	}

	@Test
	public void loggedOutRowsAskLoginButBeginnersOpens() {
		HomeActivity home = home();
		click(home, R.id.ll_tab_mine);
		idleFor(100);
		assertEquals("登录/注册", text(home, R.id.tv_mine_name));
		// Logged out, the sign button starts LoginActivity instead of signing, while the beginners
		// row opens its page without a login.
		click(home, R.id.tv_mine_sign);
		started(LoginActivity.class);
		click(home, R.id.rl_beginners);
		BeginnersActivity b = started(BeginnersActivity.class);
		assertEquals("新手指南", text(b, R.id.tv_top_common_title));
		assertEquals(API + "page/help", shadowOf((WebView) b.findViewById(R.id.wb_service)).getLastLoadedUrl());
	}

	@Test
	public void signOncePerDay() {
		HomeActivity home = loggedIn();
		click(home, R.id.tv_mine_sign);
		// The toast names the reward, and the wallet later shows 10.00 + 0.50 = 10.50.
		assertEquals("签到成功0.50", toast());
		idleFor(3000);
		click(home, R.id.tv_mine_sign);
		assertEquals("今天已签到", toast());
		MyWalletActivity w = wallet(home);
		assertEquals("10.50", text(w, R.id.tv_my_wallet_money));
	}

	@Test
	public void mineAndWalletShowUserBalanceAndRows() {
		HomeActivity home = loggedIn();
		// The placeholder nickname shows that the logged-in profile has been loaded into the mine
		// tab.
		waitFor(() -> text(home, R.id.tv_mine_name).equals("未填写昵称"));
		MyWalletActivity w = wallet(home);
		assertEquals("10.00", text(w, R.id.tv_my_wallet_money));
		// An unbound account shows this prompt where a bound account's address would be.
		assertEquals("绑定支付宝", text(w, R.id.bound_text));// 未绑定
		click(w, R.id.tv_top_common_right);
		started(FinancialDetailsActivity.class);
		click(w, R.id.rl_my_wallet_withdrawal);
		started(WithdrawalsActivity.class);
		click(w, R.id.rl_my_wallet_bound);
		started(BoundAlipayActivity.class);
	}

	/** 在绑定界面填写姓名和账号并保存 */
	private static void bind(BoundAlipayActivity b, String name, String account) {
		type(b, R.id.et_alipay_name, name);
		type(b, R.id.et_alipay_account, account);
		// The header's right button saves both fields.
		click(b, R.id.tv_top_common_right);
	}

	/** 经钱包绑定支付宝 */
	private static void bound(HomeActivity home) {
		click(wallet(home), R.id.rl_my_wallet_bound);
		BoundAlipayActivity b = started(BoundAlipayActivity.class);
		bind(b, "张三", "zs@example.com");
		// On success the binding screen finishes itself instead of staying open.
		assertEquals("绑定成功", toast());
		assertTrue(b.isFinishing());
	}

	@Test
	public void bindAlipayThenWalletShowsIt() {
		HomeActivity home = loggedIn();
		bound(home);
		MyWalletActivity w = wallet(home);
		// Once bound, the wallet row shows the account, and a second tap is refused with a toast
		// rather than reopening the bind screen.
		waitFor(() -> text(w, R.id.bound_text).equals("zs@example.com"));
		click(w, R.id.rl_my_wallet_bound);
		assertEquals("已绑定支付宝,不能修改", toast());
	}

	@Test
	public void bindAlipayAsksOnBack() {
		loggedIn();
		// The activity is built directly so its back handling can be checked without navigating
		// through the wallet.
		BoundAlipayActivity b = Robolectric.buildActivity(BoundAlipayActivity.class).setup().get();
		// Back does not finish the screen; it opens a confirmation dialog, and only its sure
		// button finishes the screen.
		b.onBackPressed();
		assertTrue(!b.isFinishing());
		tapDialog(R.id.tv_alipay_dialog_sure);
		assertTrue(b.isFinishing());
	}

	/** 点标题弹出筛选框，选一行 */
	private static void filter(Activity d, int row) {
		click(d, R.id.ll_top_common_center);
		// The filter rows live in a popup window, so the row is looked up in the popup's content
		// view, not in the activity.
		click(app().getLatestPopupWindow().getContentView(), row);
	}

	@Test
	public void detailsFilterIncomeAndOutcome() {
		HomeActivity home = loggedIn();
		// Signing adds the +0.50 reward entry; waiting for its toast makes sure the sign request
		// finished before the details list loads.
		click(home, R.id.tv_mine_sign);
		waitFor(() -> ShadowToast.getLatestToast() != null);
		click(wallet(home), R.id.tv_top_common_right);
		FinancialDetailsActivity d = started(FinancialDetailsActivity.class);
		ListView lv = ((PullToRefreshListView) d.findViewById(R.id.ptlv_financial_details_list)).getRefreshableView();
		waitFor(() -> lv.getAdapter() != null);
		assertEquals(2, lv.getAdapter().getCount());
		// getView inflates the row straight from the adapter, independent of which rows are laid
		// out.
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("红包奖励", text(row, R.id.tv_financial_details_status));
		assertEquals("+0.50", text(row, R.id.tv_financial_details_money));
		filter(d, R.id.rl_financial_expenditure);
		assertEquals("支出", text(d, R.id.tv_top_common_center_title));
		// The expenditure filter yields no rows, and the list's empty view carries the message
		// asserted next.
		waitFor(() -> lv.getAdapter().getCount() == 0);
		assertEquals("暂无数据", text(d.findViewById(R.id.ptlv_financial_details_list), R.id.message_text));
		filter(d, R.id.rl_financial_income);
		waitFor(() -> lv.getAdapter().getCount() == 2);
	}

	/** 从我的打开提现/充值界面 */
	private static WithdrawalsActivity withdrawals(HomeActivity home) {
		click(home, R.id.rl_withdrawals);
		return started(WithdrawalsActivity.class);
	}

	/** 等金额表格出现，点第i个金额 */
	private static void amount(Activity a, int grid, int i) {
		GridView g = (GridView) a.findViewById(grid);
		waitFor(() -> g.getAdapter() != null);
		// The cell is touched rather than item-clicked, so the grid's own touch handling picks the
		// amount.
		touch(row(g, i));
	}

	/** 在密码框输入密码并确定 */
	private static void pay(String password) {
		// t is taken when pay is called, and the loop spins on wall-clock time so the sure
		// button's guard accepts the click.
		long t = System.currentTimeMillis();
		waitFor(() -> System.currentTimeMillis() > t + 1000);// 确定键防连击(1秒)
		// The password dialog is the one the amount tap opened.
		Dialog d = ShadowDialog.getLatestDialog();
		type(d, R.id.et_withdrawals_or_recharge_password, password);
		click(d, R.id.tv_withdrawals_or_recharge_sure);
	}

	@Test
	public void withdrawToBoundAccount() {
		HomeActivity home = loggedIn();
		bound(home);
		WithdrawalsActivity w = withdrawals(home);
		assertEquals("支付宝账号：zs@example.com", text(w, R.id.tv_withdrawals_account));
		amount(w, R.id.mgv_withdrawals_list, 0);
		pay(PASSWORD);
		assertEquals("提现申请成功", toast());
		// Withdrawing the first amount drains the whole 10.00 balance, so it reads 0.00
		// afterwards.
		waitFor(() -> text(w, R.id.tv_withdrawals_banlance).equals("账户余额：0.00元"));
	}

	@Test
	public void withdrawNeedsAccountBalanceAndPassword() {
		HomeActivity home = loggedIn();
		WithdrawalsActivity w = withdrawals(home);
		// Without a bound account the amount tap only toasts and opens no password dialog.
		amount(w, R.id.mgv_withdrawals_list, 0);
		assertEquals("请先绑定支付宝", toast());
		// Finishing this screen lets withdrawals(home) below start a new instance that sees the
		// bound account.
		w.finish();
		bound(home);
		w = withdrawals(home);
		// The second amount exceeds the 10.00 balance, so it is refused before any password
		// dialog.
		amount(w, R.id.mgv_withdrawals_list, 1);
		assertEquals("余额不足以提现", toast());
		amount(w, R.id.mgv_withdrawals_list, 0);
		pay("wrong123");
		assertEquals("支付密码错误", toast());
	}

	/** 切到充值页，等本机号码的运营商出现 */
	private static WithdrawalsActivity recharge(HomeActivity home) {
		WithdrawalsActivity w = withdrawals(home);
		// The header's right button flips to the recharge page; the carrier name appears in
		// parentheses at the end of the address line.
		click(w, R.id.tv_common_top_right);
		idleFor(1000);// 翻页动画
		waitFor(() -> text(w, R.id.tv_recharge_phone_address).endsWith(")"));
		return w;
	}

	@Test
	public void rechargeOwnPhoneFromBalance() {
		WithdrawalsActivity w = recharge(loggedIn());
		// The account's own number is prefilled, grouped 3-4-4 with spaces.
		assertEquals("138 0013 8000", text(w, R.id.et_recharge_phone));
		assertEquals("账户绑定号码(中国移动)", text(w, R.id.tv_recharge_phone_address));
		assertEquals("10.00元", text(w, R.id.tv_recharge_banlance));
		amount(w, R.id.mgv_recharge_list, 0);
		pay(PASSWORD);
		assertEquals("充值成功", toast());
		// Recharging the first amount also takes the full 10.00, so a second attempt is refused.
		waitFor(() -> text(w, R.id.tv_recharge_banlance).equals("0.00元"));
		amount(w, R.id.mgv_recharge_list, 0);
		assertEquals("余额不足以兑换", toast());
	}

	@Test
	public void rechargeNumberIsSpacedAndChecked() {
		WithdrawalsActivity w = recharge(loggedIn());
		EditText et = (EditText) w.findViewById(R.id.et_recharge_phone);
		et.setText("");
		// Characters are appended one at a time so the formatting runs after each one, inserting
		// spaces as the number grows to 13 characters.
		for (char c : "13012345678".toCharArray()) et.append("" + c);
		assertEquals("130 1234 5678", et.getText().toString());
		waitFor(() -> text(w, R.id.tv_recharge_phone_address).equals("请输入充值号码(中国联通)"));
		// Removing the last digit leaves "130 1234 567", an incomplete number, so the carrier line
		// is cleared.
		et.getText().delete(12, 13);
		assertEquals("", text(w, R.id.tv_recharge_phone_address));
		// Removing indexes 9 to 11 ("567") leaves "130 1234 ", and the trailing space is dropped
		// as well.
		et.getText().delete(9, 12);
		assertEquals("130 1234", et.getText().toString());
		et.setText("");
		// A number starting with 120 is rejected both by a toast and on the address line.
		for (char c : "12012345678".toCharArray()) et.append("" + c);
		assertEquals("请输入正确的手机号码", toast());
		assertEquals("请输入正确的充值号码", text(w, R.id.tv_recharge_phone_address));
	}

	/** 手机通讯录：每行 姓名, 号码, 头像, id */
	public static class Contacts extends ContentProvider {
		static final String PHOTO = "content://com.android.contacts/contacts/6/photo";
		/**
		 * The landline 王五 and the repeated number of 张小三 are left out of the list, which shows
		 * only the other five names; Amy's row carries PHOTO for the avatar check.
		 */
		static final Object[][] ROWS = { { "张三", "13912345678", null, 1 }, { "123", "13512345678", null, 2 },
				{ "李四", "13712345678", null, 3 }, { "王五", "01088886666", null, 4 }, { "Bob", "13612345678", null, 5 },
				{ "Amy", "13812345678", PHOTO, 6 }, { "张小三", "13912345678", null, 7 } };// 同一号码只列一次

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(projection);
			for (Object[] r : ROWS) c.addRow(r);
			return c;
		}

		/**
		 * Only query is used by the screens under test; the other provider methods do nothing.
		 */
		public boolean onCreate() { return true; }
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String s, String[] a) { return 0; }
		public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	/** 通讯录有联系人，且有读取权限 */
	private static void readable() {
		// Registering under ContactsContract.AUTHORITY routes the app's contact queries to
		// Contacts, and the granted permission keeps the screen from showing its failure message.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		app().grantPermissions(Manifest.permission.READ_CONTACTS);
	}

	/** 联系人列表 */
	private static ListView contacts(MobileUserActivity m) {
		ListView lv = ((PullToRefreshListView) m.findViewById(R.id.list_view)).getRefreshableView();
		waitFor(() -> lv.getAdapter() != null);
		return lv;
	}

	@Test
	public void pickContactForRecharge() {
		readable();
		WithdrawalsActivity w = recharge(loggedIn());
		click(w, R.id.iv_recharge_contacts);
		// The picker's intent is kept so the activity built from it can later hand its result back
		// against the same request.
		Intent request = app().getNextStartedActivity();
		MobileUserActivity m = Robolectric.buildActivity(MobileUserActivity.class, request).setup().get();
		ListView lv = contacts(m);
		// Sorted order is Amy, Bob, 李四, 张三, so index 3 is 张三.
		View row = row(lv, 3);
		assertEquals("张三", text(row, R.id.user_name));
		click(row, R.id.user_control);
		assertTrue(m.isFinishing());
		// The picker was built separately, so its result and code are delivered to the recharge
		// screen by hand.
		shadowOf(w).receiveResult(request, shadowOf(m).getResultCode(), shadowOf(m).getResultIntent());
		// 张三's number 13912345678 is shown spaced like typed input.
		assertEquals("139 1234 5678", text(w, R.id.et_recharge_phone));
		waitFor(() -> text(w, R.id.tv_recharge_phone_address).equals("已选号码(中国移动)"));
	}

	@Test
	@Config(qualifiers = "h300dp")// 列表放不下全部联系人，跳转看得出
	public void contactsSortByPinyinWithNumbersLastAndSidebarJumps() {
		readable();
		loggedIn();
		MobileUserActivity m = Robolectric.buildActivity(MobileUserActivity.class).setup().get();
		ListView lv = contacts(m);
		// Chinese names are grouped by pinyin initial among the Latin ones, while the digit-led
		// "123" falls into "#" at the end.
		String[] names = { "Amy", "Bob", "李四", "张三", "123" }, groups = { "A", "B", "L", "Z", "#" };
		assertEquals(names.length, lv.getAdapter().getCount());
		for (int i = 0; i < names.length; i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			assertEquals(names[i], text(row, R.id.user_name));
			assertEquals(groups[i], text(row, R.id.follow_list_group_name));
		}
		Sidebar bar = (Sidebar) m.findViewById(R.id.sidebar);
		// The bar is split into 27 equal slots, A to Z then #; 11.5/27 of its height is the middle
		// of slot 11, which is L.
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 11.5f / 27, 0));
		assertEquals("L", text(m, R.id.floating_header));
		idleFor(100);
		// L's first row, 李四, sits at position 2 after Amy and Bob.
		assertEquals(2, lv.getFirstVisiblePosition());
		// A y of 1 lands in the first slot, A, which scrolls back to the top.
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 1, 0));// 第一组
		idleFor(100);
		assertEquals(0, lv.getFirstVisiblePosition());
	}

	@Test
	public void contactsUnreadableShowSettingsButton() {
		loggedIn();
		MobileUserActivity m = Robolectric.buildActivity(MobileUserActivity.class).setup().get();
		View list = m.findViewById(R.id.list_view);
		// Without readable(), no provider or permission is set up, so the list shows the failure
		// message and its button.
		waitFor(() -> text(list, R.id.message_text).equals("获取通讯录失败,可能没有相关权限"));
		click(list, R.id.btn_text);
		Intent settings = app().getNextStartedActivity();
		// The button opens the system details page for the app's own package.
		assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
		assertEquals("package:com.meldetor.fyq", settings.getDataString());
	}

	/** 向左滑开第i行的菜单，点第k个菜单项(1置顶，2删除) */
	private static void menu(ListView lv, int i, int k) {
		ViewGroup row = (ViewGroup) lv.getChildAt(i);
		// The rectangle covers the whole row, so the parent scroll view brings it on screen before
		// the drag.
		row.requestRectangleOnScreen(new Rect(0, 0, row.getWidth(), row.getHeight()), true);// 滚到这一行
		float y = row.getTop() + row.getHeight() / 2f;
		// The drag runs right to left along the row's vertical middle, and a positive scrollX
		// shows the row slid open to reveal its menu.
		drag(lv, lv.getWidth() - 5, y, 5, y);
		assertTrue(row.getScrollX() > 0);
		// Child 0 of a row is its content; children 1 and 2 are the menu items.
		touch(row.getChildAt(k));
	}

	@Test
	public void ordersOpenTopAndDelete() {
		HomeActivity home = loggedIn();
		click(home, R.id.rl_my_order);
		MyOrderActivity o = started(MyOrderActivity.class);
		ListView lv = (ListView) o.findViewById(R.id.smlv_my_order_list);
		waitFor(() -> lv.getChildCount() == 3);
		assertEquals("¥ 1280.00", text(lv.getChildAt(0), R.id.tv_hotel_price));
		// Touching the content opens a share screen whose share_info carries this order's page
		// address.
		touch(((ViewGroup) lv.getChildAt(0)).getChildAt(0));
		assertEquals(API + "order/o1", ((ShareInfo) app()
				.getNextStartedActivity().getSerializableExtra("share_info")).getViewUrl());
		// Putting the third row on top makes 青岛三日游 the first row.
		menu(lv, 2, 1);
		waitFor(() -> text(lv.getChildAt(0), R.id.tv_hotel_name).equals("青岛三日游"));
		// Deleting the new first row waits for its confirmation dialog and leaves two rows, with
		// 桂林山水四日游 first.
		menu(lv, 0, 2);
		tapDialog(R.id.tv_sure_sure);
		waitFor(() -> lv.getChildCount() == 2);
		assertEquals("桂林山水四日游", text(lv.getChildAt(0), R.id.tv_hotel_name));
	}

	@Test
	public void ordersEndOfPagesKeepsList() {
		HomeActivity home = loggedIn();
		click(home, R.id.rl_my_order);
		MyOrderActivity o = started(MyOrderActivity.class);
		ListView lv = (ListView) o.findViewById(R.id.smlv_my_order_list);
		waitFor(() -> lv.getChildCount() == 3);
		PullToRefreshScrollView sv = (PullToRefreshScrollView) o.findViewById(R.id.ptsv_my_order);
		sv.getRefreshableView().scrollTo(0, lv.getHeight());// 滚到底再上拉
		// Dragging upward by 200 pixels at the bottom asks for another page; with none left, the
		// toast appears and the three rows stay.
		drag(sv, 100, 300, 100, 100);
		assertEquals("没有更多数据", toast());
		assertEquals(View.VISIBLE, sv.getVisibility());
		assertEquals(3, lv.getChildCount());
	}

	/** SIM卡联系人：按所查的列给出姓名和号码 */
	public static class Sim extends Contacts {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(projection);
			c.newRow().add(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, "赵六").add(ContactsContract.CommonDataKinds.Phone.NUMBER, "13312345678");
			return c;
		}
	}

	@Test
	public void contactsFromSimAndPhotoReturned() {
		readable();
		// SIM contacts are queried under the "icc" authority, and their rows join those of the
		// phone's contacts.
		Robolectric.setupContentProvider(Sim.class, "icc");
		home();
		MobileUserActivity m = Robolectric.buildActivity(MobileUserActivity.class).setup().get();
		ListView lv = contacts(m);
		assertEquals("赵六", text(row(lv, 3), R.id.user_name));
		assertEquals("13312345678", text(row(lv, 3), R.id.user_number));
		// Picking Amy returns her photo URI in the result intent along with the number.
		click(row(lv, 0), R.id.user_control);// Amy 有头像
		assertEquals(Contacts.PHOTO, shadowOf(m).getResultIntent().getStringExtra(MobileUserListView.USER_AVATAR));
	}

	@Test
	public void withdrawalsRecreatedShowsBothTabs() {
		loggedIn();
		// recreate() checks that the restored screen can still switch to the recharge page and
		// load the carrier.
		WithdrawalsActivity w = Robolectric.buildActivity(WithdrawalsActivity.class).setup().recreate().get();
		click(w, R.id.tv_common_top_right);
		idleFor(1000);// 翻页动画
		waitFor(() -> text(w, R.id.tv_recharge_phone_address).endsWith(")"));
	}

	/** 我的订单列表 */
	private static ListView orders(HomeActivity home) {
		click(home, R.id.rl_my_order);
		return (ListView) started(MyOrderActivity.class).findViewById(R.id.smlv_my_order_list);
	}

	@Test
	public void ordersRetryAfterFailedLoadShowsList() {
		HomeActivity home = loggedIn();
		// Pointing the proxy port at 1 makes the order request fail, so the list shows its retry
		// button.
		System.setProperty("http.proxyPort", "1");// 网络不通
		ListView lv = orders(home);
		View retry = ((Activity) lv.getContext()).findViewById(R.id.btn_text);
		waitFor(retry::isShown);
		// The port is restored to the backend's before the retry so the second request succeeds.
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		touch(retry);
		waitFor(() -> lv.getChildCount() == 3);
		assertTrue(lv.isShown());
	}

	@Test
	public void ordersChangedOnSecondPageReloadFirstPage() {
		JsonArray all = server.data.getAsJsonArray("orders");
		// Nine copies of the first order, o4 to o12, bring the total to 12, so the first page
		// shows 10 and the next one 2.
		for (int i = 4; i <= 12; i++) {
			JsonObject o = all.get(0).getAsJsonObject().deepCopy();
			o.addProperty("_id", "o" + i);
			o.addProperty("title", "订单" + i);
			all.add(o);
		}
		ListView lv = orders(loggedIn());
		waitFor(() -> lv.getChildCount() == 10);
		PullToRefreshScrollView sv = (PullToRefreshScrollView) ((Activity) lv.getContext()).findViewById(R.id.ptsv_my_order);
		sv.getRefreshableView().scrollTo(0, lv.getHeight());// 滚到底再上拉
		drag(sv, 100, 300, 100, 100);
		waitFor(() -> lv.getChildCount() == 12);
		// Putting 订单12 from the second page on top makes the list reload only the first page, 10
		// rows, with 订单12 first.
		menu(lv, 11, 1);// 置顶第二页的订单
		waitFor(() -> lv.getChildCount() == 10);
		assertEquals("订单12", text(lv.getChildAt(0), R.id.tv_hotel_name));
	}
}
