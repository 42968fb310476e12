/*
 * Builds the home tab: an ad carousel fed by the server's getAd endpoint, and two child fragments
 * switched by buttons. Ads become ImageViews in a ViewPager that starts far from position zero so
 * swiping seems endless, with one dot per ad that follows the page through position modulo ad
 * count. A Handler re-posts a delayed AUTO message to turn the carousel every three seconds;
 * touches, hiding and destruction remove it, and lifting a finger or becoming visible restarts it.
 * Tapping an ad opens its URL in WebViewActivity. The inflated view is cached and reused when the
 * view is recreated.
 */
package com.meldetor.fyq.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldetor.fyq.R;
import com.meldetor.fyq.activity.WebViewActivity;
import com.meldetor.fyq.adapter.ViewPagerAdapter;
import com.meldetor.fyq.bean.model.ShareInfo;
import com.meldetor.fyq.bean.result.HomeAdResult;
import com.meldetor.fyq.fragment.bean.BaseFragment;
import com.meldetor.fyq.tools.DebugUtility;
import com.meldetor.fyq.tools.HttpPrarmsUtils;
import com.meldetor.fyq.tools.ToastUtils;
import com.meldetor.fyq.tools.Tools;
import com.meldetor.fyq.tools.VolleyInterFace;
import com.meldetor.fyq.tools.VolleyRequest;
import com.meldetor.fyq.view.MyViewPager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.math.BigDecimal;
import java.util.ArrayList;

