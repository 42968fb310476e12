package com.meldetor.fyq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.meldetor.fyq.activity.HomeActivity;
import com.meldetor.fyq.activity.WebViewActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class HomeContentTest extends AppTestBase {

	@Test
	public void bannerScrollsAndOpensAd() {
		HomeActivity home = home();
		LinearLayout dots = home.findViewById(R.id.ll_dot);
		waitFor(() -> dots.getChildCount() == 3);
		androidx_viewpager(home);
	}

	private void androidx_viewpager(HomeActivity home) {
		com.meldetor.fyq.view.MyViewPager pager = home.findViewById(R.id.mvp_home);
		int first = pager.getCurrentItem();
		assertEquals(150, first);
		idleFor(3100);
		assertEquals(151, pager.getCurrentItem());
		tap(pager);
		WebViewActivity web = started(WebViewActivity.class);
		assertEquals("西湖寻梦", ((TextView) web.findViewById(R.id.tv_top_common_title)).getText().toString());
		System.out.println("LOADED " + shadowOf((android.webkit.WebView) web.findViewById(R.id.wb_article_detail)).getLastLoadedUrl());
	}

	@Test
	public void boutiquePages() {
		HomeActivity home = home();
		PullToRefreshListView ptr = home.findViewById(R.id.ptlv_boutique_route_list);
		ListView lv = ptr.getRefreshableView();
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 10);
		System.out.println("H " + ptr.getHeight() + " lv " + lv.getHeight() + " child " + lv.getChildCount());
		lv.setSelection(9);
		idleFor(10);
		drag(ptr, -200);
		waitFor(() -> lv.getAdapter().getCount() == 12);
		lv.setSelection(11);
		idleFor(10);
		drag(ptr, -200);
		System.out.println("TOAST " + ShadowToast.getTextOfLatestToast() + " " + ShadowToast.getLatestToast());
	}

	static void tap(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
	}

	/** 手指在控件上竖直拖动dy像素(正为下拉) */
	static void drag(View v, float dy) {
		long t = SystemClock.uptimeMillis();
		float x = v.getWidth() / 2f, y = dy > 0 ? 5 : v.getHeight() - 5;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 5; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 5, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, y + dy, 0));
	}
}
