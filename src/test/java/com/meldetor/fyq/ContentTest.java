/*
 * UI tests drive the app's content screens against AppTestBase's backend: the home banner and
 * route lists, the web article screen and its JavaScript bridge, sharing, the community page,
 * publishing with photos and the service grid. A test that needs other answers edits server.data
 * before opening the app. It then acts through synthetic taps and drags and polls the main looper
 * until rows, toasts, dialogs or started intents show up. The private helpers at the end build
 * those gestures, unwrap pull-to-refresh lists, read a WebView's last loaded URL and search every
 * window for shown text. Several of them reset ShadowToast or ShadowDialog first, so the next
 * check sees only what the next action caused.
 */
package com.meldetor.fyq;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;
import com.android.volley.upload.MultiPartRequest;
import com.android.volley.upload.MultiPartStack;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.meldetor.fyq.activity.HomeActivity;
import com.meldetor.fyq.activity.PublishContentActivity;
import com.meldetor.fyq.activity.RankingListActivity;
import com.meldetor.fyq.activity.RecommendedAwardsActivity;
import com.meldetor.fyq.activity.ServiceActivity;
import com.meldetor.fyq.activity.WebViewActivity;
import com.meldetor.fyq.adapter.FindContentAdapter;
import com.meldetor.fyq.adapter.HomeTabAdapter;
import com.meldetor.fyq.bean.model.Result;
import com.meldetor.fyq.bean.model.ShareInfo;
import com.meldetor.fyq.bean.result.FindResult;
import com.meldetor.fyq.config.ActivityPageManager;
import com.meldetor.fyq.config.MyApplication;
import com.meldetor.fyq.dialog.DialogFactory;
import com.meldetor.fyq.dialog.DownUIDialog;
import com.meldetor.fyq.fragment.AdvertisementFragment;
import com.meldetor.fyq.fragment.BoutiqueRouteFragment;
import com.meldetor.fyq.fragment.CrazyCircleFragment;
import com.meldetor.fyq.fragment.HomeTabFragment;
import com.meldetor.fyq.fragment.NovelRouteFragment;
import com.meldetor.fyq.tools.HttpPrarmsUtils;
import com.meldetor.fyq.tools.ShareUtils;
import com.meldetor.fyq.tools.Tools;
import com.meldetor.fyq.view.AnimationRelativeLayout;
import com.meldetor.fyq.view.MyGridView;
import com.meldetor.fyq.view.MyViewPager;
import com.photoselector.model.PhotoModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The tall screen also makes every row of a page a laid-out child, so tests can read row n as
 * getChildAt(n) without scrolling.
 */
@Config(qualifiers = "h6000dp")// 列表全部排得下，到底后才能上拉
public class ContentTest extends AppTestBase {
	@Test
	public void bannerScrollsAndOpensAd() {
		HomeActivity home = home();
		LinearLayout dots = home.findViewById(R.id.ll_dot);
		// Three dots means the banner has been built from the server's ads.
		waitFor(() -> dots.getChildCount() == 3);
		MyViewPager pager = home.findViewById(R.id.mvp_home);
		int item = pager.getCurrentItem();
		// Three seconds of looper time is one auto-advance step: the next line expects exactly one
		// page more.
		idleFor(3000);
		assertEquals(item + 1, pager.getCurrentItem());
		// The pager's item grows without bound, so the ad index wraps: page 7 shows ad 7 % 3 = 1.
		int ad = pager.getCurrentItem() % 3;
		assertEquals(R.drawable.dot_normal, shadowOf(((ImageView) dots.getChildAt(ad)).getDrawable()).getCreatedFromResId());
		tap(pager);
		// The opened screen's title must be the same ad's title in the data the server serves.
		String title = server.data.getAsJsonArray("ads").get(ad).getAsJsonObject().get("title").getAsString();
		assertEquals(title, text(started(WebViewActivity.class), R.id.tv_top_common_title));
	}

	@Test
	public void subTabsSwitchRoutes() {
		HomeActivity home = home();
		FragmentManager fm = home.getSupportFragmentManager();
		// Switching sub-tabs hides the other fragment instead of removing it, so both stay
		// findable by tag.
		click(home, R.id.ll_home_novel_route);
		idleFor(10);
		assertEquals(home.getString(R.string.novel_route), text(home, R.id.tv_home_title));
		assertTrue(fm.findFragmentByTag("boutiqueRouteFragment").isHidden());
		ListView novels = list(fm.findFragmentByTag("novelRouteFragment").getView(), R.id.ptlv_boutique_route_list);
		// Ten rows is the server's full first page.
		waitFor(() -> novels.getCount() == 10);
		click(home, R.id.ll_home_boutique_route);
		idleFor(10);
		assertEquals(home.getString(R.string.boutique_route), text(home, R.id.tv_home_title));
		assertTrue(fm.findFragmentByTag("novelRouteFragment").isHidden());
	}