public class HomeFragment extends BaseFragment implements View.OnClickListener,
		MyViewPager.OnSingleTouchListener, ViewPager.OnPageChangeListener {

	private LinearLayout ll_home_boutique_route;
	private LinearLayout ll_home_novel_route;

	private TextView tv_home_boutique_route;
	private TextView tv_home_novel_route;
	private TextView tv_home_title;

	private FragmentTransaction transaction;
	private BoutiqueRouteFragment boutiqueRouteFragment;
	private NovelRouteFragment novelRouteFragment;

	private View view;

	private int width;
	private int newWidth;
	private int padding;
	private MyViewPager mvp_home;

	private ViewPagerAdapter mViewPagerAdp;// 主页的适配器
	private ArrayList<ImageView> mImageViews;// 主页的图片对象集合
	private LinearLayout ll_dot;// 点的父控件
	private ArrayList<ImageView> mDots;
	private HomeTabFragment.MyCount mc;
	private ArrayList<ImageView> mImageCopy;
	private ArrayList<HomeAdResult.Data> ads;
	/**
	 * Sent when rotation should halt. dispatchMessage has no case for it, so only the removal of
	 * AUTO that comes before each send stops the carousel.
	 */
	protected static final int STOP = 1;
	/**
	 * Milliseconds between automatic page turns.
	 */
	private final long delay = 3000;
	private final int AUTO = 0;
	/**
	 * Index of the selected child tab, 0 or 1, as passed to setSelect.
	 */
	private int currentItem = 0;
	private Handler mHandler = new Handler() {
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
				case AUTO:// 自动切换下一页
					if (null != mvp_home && null != ads && ads.size()>1) {
						// Each handled AUTO turns one page and posts the next AUTO, so a single
						// pending message keeps the loop going; callers remove AUTO before sending
						// so that two loops don't run. With one ad nothing is posted and the loop
						// ends.
						int index = mvp_home.getCurrentItem();
						mvp_home.setCurrentItem(index + 1);
						// 发送空延时消息，主要为了无限读轮播
						mHandler.sendEmptyMessageDelayed(AUTO, delay);// 3秒后让它继续轮播
					}
					break;
				default:
					break;
			}
		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is built once and cached; width-based sizes, listeners and the ad fetch run
		// only on this first pass.
		if (view == null) {
			view = inflater.inflate(R.layout.activity_home_fragment_main, container, false);
			width = getResources().getDisplayMetrics().widthPixels;
			// Dot size and margin scale from a 1080-pixel design: on a 720-pixel screen
			// divideWidth gives 0.666667, so newWidth is (int) 11.333339 = 11 and padding is (int)
			// 6.000003 = 6.
			newWidth = (int) (divideWidth(width, 1080, 6) * 17);
			padding = (int) (divideWidth(width, 1080, 6) * 9);
			findView(view);
			initView();
			getData();
		} else {
			// A reused view may still be attached to its former container and must be detached
			// before it is returned, since a view can have only one parent.
			ViewGroup v = (ViewGroup) view.getParent();
			if (v != null) {
				v.removeView(view);
			}
		}

		// Runs on every view creation, so the first child tab is shown again after recreation.
		setSelect(0);
		return view;
	}

	private void findView(View v) {
		mvp_home = (MyViewPager) v.findViewById(R.id.mvp_home);
		ll_dot = (LinearLayout) v.findViewById(R.id.ll_dot);
		ll_home_boutique_route = (LinearLayout) v.findViewById(R.id.ll_home_boutique_route);
		ll_home_novel_route = (LinearLayout) v.findViewById(R.id.ll_home_novel_route);
		tv_home_boutique_route = (TextView) v.findViewById(R.id.tv_home_boutique_route);
		tv_home_novel_route = (TextView) v.findViewById(R.id.tv_home_novel_route);
		tv_home_title = (TextView) v.findViewById(R.id.tv_home_title);
	}

	private void initView() {
		ll_home_boutique_route.setOnClickListener(this);
		ll_home_novel_route.setOnClickListener(this);
		mvp_home.setOnPageChangeListener(this);
		mvp_home.setOnSingleTouchListener(this);
	}

	public void getData() {
		String url = Tools.getDomain() + "getAd";
		// The tag "getad" must match the closeRequest call in onDestroyView.
		String tag = "getad";
		VolleyRequest.RequestPost(fa, url, tag, HttpPrarmsUtils.create()
				.getParms(), new VolleyInterFace<HomeAdResult>(
				HomeAdResult.class) {

			@Override
			public void onMySuccess(HomeAdResult result) {
				DebugUtility.showLog("home" + result.toString());
				// A missing or empty ad list leaves the carousel and dots untouched.
				if (result.getData() != null && result.getData().size() > 0) {
					initDots(result.getData().size());
					initViewPager(result.getData());
				}
			}

			@Override
			public void onMyError(int status, String info) {
				// Errors with an empty message show no toast.
				if (info.length() > 0) {
					ToastUtils.showToast(info);
				}
			}
		});

	}

	public void setSelect(int index) {
		this.currentItem = index;
		FragmentManager fragmentManager = fa.getSupportFragmentManager();
		// 重建后字段为空：沿用按tag恢复的子页，不再重复添加
		if (boutiqueRouteFragment == null) {
			boutiqueRouteFragment = (BoutiqueRouteFragment) fragmentManager.findFragmentByTag("boutiqueRouteFragment");
		}
		if (novelRouteFragment == null) {
			novelRouteFragment = (NovelRouteFragment) fragmentManager.findFragmentByTag("novelRouteFragment");
		}
		// A fresh transaction on each call hides every known child, then adds the chosen one the
		// first time or shows it afterwards.
		transaction = fragmentManager.beginTransaction();
		resetImgsAndColors();
		hideFragment(transaction);
		switch (index) {
			case 0:
				if (boutiqueRouteFragment == null) {
					boutiqueRouteFragment = new BoutiqueRouteFragment();
					// The tag stored here is the one looked up above after recreation.
					transaction.add(R.id.fl_home_main_content, boutiqueRouteFragment,
							"boutiqueRouteFragment");
				} else {
					transaction.show(boutiqueRouteFragment);
				}
				tv_home_boutique_route.setTextColor(getResources().getColor(R.color.main_color));
				tv_home_boutique_route.setBackgroundResource(R.drawable.home_route_border);
				tv_home_title.setText(R.string.boutique_route);
				break;
			case 1:
				if (novelRouteFragment == null) {
					novelRouteFragment = new NovelRouteFragment();
					transaction.add(R.id.fl_home_main_content, novelRouteFragment,
							"novelRouteFragment");
				} else {
					transaction.show(novelRouteFragment);
				}
				tv_home_novel_route.setTextColor(getResources().getColor(R.color.main_color));
				tv_home_novel_route.setBackgroundResource(R.drawable.home_route_border);
				tv_home_title.setText(R.string.novel_route);
				break;
			default:
				break;
		}
		// Allowing state loss lets a tab switch commit even after the activity has saved its
		// state, where a plain commit would throw.
		transaction.commitAllowingStateLoss();
	}

	private void hideFragment(FragmentTransaction transaction) {
		if (null != boutiqueRouteFragment) {
			transaction.hide(boutiqueRouteFragment);
		}
		if (null != novelRouteFragment) {
			transaction.hide(novelRouteFragment);
		}
	}

	/**
	 * Puts both tab labels back to the unselected colour and border before setSelect highlights
	 * one.
	 */
	private void resetImgsAndColors() {
		tv_home_boutique_route.setTextColor(getResources().getColor(R.color.common_black_light));
		tv_home_novel_route.setTextColor(getResources().getColor(R.color.common_black_light));
		tv_home_boutique_route.setBackgroundResource(R.drawable.home_route_gray_border);
		tv_home_novel_route.setBackgroundResource(R.drawable.home_route_gray_border);
	}

	// 初始化小圆点
	private void initDots(int size) {
		// Reuses the list and clears the container so a refetch does not add a second row of dots.
		if (null == mDots) {
			mDots = new ArrayList<ImageView>();
		} else {
			mDots.clear();
		}
		ll_dot.removeAllViews();
		for (int i = 0; i < size; i++) {
			ImageView iv = new ImageView(fa);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(newWidth, newWidth);
			lp.leftMargin = padding;
			lp.rightMargin = padding;
			lp.topMargin = padding;
			lp.bottomMargin = padding;
			iv.setLayoutParams(lp);
			// The first dot starts with the drawable that setCurrentDot gives the current page,
			// matching the carousel's start position, whose remainder is 0.
			if (i == 0) {
				iv.setImageResource(R.drawable.dot_normal);
			} else {
				iv.setImageResource(R.drawable.dot_selected);
			}
			ll_dot.addView(iv);
			mDots.add(iv);
		}
	}

	private void initViewPager(ArrayList<HomeAdResult.Data> data) {
		// Stored for the handler and the touch and page listeners, which all use its size for
		// modulo arithmetic.
		ads = data;
		if (null == mImageViews) {
			mImageViews = new ArrayList<ImageView>();
		} else {
			mImageViews.clear();
		}
		// Two separate ImageViews are made per ad, one for each list handed to the adapter.
		for (HomeAdResult.Data mdata : data) {
			ImageView iv = new ImageView(fa);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			iv.setBackgroundColor(getResources().getColor(R.color.white));
			ImageLoader.getInstance().displayImage(mdata.getImg(), iv);
			mImageViews.add(iv);
		}
		if (null == mImageCopy) {
			mImageCopy = new ArrayList<ImageView>();
		} else {
			mImageCopy.clear();
		}
		for (HomeAdResult.Data mdata : data) {
			ImageView iv = new ImageView(fa);
			iv.setBackgroundColor(getResources().getColor(R.color.white));
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			ImageLoader.getInstance().displayImage(mdata.getImg(), iv);
			mImageCopy.add(iv);
		}
		// Only the first successful fetch sets up the adapter; later ones refill the same list
		// objects and notify it.
		if (null == mViewPagerAdp) {
			mViewPagerAdp = new ViewPagerAdapter(fa, mImageViews, mImageCopy);
			// 已显示的ViewPager在setAdapter时就建好第0页，跳到中间时两页共用同一ImageView：取下后再设置
			ViewGroup parent = (ViewGroup) mvp_home.getParent();
			int index = parent.indexOfChild(mvp_home);
			parent.removeView(mvp_home);
			mvp_home.setAdapter(mViewPagerAdp);
			mvp_home.setOffscreenPageLimit(1);// 设置viewpager的左右页的个数
			if (data.size() > 1) {// 自定义的组件实现无限轮播
				// Starts at a multiple of the ad count so the first ad shows and position % size
				// is 0; 4 ads start at 200, and 200 % 4 = 0.
				mvp_home.setCurrentItem(data.size() * 50);
			}
			parent.addView(mvp_home, index);
		} else {
			mViewPagerAdp.notifyDataSetChanged();
		}
		// 发空消息 定时任务(先移除未到的，只留一条轮播)
		mHandler.removeMessages(AUTO);
		mHandler.sendEmptyMessageDelayed(AUTO, delay);
	}

	@Override
	public void onClick(View v) {
		resetImgsAndColors();
		switch (v.getId()) {
			case R.id.ll_home_boutique_route:
				setSelect(0);
				break;
			case R.id.ll_home_novel_route:
				setSelect(1);
				break;
			default:
				break;
		}
	}

	// 第一次加载不做任何事情
	@Override
	protected void lazyLoad() {
	}

	@Override
	public void onSingleTouch(View v, int position) {
		// Does nothing until ads are loaded (they are never empty); the modulo maps a carousel
		// position to an ad, e.g. 203 % 4 = 3.
		if (null == ads) {
			return;
		}
		DebugUtility.showLog("position=" + position % ads.size());
		int i = position % ads.size();
		ShareInfo info = new ShareInfo(ads.get(i).getUrl(), ads.get(i).getTitle());
		WebViewActivity.create(getActivity(), info, ads.get(i).getTitle());
	}

	@Override
	protected void onInvisible() {
		super.onInvisible();
		// Removing pending AUTO messages is what stops rotation while the fragment is hidden.
		mHandler.removeMessages(AUTO);
		mHandler.sendEmptyMessage(STOP);
	}

	@Override
	protected void onVisible() {
		super.onVisible();
		mHandler.removeMessages(AUTO);
		// Restarts rotation three seconds after becoming visible; the handler itself skips the
		// turn when there is at most one ad.
		mHandler.sendEmptyMessageDelayed(AUTO, delay);
	}

	@Override
	public void onTouchDown() {
		// A finger on the carousel pauses rotation so the page doesn't move under the user.
		mHandler.removeMessages(AUTO);
		mHandler.sendEmptyMessage(STOP);
	}

	@Override
	public void onTouchUp() {
		// Resumes rotation three seconds after the finger lifts.
		mHandler.sendEmptyMessageDelayed(AUTO, delay);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Maps the large pager position back to a dot index: 201 with 4 ads is dot 1.
		setCurrentDot(position % ads.size());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the self-posting loop so no page turn runs after the fragment is destroyed.
		mHandler.removeMessages(AUTO);
		if (null != mc) {
			mc.cancel();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cancels the ad request by the tag set in getData.
		closeRequest("getad");
	}

	/**
	 * Gives only the dot at currentPosition the dot_normal drawable; every other dot gets
	 * dot_selected.
	 */
	private void setCurrentDot(int currentPosition) {
		for (int i = 0; i < mDots.size(); i++) {
			if (i == currentPosition) {
				mDots.get(i).setImageResource(R.drawable.dot_normal);
			} else {
				mDots.get(i).setImageResource(R.drawable.dot_selected);
			}
		}
	}

	/**
	 * Divides with BigDecimal and rounds half up to retainValue decimals before converting back;
	 * 1440 / 1080 with 6 gives 1.333333.
	 */
	public double divideWidth(int screenWidth, int picWidth, int retainValue) {
		BigDecimal screenBD = new BigDecimal(Double.toString(screenWidth));
		BigDecimal picBD = new BigDecimal(Double.toString(picWidth));
		return screenBD.divide(picBD, retainValue, BigDecimal.ROUND_HALF_UP).doubleValue();
	}
}
