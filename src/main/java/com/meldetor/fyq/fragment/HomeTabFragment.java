/*
 * Shows one of two home lists in a pull-to-refresh list view, chosen by the position argument: 0
 * posts page numbers to getBoutiqueRoute, 1 to getNovelRoute. Loads start from lazyLoad, pull
 * gestures, the reload text or the end of a countdown, and all go through getData. Its success
 * callback fills the header (title, countdown, ad banner with dots) and then builds or updates the
 * list adapter; errors roll the page back, toast, or show an error view. Callers set the shared
 * page field before each getData call. Two handlers drive timing: mHandler advances the banner
 * every delay milliseconds, and updateHandler refetches page 1 after the countdown ends.
 */
package com.meldetor.fyq.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.meldetor.fyq.R;
import com.meldetor.fyq.activity.WebViewActivity;
import com.meldetor.fyq.adapter.HomeListItem1Adapter;
import com.meldetor.fyq.adapter.HomeListItem2Adapter;
import com.meldetor.fyq.adapter.ViewPagerAdapter;
import com.meldetor.fyq.bean.model.ShareInfo;
import com.meldetor.fyq.bean.result.HomeListResult;
import com.meldetor.fyq.config.MyApplication;
import com.meldetor.fyq.fragment.bean.BaseFragment;
import com.meldetor.fyq.tools.DebugUtility;
import com.meldetor.fyq.tools.HttpPrarmsUtils;
import com.meldetor.fyq.tools.StringUtil;
import com.meldetor.fyq.tools.ToastUtils;
import com.meldetor.fyq.tools.Tools;
import com.meldetor.fyq.tools.VolleyInterFace;
import com.meldetor.fyq.tools.VolleyRequest;
import com.meldetor.fyq.view.MyViewPager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 首页Fragment
 *
 */
@SuppressLint("ValidFragment")
public class HomeTabFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener<ListView>, View.OnClickListener, ViewPager.OnPageChangeListener, MyViewPager.OnSingleTouchListener{
	
	/**
	 * Bundle key under which create stores the list type; onCreateView reads it back, defaulting
	 * to 0.
	 */
	private static final String POSITION = "position";// fragment标志
	
	/**
	 * Root view kept across onCreateView calls, so the layout, header and adapters are built only
	 * once per fragment instance.
	 */
	private View view;// 公共的View
	private View headView;
	
	private PullToRefreshListView ptlv_home;
	private ListView lv;
	
	private MyViewPager mvp_home;// 广告条
	private LinearLayout ll_dot;// 广告条的Dot
	private TextView tv_home_reload;// 重新加载
	private TextView tv_home_title;
	private TextView tv_home_time;// 描述文字
	private ImageView iv_home_img;
	
	private HomeListItem1Adapter homeListItem1Adapter;
	private HomeListItem2Adapter homeListItem2Adapter;
	/**
	 * Countdown to the high-yield start; initTitle replaces it and onDestroy cancels it.
	 */
	private MyCount mc;
	
	/**
	 * Set only after the views exist; lazyLoad returns early while it is false, so a visibility
	 * change before onCreateView cannot reach null views.
	 */
	private boolean isPrepared = false;// 页面准备完成的标志
	/**
	 * Set by every getData call, so lazyLoad starts the first fetch only once; later loads come
	 * from refresh, reload or the countdown.
	 */
	private boolean mHasLoadedOnce = false;// 是否已被加载过一次,第二次就不再去请求数据了
	private int padding;// 广告条Dot之间的间距
	private int newWidth;// 广告条Dot的图片大小

	private ArrayList<ImageView> mDots;// 广告条的Dot集合
	private ArrayList<ImageView> mImageViews;// 第一张广告条图片集合
	private ArrayList<ImageView> mImageCopy;// 第二张广告条图片集合
	private ViewPagerAdapter mViewPagerAdp;
	private ArrayList<HomeListResult.ADList> ads;// 广告条集合
	/**
	 * Arrives from the server in seconds; initTitle multiplies it by 1000 in place before
	 * comparing it with the real time.
	 */
	private long down_time;// 时间戳
	/**
	 * 1 means high yield is running; 0 together with a zero down_time means it is not yet
	 * scheduled.
	 */
	private int gao_status;// 标准参数
	