	@Test
	public void boutiqueRoutesPageEndAndOpen() {
		HomeActivity home = home();
		PullToRefreshListView ptr = home.findViewById(R.id.ptlv_boutique_route_list);
		ListView lv = ptr.getRefreshableView();
		waitFor(() -> lv.getCount() == 10);
		// The idle lets the new rows lay out, so drag() reads a real height for its start point.
		idleFor(100);
		drag(ptr, -200);// 上拉：第二页2条
		waitFor(() -> lv.getCount() == 12);
		idleFor(100);
		drag(ptr, -200);// 第三页为空
		// An empty third page only toasts; the rows already shown stay.
		assertEquals("没有更多数据", toast());
		assertEquals(12, lv.getCount());
		// A pull-down reloads page one and replaces the list, so the count drops from 12 back to
		// 10.
		drag(ptr, 200);// 下拉回到第一页
		waitFor(() -> lv.getCount() == 10);
		idleFor(100);
		View row = lv.getChildAt(0);
		assertEquals("桂林山水四日游", text(row, R.id.tv_boutique_name));
		assertEquals("¥ 0.50", text(row, R.id.tv_boutique_share_profit));
		touch(row);
		WebViewActivity web = started(WebViewActivity.class);
		assertEquals(home.getString(R.string.scenic_spot_detail), text(web, R.id.tv_top_common_title));
		// The article URL is the route's view path with the saved login token appended as a query.
		assertEquals(API + "view/b1?token=" + token(), loaded(web));
	}

	@Test
	public void lockedNovelRouteShowsSharesNeeded() {
		ListView lv = novels(home());
		// The first novel route is locked, so tapping it shows a popup instead of starting a
		// screen.
		click(lv.getChildAt(0), R.id.ll_novel_route);
		idleFor(100);
		assertTrue(shows("转发给您的3个小伙伴即可获取我们的路线(还差3个)"));
		assertNull(app().getNextStartedActivity());
		ShadowWindowManagerImpl wm = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE));
		// The popup's window is found by its decor class name; its first child's background color
		// must be 0, which is fully transparent.
		for (View w : wm.getViews())// 弹窗的底是透明的
			if (w.getClass().getSimpleName().equals("PopupDecorView")) assertEquals(0, ((ColorDrawable) ((ViewGroup) w).getChildAt(0).getBackground()).getColor());
	}

	@Test
	public void forwardNovelRouteEarnsAndUnlocks() {
		// Registers the package with the shadow package manager, so the share path finds it
		// installed.
		install("com.tencent.mm");
		// Logged in, because forwarding earns, then back on the Home tab.
		HomeActivity home = homeTab();
		ListView lv = novels(home);
		click(lv.getChildAt(2), R.id.tv_novel_forward);// 江南烟雨：转发1次可看
		tapDialog(R.id.ll_share_dialog_wechat);
		assertEquals("分享成功", toast());
		// The pull-down reloads the rows, so row 2 picks up the unlocked state the server now
		// reports.
		drag(lv.getParent(), 200);
		// The header hides once the refresh has answered.
		waitFor(() -> !((PullToRefreshListView) lv.getParent()).isHeaderShown());
		idleFor(100);
		click(lv.getChildAt(2), R.id.ll_novel_route);
		assertEquals(home.getString(R.string.access_line), text(started(WebViewActivity.class), R.id.tv_top_common_title));
		// 再次转发：没有收益，先确认
		click(lv.getChildAt(2), R.id.tv_novel_forward);
		// A second forward asks first, because it earns nothing.
		waitFor(() -> shows("本次分享将没有收益!"));
		tapDialog(R.id.tv_alipay_dialog_sure);
		// Confirming still leads to the normal share dialog.
		assertNotNull(dialog(R.id.ll_share_dialog_wechat));
	}

	@Test
	public void articlePageAndItsBridge() throws Exception {
		WebViewActivity web = openFirstBoutique(home());
		String url = loaded(web);
		// Fetching the loaded URL through the proxy returns the route's page from the server.
		assertTrue(get(url).contains("桂林山水四日游"));
		WebView wv = web.findViewById(R.id.wb_article_detail);
		// Reporting the load as finished without any resource having arrived makes the screen
		// offer its reload view.
		shadowOf(wv).performSuccessfulPageLoadClientCallbacks();// 没加载到资源
		View reload = web.findViewById(R.id.tv_webview_reload);
		assertEquals(View.VISIBLE, reload.getVisibility());
		touch(reload);
		// startsWith, since the reload may add to the query.
		assertTrue(loaded(web).startsWith(url));
		// The page's script sees this object under the name WebView.
		WebViewActivity.JSaltWindowInterface js = (WebViewActivity.JSaltWindowInterface) shadowOf(wv).getJavascriptInterface("WebView");
		// onBridge calls from a separate thread, as real script calls arrive, so the method must
		// hand its UI work to the main thread.
		onBridge(() -> js.showMessage("活动已结束"));
		waitFor(() -> shows("活动已结束"));
		// Opens a new article screen with the given title, and the token appended to the URL.
		onBridge(() -> js.skipIntentActivity(API + "view/b2", "张家界", 0));
		WebViewActivity next = started(WebViewActivity.class);
		assertEquals("张家界", text(next, R.id.tv_top_common_title));
		assertTrue(loaded(next).startsWith(API + "view/b2?token=" + token()));
		onBridge(js::finishActivity);
		assertTrue(web.isFinishing());
		// With no link the screen still starts, then only toasts.
		WebViewActivity.create(web, new ShareInfo(null, ""), "");// 没有链接只提示
		started(WebViewActivity.class);
		assertEquals("链接地址无效", toast());
	}

	@Test
	public void articleShareCopyAndCollect() {
		install("com.tencent.mm");
		WebViewActivity web = openFirstBoutique(homeTab());
		share(web, R.id.ll_share_dialog_copy);
		assertEquals(web.getString(R.string.copy_success), toast());
		// Copying puts exactly the loaded URL, token included, on the clipboard.
		assertEquals(loaded(web), clip());
		share(web, R.id.ll_share_dialog_collection);
		assertEquals("收藏成功", toast());
		// The second collect is refused, because the server remembers the first.
		share(web, R.id.ll_share_dialog_collection);
		assertEquals("已收藏", toast());
		share(web, R.id.ll_share_dialog_wechat);
		assertEquals("分享成功", toast());
	}

	@Test
	public void shareTypeOneDownloadsQqBrowser() {
		// The app reads share_type from the config the server sends.
		server.data.getAsJsonObject("config").addProperty("share_type", 1);
		share(openFirstBoutique(homeTab()), R.id.ll_share_dialog_wechat);
		// The browser package for this share type is not installed, so the dialog offers a
		// download.
		tapDialog(R.id.tv_down_uc);// 没装QQ浏览器：下载
		Intent install = nextIntent();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals("qqbrowser.apk", install.getData().getLastPathSegment());
		// The whole file arrived: 64 × 1024 = 65536 bytes on disk.
		assertEquals(64 * 1024, new File(install.getData().getPath()).length());
	}

	@Test
	public void shareUtilsRoutesByShareType() {
		server.data.getAsJsonObject("config").addProperty("down_link_uc", API + "files/gone.apk");
		HomeActivity home = home();
		String img = API + "img/b1.png", url = API + "share/b1?st=0";
		install("com.tencent.mtt");
		// The arguments are title, link, image URL, target and share type; type 1 with its browser
		// installed opens the link in that package.
		new ShareUtils(home).share("桂林", url, img, ShareUtils.WEIXIN, 1);
		Intent qq = nextIntent();
		assertEquals("com.tencent.mtt", qq.getPackage());
		assertEquals(url, qq.getDataString());
		// Type 3 without its browser installed offers a download, which fails here.
		new ShareUtils(home).share("桂林", url, img, ShareUtils.WEIXIN, 3);// 没有UC，下载失败
		tapDialog(R.id.tv_down_uc);
		assertEquals("下载失败,请检查您的网络", toast());
		new ShareUtils(home).share("桂林", url, img, ShareUtils.WEIXIN, 2);
		assertEquals("请安装微信客户端", toast());
		install("com.tencent.mm");
		new ShareUtils(home).share("桂林", url, img, ShareUtils.WEIXIN, 2);
		Intent send = nextIntent();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The shared text is the title and the link joined with nothing between them.
		assertEquals("桂林" + url, send.getStringExtra(Intent.EXTRA_TEXT));
		// The image was downloaded to a non-empty local file and is attached as the stream.
		assertTrue(new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);
		AtomicReference<Integer> change = new AtomicReference<>();
		// The success callback gets back the change value set before sharing: 2 here.
		new ShareUtils(home).setChange(2).setSuccess(change::set).share("桂林", url, img, ShareUtils.MOMENTS, 0);
		assertEquals(2, (int) change.get());
		// An empty title makes the share fail.
		new ShareUtils(home).share("", url, img, ShareUtils.WEIXIN, 0);
		assertEquals("分享失败", toast());
		// CLIPTEXT copies only the link.
		new ShareUtils(home).share("桂林", url, img, ShareUtils.CLIPTEXT, 0);
		assertEquals(url, clip());
	}

	@Test
	public void listErrorViewRetries() {
		JsonArray all = server.data.getAsJsonArray("boutique");
		// An empty array from the server shows the list's no-data view.
		server.data.add("boutique", new JsonArray());
		HomeActivity home = home();
		waitFor(() -> shows("暂无数据"));
		server.data.add("boutique", all);
		PullToRefreshListView ptr = home.findViewById(R.id.ptlv_boutique_route_list);
		// The retry button's id comes from the pull-to-refresh library's resources.
		click(ptr, com.handmark.pulltorefresh.library.R.id.btn_text);
		ListView lv = ptr.getRefreshableView();
		waitFor(() -> lv.getCount() == 10);
		// With the key gone the server fails the call; since rows are already shown, the list
		// keeps its 10 rows and only toasts.
		server.data.remove("boutique");// 出错时已有数据只提示
		drag(ptr, 200);
		assertEquals("接口调用失败", toast());
		assertEquals(10, lv.getCount());
	}

	@Test
	public void partsNothingCreatesWork() throws Exception {
		homeTab();
		// A bare host activity: the pager and the box split the height equally, weight 1 each.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		ViewPager vp = new ViewPager(host);
		FrameLayout box = new FrameLayout(host);
		LinearLayout root = new LinearLayout(host);
		root.setOrientation(LinearLayout.VERTICAL);
		for (View v : new View[] { vp, box }) {
			// Ids are needed: the pager's id is part of each page fragment's tag, and the box
			// hosts fragments by id.
			v.setId(View.generateViewId());
			root.addView(v, new LinearLayout.LayoutParams(-1, 0, 1));
		}
		host.setContentView(root);
		HomeTabAdapter pages = new HomeTabAdapter(host.getSupportFragmentManager());
		Fragment first = HomeTabFragment.create(0);
		pages.setPagerItems(Arrays.asList(first));// 调用方给的页面
		vp.setAdapter(pages);
		waitFor(() -> tab(host, vp, 0) != null && tab(host, vp, 0).getCount() == 11);// 表头 + 10条
		// The adapter shows the fragment it was given, under FragmentPagerAdapter's tag form
		// android:switcher:<pager id>:<position>.
		assertSame(first, host.getSupportFragmentManager().findFragmentByTag("android:switcher:" + vp.getId() + ":0"));
		idleFor(100);
		assertEquals("高收益即将开始", text(tab(host, vp, 0), R.id.tv_home_time));
		// Page 1 still shows 11 rows, although setPagerItems got only one fragment.
		vp.setCurrentItem(1);// 封面文章：新奇线路
		waitFor(() -> tab(host, vp, 1) != null && tab(host, vp, 1).getCount() == 11);
		// getFavorite 与 clickHot
		AdvertisementFragment ads = new AdvertisementFragment();
		host.getSupportFragmentManager().beginTransaction().add(box.getId(), ads).commit();
		idleFor(10);
		// The ad list loads once the fragment is marked visible.
		ads.setUserVisibleHint(true);
		ListView adList = list(ads.getView(), R.id.ptlv_advertisement_list);
		waitFor(() -> adList.getCount() == 3);
		// The server's favorites are wrapped as {data: …} so Gson can parse them as a FindResult.
		FindResult find = new Gson().fromJson("{data:" + server.data.get("favorites") + "}", FindResult.class);
		ListView findList = new ListView(host);
		root.addView(findList, new LinearLayout.LayoutParams(-1, 0, 1));
		findList.setAdapter(new FindContentAdapter(host, find.getData()));
		idleFor(100);
		click(findList.getChildAt(0), R.id.ll_find_item2_heart);
		// The first tap likes the item, and the count shown becomes 42.
		waitFor(() -> "42".equals(text(findList.getChildAt(0), R.id.tv_find_item2_heart)));
		click(findList.getChildAt(0), R.id.ll_find_item2_heart);
		// A second tap on the same item is refused with a toast.
		assertEquals(host.getString(R.string.clicked_hot), toast());
		drag(adList.getParent(), 200);// 广告列表重新取到点赞数
		// The ad list shows the same count after its refresh, so both views read the server's
		// count.
		waitFor(() -> "42".equals(text(adList.getChildAt(0), R.id.tv_advertisement_heart)));
		// DialogFactory 挂在当前页面上
		Activity current = ActivityPageManager.getInstance().currentActivity();
		// The dialog is registered under the key "down", then shown on whatever activity
		// ActivityPageManager reports as current.
		DialogFactory.initDialog(new DownUIDialog(current).getView(), "down");
		DialogFactory.show(current, "down");
		tapDialog(R.id.tv_down_uc);
		assertEquals("ucbrowser.apk", nextIntent().getData().getLastPathSegment());
		DialogFactory.initLoading();
		DialogFactory.show(current, DialogFactory.LOADING);
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		DialogFactory.close(current, DialogFactory.LOADING);
		// close() with the same key hides the loading dialog shown just before.
		assertFalse(loading.isShowing());
		// 松开后动画完才点击
		AnimationRelativeLayout button = new AnimationRelativeLayout(host);
		button.setText("领");
		button.setText("领取");// 再设文字只换字
		int[] clicks = { 0 };
		// A one-element array, so the lambda can count clicks.
		button.setOnClickListener(v -> clicks[0]++);
		root.addView(button, new LinearLayout.LayoutParams(-1, 100));
		idleFor(100);
		tap(button);
		// Right after release no click has arrived; it comes only once 300 ms of animation time
		// have passed.
		assertEquals(0, clicks[0]);
		idleFor(300);
		assertEquals(1, clicks[0]);
		// MultiPartRequest 经 MultiPartStack 上传头像
		File png = new File(host.getCacheDir(), "a.png");
		Files.write(png.toPath(), "PNG".getBytes());
		Upload up = new Upload(Tools.getDomain() + "uploadPicture");
		HttpPrarmsUtils.Build params = HttpPrarmsUtils.create();
		params.addParam("type", "1");
		// The parameters built by HttpPrarmsUtils are copied in their own order into the ordered
		// map.
		params.getParms().forEach(up::addStringUpload);
		up.addFileUpload("file1", png);
		// MultiPartStack sends the string and file parts of the request as a multipart POST.
		Volley.newRequestQueue(host, new MultiPartStack()).add(up);
		waitFor(() -> up.answer.get() != null);
		Result r = new Gson().fromJson(up.answer.get(), Result.class);
		assertEquals(200, r.getStatus());
		// The reply's info is a URL of the stored file, and fetching it returns the same three
		// bytes.
		assertEquals("PNG", get(r.getInfo()));
	}

	@Test
	public void communityPageLinksAndBridge() throws Exception {
		HomeActivity home = home();
		View page = findTab(home);
		waitFor(() -> loaded(home) != null);
		String url = loaded(home);
		// The community page is loaded with the token appended.
		assertEquals(API + "page/circle?token=" + token(), url);
		assertTrue(get(url).contains("还没有动态"));
		WebView wv = page.findViewById(R.id.wb_crazy_circle);
		// A link to the app's own server returns true and loads in the same WebView, with no new
		// screen.
		assertTrue(shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, API + "view/b1"));
		assertEquals(API + "view/b1", loaded(home));
		assertNull(app().getNextStartedActivity());
		// A link to another host opens a separate article screen.
		shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "http://other.example/news");
		assertEquals("http://other.example/news", loaded(started(WebViewActivity.class)));
		CrazyCircleFragment.JSaltWindowInterface js = (CrazyCircleFragment.JSaltWindowInterface) shadowOf(wv).getJavascriptInterface("WebView");
		onBridge(() -> js.showMessage("发布成功可得红包"));
		waitFor(() -> shows("发布成功可得红包"));
		// The community bridge can also open an article screen, titled as asked.
		onBridge(() -> js.skipIntentActivity(API + "view/n1", "西湖寻梦", 0));
		assertEquals("西湖寻梦", text(started(WebViewActivity.class), R.id.tv_top_common_title));
	}

	@Test
	public void publishWithPhotosShowsOnPage() throws Exception {
		HomeActivity home = homeLoggedIn();
		View page = findTab(home);
		waitFor(() -> loaded(home) != null);
		WebView wv = page.findViewById(R.id.wb_crazy_circle);
		shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, API + "view/b1");// 先点进页面里的一篇
		// The top-right button opens the publish screen.
		click(page, R.id.tv_top_common_right);
		PublishContentActivity p = started(PublishContentActivity.class);
		type(p, R.id.et_publish_content, "漓江的竹筏真不错");
		// bmp不上传
		Intent picker = pick(p, R.id.tv_head_album, photos("a.jpg", "b.png", "c.bmp"));
		// The album picker is asked for at most 9 photos.
		assertEquals(9, picker.getIntExtra("key_max", 0));
		// Storage must read as mounted before the camera pick, which gets its picture as a bitmap
		// in the "data" extra.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		pick(p, R.id.tv_head_photograph, new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
		MyGridView grid = p.findViewById(R.id.mgv_add_imgs);
		assertEquals(5, grid.getCount());
		// 删掉第一张，要先确认
		click(grid.getChildAt(0), R.id.iv_grid_delete);
		assertTrue(shows(p.getString(R.string.delete_image_prompt)));
		// Deleting takes effect only after confirming the prompt.
		tapDialog(R.id.tv_sure_sure);
		assertEquals(4, grid.getCount());
		click(p, R.id.tv_top_common_right);
		// Publishing closes the screen with a success toast.
		assertEquals("发表成功", toast());
		assertTrue(p.isFinishing());
		// 发现页重新载入
		ShadowActivity.IntentForResult publish = shadowOf(home).getNextStartedActivityForResult();
		// The home screen reloads its community page when the publish screen returns, even with
		// RESULT_CANCELED.
		shadowOf(home).receiveResult(publish.intent, Activity.RESULT_CANCELED, null);
		waitFor(() -> loaded(home).contains("page/circle"));
		String html = get(loaded(home));
		assertTrue(html.contains("漓江的竹筏真不错"));
		// split yields one more piece than there are matches, so exactly two image sources point
		// at uploaded files.
		assertEquals(2, html.split("src='" + API + "files/").length - 1);
	}

	@Test
	public void publishRules() throws Exception {
		HomeActivity home = home();
		click(findTab(home), R.id.tv_top_common_right);
		// Logged out, the publish button only shows a login prompt.
		assertTrue(shows(home.getString(R.string.please_login)));
		assertNull(app().getNextStartedActivity());
		PublishContentActivity p = Robolectric.buildActivity(PublishContentActivity.class).setup().get();
		View send = p.findViewById(R.id.tv_top_common_right);
		// Empty content is refused with a toast.
		touch(send);
		assertEquals(p.getString(R.string.report_prompt), toast());
		// 301 copies of one character: over the content limit, so the second prompt appears.
		type(p, R.id.et_publish_content, new String(new char[301]).replace('\0', '字'));
		touch(send);
		assertEquals(p.getString(R.string.report_context_prompt), toast());
		pick(p, R.id.tv_head_album, photos("1.jpg", "2.jpg", "3.jpg", "4.jpg"));
		// The second album pick tells the picker how many photos are already chosen: 4.
		assertEquals(4, pick(p, R.id.tv_head_album, photos("5.jpg", "6.jpg", "7.jpg", "8.jpg", "9.png")).getIntExtra("number", 0));
		MyGridView grid = p.findViewById(R.id.mgv_add_imgs);
		assertEquals(9, grid.getCount());
		ShadowDialog.reset();
		touch(grid.getChildAt(8));
		assertEquals(p.getString(R.string.photograph_prompt), toast());
		assertNull(ShadowDialog.getLatestDialog());
		// 未登录被拒；服务器不在
		touch(send);
		// The server rejects a logged-out post, and the app shows the same toast when the server
		// is down; the screen stays open both times.
		assertEquals("发表失败", toast());
		server.stop();
		touch(send);
		assertEquals("发表失败", toast());
		assertFalse(p.isFinishing());
	}

	@Test
	public void serviceGridRetriesRefreshesAndOpens() throws Exception {
		JsonArray all = server.data.getAsJsonArray("services");
		server.data.add("services", new JsonArray());
		HomeActivity home = home();
		click(home, R.id.ll_tab_service);
		waitFor(() -> shows("暂无数据"));
		PullToRefreshGridView ptr = home.findViewById(R.id.ptgv_service_main);
		server.data.add("services", all);
		click(ptr, com.handmark.pulltorefresh.library.R.id.btn_text);
		GridView gv = ptr.getRefreshableView();
		waitFor(() -> gv.getCount() == 6);
		drag(ptr, 200);
		// Right after the drag the header shows; it hides when the refresh answers, with still 6
		// items.
		assertTrue(ptr.isHeaderShown());
		waitFor(() -> !ptr.isHeaderShown());
		idleFor(100);
		assertEquals(6, gv.getCount());
		assertEquals("签证办理", text(gv.getChildAt(0), R.id.tv_service_item_title));
		// Waits for the item image to be loaded from the server.
		waitFor(() -> ((ImageView) gv.getChildAt(0).findViewById(R.id.iv_service_item_img)).getDrawable() != null);
		touch(gv.getChildAt(0));
		ServiceActivity service = started(ServiceActivity.class);
		assertEquals("签证办理", text(service, R.id.tv_top_common_title));
		String url = shadowOf((WebView) service.findViewById(R.id.wb_service)).getLastLoadedUrl();
		// The service screen's page comes from the server through the proxy.
		assertTrue(get(url).contains("旅游签证材料"));
		touch(gv.getChildAt(4));
		// Items 4 and 5 start their own activities instead of the generic service screen.
		assertEquals(RecommendedAwardsActivity.class.getName(), nextIntent().getComponent().getClassName());
		touch(gv.getChildAt(5));
		assertEquals(RankingListActivity.class.getName(), nextIntent().getComponent().getClassName());
	}

	/**
	 * A minimal Volley request that MultiPartStack can send, because it hands over its string and
	 * file parts; the reply body is kept as text in answer.
	 */
	static class Upload extends Request<String> implements MultiPartRequest {
		final Map<String, String> strings = new LinkedHashMap<>();// 签名按参数顺序
		final Map<String, File> files = new HashMap<>();
		/**
		 * Atomic, because waitFor polls it while Volley sets it.
		 */
		final AtomicReference<String> answer = new AtomicReference<>();

		Upload(String url) { super(Method.POST, url, null); }
		public void addStringUpload(String name, String value) { strings.put(name, value); }
		public void addFileUpload(String param, File file) { files.put(param, file); }
		public Map<String, String> getStringUploads() { return strings; }
		public Map<String, File> getFileUploads() { return files; }
		/**
		 * The reply is decoded with the default charset and given no cache entry.
		 */
		protected Response<String> parseNetworkResponse(NetworkResponse r) { return Response.success(new String(r.data), null); }
		protected void deliverResponse(String r) { answer.set(r); }
	}

	private static View findTab(HomeActivity home) {
		click(home, R.id.ll_tab_find);
		idleFor(10);
		// Clears any earlier toast, so later toast() calls see only newer ones.
		ShadowToast.reset();
		return home.getSupportFragmentManager().findFragmentByTag("CrazyCircleFragment").getView();
	}

	/** 点加图，选拍照或相册，以result作答 */
	private static Intent pick(PublishContentActivity p, int which, Intent result) {
		MyGridView grid = p.findViewById(R.id.mgv_add_imgs);
		idleFor(100);
		// The first pick goes through the large add image; once photos exist, that image hides and
		// the grid's last cell is touched instead.
		if (p.findViewById(R.id.iv_publish_img).isShown()) click(p, R.id.iv_publish_img);
		else touch(grid.getChildAt(grid.getCount() - 1));
		// which picks the camera or the album entry of the chooser dialog.
		tapDialog(which);
		Intent asked = shadowOf(p).getNextStartedActivityForResult().intent;
		// Answers the picker's request with RESULT_OK and the prepared result; the request is
		// returned so tests can check its extras.
		shadowOf(p).receiveResult(asked, Activity.RESULT_OK, result);
		idleFor(100);
		return asked;
	}

	/** 相册选中的图片文件 */
	private static Intent photos(String... names) throws Exception {
		ArrayList<PhotoModel> list = new ArrayList<>();
		for (String n : names) {
			// Each file is written to the app's external files directory, with its own name as
			// content.
			File f = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), n);
			Files.write(f.toPath(), n.getBytes());
			list.add(new PhotoModel(f.getAbsolutePath()));
		}
		return new Intent().putExtra("photos", list);
	}

	private HomeActivity homeTab() {
		HomeActivity home = homeLoggedIn();
		click(home, R.id.ll_tab_home);
		idleFor(10);
		// Clears the login toast.
		ShadowToast.reset();
		return home;
	}

	private static ListView novels(HomeActivity home) {
		click(home, R.id.ll_home_novel_route);
		idleFor(10);
		// Both route tabs use the same list id, so the list is found inside the novel fragment's
		// own view.
		ListView lv = list(home.getSupportFragmentManager().findFragmentByTag("novelRouteFragment").getView(), R.id.ptlv_boutique_route_list);
		waitFor(() -> lv.getCount() == 10);
		idleFor(100);
		return lv;
	}

	private static WebViewActivity openFirstBoutique(HomeActivity home) {
		// Searches the whole window, whichever fragment holds the boutique list.
		ListView lv = list(home.getWindow().getDecorView(), R.id.ptlv_boutique_route_list);
		waitFor(() -> lv.getChildCount() > 0);
		touch(lv.getChildAt(0));
		return started(WebViewActivity.class);
	}

	private static void share(WebViewActivity web, int item) {
		// The reset makes tapDialog wait for the new share dialog, not one shown earlier.
		ShadowDialog.reset();
		click(web, R.id.iv_top_common_share);
		tapDialog(item);
	}

	private static ListView tab(FragmentActivity host, ViewPager vp, int i) {
		Fragment f = host.getSupportFragmentManager().findFragmentByTag("android:switcher:" + vp.getId() + ":" + i);
		// null until the page fragment and its view exist, so callers can poll it.
		return f == null || f.getView() == null ? null : list(f.getView(), R.id.ptlv_home);
	}

	static String token() { return MyApplication.instance.user.getString("token", ""); }

	static String loaded(Activity a) {
		// For an article screen, its article WebView; for Home, the community page's WebView.
		return shadowOf((WebView) a.findViewById(a instanceof WebViewActivity ? R.id.wb_article_detail : R.id.wb_crazy_circle)).getLastLoadedUrl();
	}

	static ListView list(View root, int id) { return ((PullToRefreshListView) root.findViewById(id)).getRefreshableView(); }

	static Intent nextIntent() {
		// Peeks while waiting, so the intent is taken off the queue only once.
		waitFor(() -> app().peekNextStartedActivity() != null);
		return app().getNextStartedActivity();
	}

	/** 某个窗口里显示着这段文字 */
	static boolean shows(String s) {
		ShadowWindowManagerImpl wm = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE));
		// Looks through every window, dialogs and popups included; the text must match exactly.
		return wm.getViews().stream().anyMatch(v -> v.isShown() && has(v, s));
	}

	private static boolean has(View v, String s) {
		// An invisible or gone view hides everything under it.
		if (v.getVisibility() != View.VISIBLE) return false;
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(s)) return true;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			if (has(((ViewGroup) v).getChildAt(i), s)) return true;
		return false;
	}

	static void install(String pkg) {
		PackageInfo p = new PackageInfo();
		p.packageName = pkg;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(p);
	}

	/** 像页面的JS那样在桥接线程上调用 */
	static void onBridge(Runnable call) throws Exception {
		// get() blocks until the call ends and rethrows whatever it threw; the idle then runs the
		// work it posted.
		FutureTask<Void> t = new FutureTask<>(call, null);
		new Thread(t, "JavaBridge").start();
		t.get();
		idleFor(10);
	}

	static void tap(View v) {
		long t = SystemClock.uptimeMillis();
		// Taps at local (10, 10) straight into the view, with none of touch()'s layout or
		// visibility checks.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
	}

	/** 手指竖直拖动dy像素(正为下拉) */
	static void drag(Object o, float dy) {
		View v = (View) o;
		long t = SystemClock.uptimeMillis();
		// A pull-down starts 5 px below the top, a pull-up 5 px above the bottom: on a 1000 px
		// view, dy = -200 moves from 995 to 795.
		float x = v.getWidth() / 2f, y = dy > 0 ? 5 : v.getHeight() - 5;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 5; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 5, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, y + dy, 0));
	}

	@Test
	public void homeRecreatedKeepsOneRouteListAndStopsOldBanner() {
		HomeActivity home = home();
		LinearLayout dots = home.findViewById(R.id.ll_dot);
		waitFor(() -> dots.getChildCount() == 3);
		MyViewPager pager = home.findViewById(R.id.mvp_home);
		home.recreate();// 如旋转屏幕
		idleFor(100);
		Activity again = ActivityPageManager.getInstance().currentActivity();
		assertNotSame(home, again);
		// pager belongs to the destroyed screen.
		int item = pager.getCurrentItem();
		idleFor(6000);
		// Six seconds would be two steps had its banner kept going.
		assertEquals(item, pager.getCurrentItem());// 旧页面不再轮播
		// The new screen holds one boutique list, not a second one added beside it.
		assertEquals(1, count(again.getWindow().getDecorView(), R.id.ptlv_boutique_route_list));
	}

	@Test
	public void routeListsLoadWhenTheirViewComesBack() {
		home();
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		FrameLayout box = new FrameLayout(host);
		box.setId(View.generateViewId());
		host.setContentView(box);
		FragmentManager fm = host.getSupportFragmentManager();
		for (Fragment f : new Fragment[] { new BoutiqueRouteFragment(), new NovelRouteFragment() }) {
			fm.beginTransaction().add(box.getId(), f).commit();
			// Each fragment is detached right after its first request goes out, then attached
			// again; the new view must still get its 10 rows.
			fm.executePendingTransactions();// 第一页请求已发出
			fm.beginTransaction().detach(f).commit();
			fm.executePendingTransactions();// 视图销毁，请求取消
			fm.beginTransaction().attach(f).commit();
			fm.executePendingTransactions();
			ListView lv = list(f.getView(), R.id.ptlv_boutique_route_list);
			waitFor(() -> lv.getCount() == 10);
		}
		AdvertisementFragment ads = new AdvertisementFragment();
		fm.beginTransaction().add(box.getId(), ads).commit();
		fm.executePendingTransactions();
		ads.setUserVisibleHint(true);
		waitFor(() -> list(ads.getView(), R.id.ptlv_advertisement_list).getCount() == 3);
		fm.beginTransaction().detach(ads).commit();
		fm.executePendingTransactions();
		// The ad list must load again into the view created on reattach.
		fm.beginTransaction().attach(ads).commit();
		fm.executePendingTransactions();// 新的视图
		waitFor(() -> list(ads.getView(), R.id.ptlv_advertisement_list).getCount() == 3);
	}

	@Test
	public void countdownEndReloadsFirstPage() {
		home();
		// The countdown ends 5 seconds after the server's current time.
		server.data.addProperty("down_time", Tools.getRealUpdateTime() + 5);// 5秒后高收益开始
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		ViewPager vp = new ViewPager(host);
		vp.setId(View.generateViewId());
		host.setContentView(vp);
		vp.setAdapter(new HomeTabAdapter(host.getSupportFragmentManager()));
		waitFor(() -> tab(host, vp, 0) != null && tab(host, vp, 0).getCount() == 11);// 表头 + 10条
		ListView lv = tab(host, vp, 0);
		idleFor(100);
		drag(lv.getParent(), -200);// 第二页2条
		// 11 + 2 rows of page two = 13.
		waitFor(() -> lv.getCount() == 13);
		idleFor(7000);// 倒计时完，2秒后重新取
		// Once the countdown is over the list reloads page one, back to header plus 10 rows.
		waitFor(() -> lv.getCount() != 13);
		assertEquals(11, lv.getCount());
	}

	@Test
	public void bannerWithoutAdsIgnoresTap() {
		server.data.add("ads", new JsonArray());
		HomeActivity home = home();
		// With no ads a tap on the banner opens nothing.
		tap(home.findViewById(R.id.mvp_home));
		assertNull(app().getNextStartedActivity());
	}

	/** 界面里有几个这个id的控件 */
	private static int count(View v, int id) {
		int n = v.getId() == id ? 1 : 0;
		// Counts the view itself, then every descendant.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) n += count(((ViewGroup) v).getChildAt(i), id);
		return n;
	}

	/** 广告链接没写http://也能打开；token只带给自己的服务器，别的网站交给系统打开 */
	@Test
	public void articleTokenStaysOnItsOwnHost() throws Exception {
		// Strips the scheme from every ad link before Home opens.
		for (JsonElement ad : server.data.getAsJsonArray("ads"))
			ad.getAsJsonObject().addProperty("url", ad.getAsJsonObject().get("url").getAsString().replace("http://", ""));
		HomeActivity home = home();
		LinearLayout dots = home.findViewById(R.id.ll_dot);
		waitFor(() -> dots.getChildCount() == 3);
		tap(home.findViewById(R.id.mvp_home));
		WebViewActivity web = started(WebViewActivity.class);
		// The banner still opens the server's page with the token appended.
		assertTrue(loaded(web), loaded(web).startsWith(API) && loaded(web).endsWith("?token=" + token()));
		WebView wv = web.findViewById(R.id.wb_article_detail);
		WebViewActivity.JSaltWindowInterface js = (WebViewActivity.JSaltWindowInterface) shadowOf(wv).getJavascriptInterface("WebView");
		onBridge(() -> js.skipIntentActivity("http://other.example/news", "新闻", 0));
		// The bridge opens another host's link in a new screen, with no token added.
		assertEquals("http://other.example/news", loaded(started(WebViewActivity.class)));
		assertTrue(shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "http://other.example/news"));
		// An in-page link to another host is handed to the system as ACTION_VIEW.
		Intent browser = app().getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://other.example/news", browser.getDataString());
		shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, API + "view/b2");
		// A link to the app's own server loads in place.
		assertEquals(API + "view/b2", loaded(web));
	}
}