	private final long delay = 3000;// 广告条自动轮播的间隔
	/**
	 * Message code that advances the banner; the STOP handler does nothing, so rotation halts only
	 * when queued AUTO messages are removed.
	 */
	private final int AUTO = 0;
	private int width;// Activity的宽度
	private int position;// fragment标志，0表示精选文章,1表示封面文章
	/**
	 * Sent as parameter p; page 1 replaces the list contents, larger pages append to them.
	 */
	private int page = 1;// 默认第一页
	
	/**
	 * 创建HomeTabFragment
	 * @param position: 0表示精选文章,1表示封面文章
	 * @return
	 */
	public static Fragment create(int position) {
		Fragment fragment = new HomeTabFragment();
		// 键值对
		Bundle bundle = new Bundle();
		bundle.putInt(POSITION, position);
		// 将bundle传入fragment中
		fragment.setArguments(bundle);
		return fragment;
	}
	
	/**
	 * 创建视图，布局只在第一次创建时加载
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Read on every call, but the layout below is built only when no view is cached.
		position = getArguments().getInt(POSITION, 0);// 获取传进来键值对的值
		if (view == null) {
			view = inflater.inflate(R.layout.activity_home_content, container, false);
			width = getResources().getDisplayMetrics().widthPixels;
			// 根据设计图调整ll_dot里面的dot大小
			newWidth = (int) (divideWidth(width, 1080, 6) * 17.0);
			// 根据设计图调整ll_dot里面的dot之间的width
			padding = (int) (divideWidth(width, 1080, 6) * 9.0);
			findView(view);// 找到控件
			initView();// 初始化组件
			// Must be set before lazyLoad, which refuses to fetch while this is false.
			isPrepared = true;
			lazyLoad();
		} else {
			// A view can have only one parent, so the cached view is detached from its previous
			// container before it is returned again.
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
		}
		return view;
	}
	
	/**
	 * 两个数相除
	 * @param a:被除数
	 * @param b:除数
	 * @param i:相除后取几位小数
	 * @return
	 */
	public double divideWidth(int a, int b, int i) {
		// Going through Double.toString yields decimals such as 720.0, and divide rounds half-up
		// to i places; b must not be zero.
		BigDecimal num1 = new BigDecimal(Double.toString(a));
		BigDecimal num2 = new BigDecimal(Double.toString(b));
		return num1.divide(num2,i,BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	/**
	 * 获取数据
	 */
	public void getData(final boolean isShow) {
		DebugUtility.showLog("当前页面:" + page);
		String url;
		// Set before the request is sent, so even a failed first load keeps lazyLoad from fetching
		// again.
		mHasLoadedOnce = true;// 标志位设置成true
		if (position == 1) {
			url = Tools.getDomain() + "getNovelRoute";
		} else {
			url = Tools.getDomain() + "getBoutiqueRoute";
		}
			// 将当前fragment的状态改变为加载中
			if (isShow) {
				// Only first loads, reloads and header refreshes show the loading overlay; footer
				// loads and countdown refreshes pass false.
				ptlv_home.showLoading();
			}
		HttpPrarmsUtils.Build prarm = HttpPrarmsUtils.create();
		prarm.addParam("p", page + "");
		// The request tag joins "pick_content" with the list type, keeping the two lists' requests
		// apart.
		VolleyRequest.RequestPost(MyApplication.instance, url,
				"pick_content" + position, prarm.getParms(), new VolleyInterFace<HomeListResult>(
						HomeListResult.class) {

					@Override
					public void onMySuccess( HomeListResult result) {
						DebugUtility.showLog("home" + result.toString());
						if (ptlv_home != null) {
							// 刷新过程完成
							ptlv_home.onRefreshComplete();
						}
					// An empty result is routed through onMyError, so page rollback and messages
					// are handled in one place.
					if(result.isEmpty()){
 						if(page>1){
							onMyError(-200,"没有更多数据");
						}else{
							onMyError(-200,"暂无数据");
						}
						}else{
							// 先初始化广告图和标题栏
							initTitle(result);
							// Banner and dots are shown only when the result carries ads;
							// otherwise both are hidden, while the title from initTitle still
							// updates.
							if (!result.isADEmpty()) {
								mvp_home.setVisibility(View.VISIBLE);
								ll_dot.setVisibility(View.VISIBLE);
								// Dots are rebuilt before the pager, so setCurrentDot, called from
								// onPageSelected, finds one dot per ad.
								initDots(result.getAdlist().size());
								initViewPager(result.getAdlist());
							} else {
								mvp_home.setVisibility(View.GONE);
								ll_dot.setVisibility(View.GONE);
							}
							
							BaseAdapter adapter = null;
							// If the list's adapter is one of the two list adapters, setData hands
							// it the whole result; any other adapter, or none, falls to the
							// cached-field branch.
							if (lv.getAdapter() != null && lv.getAdapter() instanceof BaseAdapter) {
								adapter = (BaseAdapter) lv.getAdapter();
							} else {
								adapter = null;
							}
							if (adapter != null) {
								if (adapter instanceof HomeListItem1Adapter) {
									((HomeListItem1Adapter) adapter).setData(result.getData());
									adapter.notifyDataSetChanged();
								} else if (adapter instanceof HomeListItem2Adapter) {
									((HomeListItem2Adapter) adapter).setData(result.getData());
									adapter.notifyDataSetChanged();
								}
							} else {
								// On first success the adapter is created with the full result;
								// afterwards page > 1 appends, while page 1 clears and refills so
								// a refresh does not duplicate rows.
								if (position == 0) {
									if (homeListItem1Adapter == null) {
										homeListItem1Adapter = new HomeListItem1Adapter(getActivity(), result);
										lv.setAdapter(homeListItem1Adapter);
									} else {
										if (page > 1) {
											homeListItem1Adapter.getData().addAll(result.getData());
										}else{
											homeListItem1Adapter.getData().clear();
											homeListItem1Adapter.getData().addAll(result.getData());
										}
										homeListItem1Adapter.notifyDataSetChanged();
									}
								} else if (position == 1) {
									if (homeListItem2Adapter == null) {
										homeListItem2Adapter = new HomeListItem2Adapter(getActivity(), result);
										lv.setAdapter(homeListItem2Adapter);
									} else {
										if (page > 1) {
											homeListItem2Adapter.getData().addAll(result.getData());
										}else{
											homeListItem2Adapter.getData().clear();
											homeListItem2Adapter.getData().addAll(result.getData());
										}
										homeListItem2Adapter.notifyDataSetChanged();
									}
								}
							}
						}
					}
					
					@Override
					public void onMyError(int status, String info) {
						// 刷新过程完成
						if (ptlv_home != null) {
							ptlv_home.onRefreshComplete();
						}
						// A failed later page undoes the increment from onRefresh, so the next
						// pull asks for the same page again; only a toast is shown.
						if(page > 1) {
							page--;
							ToastUtils.showToast(info);
						}else{
							// When the list already has an adapter, the failure only toasts; with
							// nothing shown yet, the error view offers a retry that calls getData
							// with the overlay.
							if(lv.getAdapter()!=null){
								ToastUtils.showToast(info);
							}else{
								if (ptlv_home != null) {
									ptlv_home.showError(info, null, new View.OnClickListener() {
										
										@Override
										public void onClick(View v) {
											getData(true);
										}
									});
								}
							}
						}
					}
					
		});
	}
	
	/**
	 * 初始化标题栏
	 * @param result
	 */
	protected void initTitle(HomeListResult result) {
		down_time = result.getDown_time();
		gao_status = result.getGao_status();
		// List 0 shows a high-yield status: running, not yet scheduled, or a live countdown; list
		// 1 shows fixed text and hides the image.
		if (this.position == 0) {
			tv_home_title.setText("随手赚");
			if(gao_status == 1) {
				tv_home_time.setText("高收益进行中");
			} else if (down_time == 0 && gao_status == 0) {
				tv_home_time.setText("高收益即将开始");
			} else if (down_time != 0 && gao_status == 0){
				// 转换为毫秒
				down_time = down_time * 1000;
				// Remaining milliseconds: down_time 1000 s and a real time of 940 s give 1,000,000
				// − 940,000 = 60,000 ms, counted down in 1000 ms ticks; if the result is not
				// positive the text is left unchanged.
				long time = down_time - Tools.getRealUpdateTime()*1000;
				DebugUtility.showLog("down_time:"+down_time + "Tools.getRealUpdateTime():"+Tools.getRealUpdateTime());
				// 高收益开始时间不为0，并且单位：毫秒大于当前真实时间
				if (time > 0) {
					String str = StringUtil.formatCountDown(time);
					tv_home_time.setText(str);
					// The previous timer is cancelled first, so only one countdown writes the text
					// view.
					if (mc != null) {
						mc.cancel();
						mc = null;
					}
					mc = new MyCount(time, 1000, new OnCountListener() {
						
						@Override
						public void onTick(long millisUntilFinished) {
							tv_home_time.setText(StringUtil.formatCountDown(millisUntilFinished));
						}
						
						@Override
						public void onFinish() {
							tv_home_time.setText("正在更新...");
							Message msg = Message.obtain();
							// After the countdown ends, page 1 is fetched
							// again 2 s later without the loading overlay.
							msg.what = UPDATE_INFO;
							updateHandler.sendMessageDelayed(msg, 2000);
						}
					});
					mc.start();
				}
			}
		} else if(position == 1) {
			iv_home_img.setVisibility(View.GONE);
			tv_home_title.setText("限量抢");
			tv_home_time.setText("每日12点更新");
		}
	}
	
	/**
	 * Posted to mHandler when the banner should pause; its handler does nothing, so the pause
	 * itself comes from removing queued AUTO messages.
	 */
	protected static final int STOP = 1;// 广告条停止滚动
	protected static final int UPDATE_INFO = 3;// 倒计时结束时请求最新的数据
	public interface OnCountListener {
		void onTick(long millisUntilFinished);
		void onFinish();
	}
	
	/**
	 * 三个参数的含义：
	 * 			millisInFuture：倒计时的总数（以ms为单位）
	 * 		countDownInterval：间隔时间（以ms为单位）
	 *                listener：回调接口，处理倒计时
	 *
	 */
	class MyCount extends CountDownTimer {
		
		private OnCountListener listener;
		
		/**
		 * Forwards each CountDownTimer callback unchanged to the listener, which keeps the text
		 * updates inside initTitle.
		 */
		public MyCount(long millisInFuture, long countDownInterval, OnCountListener listener) {
			super(millisInFuture, countDownInterval);
			this.listener = listener;
		}

		/**
		 * 在间隔时间内倒计时走一次
		 * @param millisUntilFinished:表示的是剩余时间（以ms为单位）
		 */
		@Override
		public void onTick(long millisUntilFinished) {
			listener.onTick(millisUntilFinished);
		}

		@Override
		public void onFinish() {
			listener.onFinish();
		}
		
	}
	
	/**
	 * Handles only UPDATE_INFO, which onFinish posts 2 s after the countdown ends, by reloading
	 * page 1 without the overlay.
	 */
	Handler updateHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case UPDATE_INFO:
				page = 1;// 重新取第一页，不把当前页再追加一遍
				getData(false);
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * 初始化控件
	 * @param v
	 */
	private void findView(View v) {
		ptlv_home = (PullToRefreshListView) v.findViewById(R.id.ptlv_home);
		tv_home_reload = (TextView) v.findViewById(R.id.tv_home_reload);
	    //  设置刷新时执行刷新的监听
		ptlv_home.setOnRefreshListener(this);
		//  设置刷新模式 BOTH：上拉加载，下拉刷新
		ptlv_home.setMode(PullToRefreshBase.Mode.BOTH);
		// The header and paging work on this inner ListView; Mode.BOTH makes a downward pull
		// refresh and an upward pull load the next page.
		lv = ptlv_home.getRefreshableView();
	}
	
	/**
	 * 给广告条添加dot
	 * @param size:代表有多少dot
	 */
	private void initDots(int size) {
		// The dot list is reused and cleared and the layout emptied, so a refresh with fewer ads
		// leaves no stale dots.
		if (mDots == null) {
			mDots = new ArrayList<ImageView>();
		} else {
			mDots.clear();
		}
		ll_dot.removeAllViews();
		// 给线性布局添加dot
		for(int i=0; i<size; i++) {
			ImageView iv = new ImageView(fa);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(newWidth, newWidth);
			lp.leftMargin = padding;
			lp.rightMargin = padding;
			lp.topMargin = padding;
			lp.bottomMargin = padding;
			iv.setLayoutParams(lp);
			// The dot_normal drawable marks the current dot here and in setCurrentDot, so the
			// first dot starts as the selected one.
			if (i==0) {
				iv.setImageResource(R.drawable.dot_normal);
			} else {
				iv.setImageResource(R.drawable.dot_selected);
			}
			ll_dot.addView(iv);
			// 将dot加入到整体集合中
			mDots.add(iv);
		}
	}
	
	/**
	 * 初始化广告条
	 * @param adList：广告条集合
	 */
	private void initViewPager(ArrayList<HomeListResult.ADList> adList) {
		ads = adList;
		if (mImageViews == null) {
			mImageViews = new ArrayList<ImageView>();
		} else {
			mImageViews.clear();
		}
		// Two image lists are built from the same URLs, one view per ad in each, and both are
		// passed to ViewPagerAdapter.
		for(HomeListResult.ADList ad:adList){
			ImageView iv = new ImageView(fa);
			 iv.setScaleType(ImageView.ScaleType.FIT_XY);
			 iv.setBackgroundColor(getResources().getColor(R.color.white));
			ImageLoader.getInstance().displayImage(ad.getImg(),iv);
			mImageViews.add(iv);
		}
		if (mImageCopy == null) {
			mImageCopy = new ArrayList<ImageView>();
		} else {
			mImageCopy.clear();
		}
		for(HomeListResult.ADList ad:adList){
			ImageView iv = new ImageView(fa);
			iv.setBackgroundColor(getResources().getColor(R.color.white));
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			ImageLoader.getInstance().displayImage(ad.getImg(),iv);
			mImageCopy.add(iv);
		}
		// The adapter is created and positioned only once; later calls just notify it, because
		// both image lists are refilled in place.
		if (mViewPagerAdp == null) {
			mViewPagerAdp = new ViewPagerAdapter(fa, mImageViews,mImageCopy);
			mvp_home.setAdapter(mViewPagerAdp);
			mvp_home.setOffscreenPageLimit(1);
			if(adList.size()>1){
				// Starts deep in the page range: 4 ads give item 200, and 200 % 4 = 0 selects the
				// first ad, leaving room to swipe either way.
				mvp_home.setCurrentItem(adList.size()*50);
			}
		}else {
			mViewPagerAdp.notifyDataSetChanged();
		}
	}
	
	/**
	 * 初始化控件
	 */
	private void initView() {
		tv_home_reload.setOnClickListener(this);
		// 加载广告条
		headView = LayoutInflater.from(getActivity().getApplicationContext())
				.inflate(R.layout.activity_home_viewpager, null);
		// Banner, dots and title live in headView, which is added to the list as a header so they
		// scroll with the rows.
		mvp_home = (MyViewPager) headView.findViewById(R.id.mvp_home);
		ll_dot = (LinearLayout) headView.findViewById(R.id.ll_dot);
		mvp_home.setOnPageChangeListener(this);
		mvp_home.setOnSingleTouchListener(this);
		// 标题栏
		tv_home_title = (TextView) headView.findViewById(R.id.tv_home_title);
		tv_home_time = (TextView) headView.findViewById(R.id.tv_home_time);
		iv_home_img = (ImageView) headView.findViewById(R.id.iv_home_img);
		// 添加headView
		lv.addHeaderView(headView);
	}

	@Override
	protected void lazyLoad() {
		// Fetches only once views exist, the fragment is visible and no load has happened yet.
		if (!isPrepared || !isVisible || mHasLoadedOnce) {
			return;
		}
		
		getData(true);
	}
	
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// 刷新文字显示
		ptlv_home.getLoadingLayoutProxy().setPullLabel(getString(R.string.pull_to_load));//下拉显示的文字
		ptlv_home.getLoadingLayoutProxy().setRefreshingLabel(getString(R.string.loading));//刷新过程中显示文字
		ptlv_home.getLoadingLayoutProxy().setLastUpdatedLabel(Tools.formatCurrTime("yyyy-MM-dd HH:mm:ss"));
		// A header pull resets to page 1 with the overlay; a footer pull advances the page, which
		// onMyError rolls back on failure.
		if (refreshView.isHeaderShown()) {
			page = 1;
			getData(true);
		}else{
			page ++;
			getData(false);
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		closeRequest("pick_content");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_home_reload:
			getData(true);
			break;
		}
	}
	
	@Override
	protected void onInvisible() {
		// Removing the queued AUTO messages is what stops the banner until onVisible queues a new
		// one.
		super.onInvisible();
		// 移除自动更换的广告条
		mHandler.removeMessages(AUTO);
		mHandler.sendEmptyMessage(STOP);// 停止广告条轮播
	}
	
	@Override
	protected void onVisible() {
		super.onVisible();
		mHandler.sendEmptyMessageDelayed(AUTO, delay);// 广告条重新轮播
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int position) {
		// Pager positions run far past the ad count, so the modulo maps them back: item 201 with 4
		// ads selects dot 1.
		setCurrentDot(position%ads.size());
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The countdown timer is cancelled too, so it does not keep ticking against this
		// fragment's views.
		mHandler.removeMessages(AUTO);// 停止广告条轮播
		if (mc != null) {
			mc.cancel();
		}
	}
	
	/**
	 * 控制广告条滚动
	 */
	private Handler mHandler = new Handler() {
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case AUTO:
				// Rotation runs only with two or more ads; each AUTO message moves one page and
				// queues the next one delay ms later, so removing the pending message ends the
				// chain.
				if (mvp_home != null && ads!=null && ads.size()>1) {
					int index = mvp_home.getCurrentItem();
					mvp_home.setCurrentItem(index+1);
					mHandler.sendEmptyMessageDelayed(AUTO, delay);// 延时3s
				}
				break;
			case STOP:
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 设置当前ViewPager引导小圆点
	 * @param currentPosition:当前选中的小圆点下标
	 */
	private void setCurrentDot(int currentPosition) {
		for(int i=0; i<mDots.size(); i++) {
			if(i == currentPosition) {
				mDots.get(i).setImageResource(R.drawable.dot_normal);
			} else {
				mDots.get(i).setImageResource(R.drawable.dot_selected);
			}
		}
	}

	@Override
	public void onSingleTouch(View v,int position) {
		DebugUtility.showLog("position=" + position%ads.size());
		// The same modulo as in onPageSelected maps the touched page to its ad, whose URL and
		// title open in WebViewActivity.
		int i = position%ads.size();
		ShareInfo info = new ShareInfo(ads.get(i).getUrl(), ads.get(i).getTitle());
		WebViewActivity.create(getActivity(), info, ads.get(i).getTitle());
	}

	@Override
	public void onTouchDown() {
		// Touching removes the pending advance so the banner does not move under the finger;
		// onTouchUp queues a fresh one.
		mHandler.removeMessages(AUTO);// 广告条停止轮播
		mHandler.sendEmptyMessage(STOP);// 滑动时的状态
	}

	@Override
	public void onTouchUp() {
		mHandler.sendEmptyMessageDelayed(AUTO,delay);// 广告条重新轮播
	}
}
