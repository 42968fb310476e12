/*
 * Lists the user's advertisements in a pull-to-refresh list, loading pages from the getFavorite
 * endpoint with type 1 and page number p. The first load runs once, when the view exists and the
 * fragment is visible. Pulling down reloads page 1 and pulling up asks for the next page. Page 1
 * replaces the adapter's rows and later pages append, while a failed or empty page rolls the
 * counter back. onDestroyView cancels the tagged request and resets the adapter, page and read
 * flag, so a new view starts over.
 */
package com.meldetor.fyq.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.meldetor.fyq.R;
import com.meldetor.fyq.adapter.AdvertisementAdapter;
import com.meldetor.fyq.bean.result.AdvertisementResult;
import com.meldetor.fyq.fragment.bean.BaseFragment;
import com.meldetor.fyq.tools.HttpPrarmsUtils;
import com.meldetor.fyq.tools.ToastUtils;
import com.meldetor.fyq.tools.Tools;
import com.meldetor.fyq.tools.VolleyInterFace;
import com.meldetor.fyq.tools.VolleyRequest;

/**
 * 我的广告
 */
@SuppressLint("ValidFragment")
public class AdvertisementFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener<ListView> {

	private PullToRefreshListView ptlv_advertisement_list;
	private ListView lv;

	private AdvertisementAdapter advertisementAdapter;

	/**
	 * This is the page last requested; it starts at 1 and onRefresh moves it before each request.
	 */
	private int page = 1;

	/**
	 * isPrepared becomes true once the views exist. isReaded makes the first automatic load happen
	 * only once per view.
	 */
	private boolean isPrepared = false;
	private boolean isReaded = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_fragment_advertisement_main, container, false);
		findView(view);
		initView();
		isPrepared = true;
		lazyLoad();
		return view;
	}

	private void findView(View v) {
		ptlv_advertisement_list = (PullToRefreshListView) v.findViewById(R.id.ptlv_advertisement_list);
	}

	private void initView() {
		ptlv_advertisement_list.setOnRefreshListener(this);
		ptlv_advertisement_list.setMode(PullToRefreshBase.Mode.BOTH);
		lv = ptlv_advertisement_list.getRefreshableView();
	}

	@Override
	protected void lazyLoad() {
		// isVisible is inherited from BaseFragment; the load happens only when the view exists,
		// the fragment is visible and nothing has been loaded yet.
		if (!isPrepared || !isVisible || isReaded) {
			return;
		}
		getData(true);

		isReaded = true;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		ptlv_advertisement_list.getLoadingLayoutProxy().setPullLabel(getString(R.string.pull_to_load));
		ptlv_advertisement_list.getLoadingLayoutProxy().setRefreshingLabel(getString(R.string.loading));
		ptlv_advertisement_list.getLoadingLayoutProxy().setLastUpdatedLabel(Tools.formatCurrTime("yyyy-MM-dd HH:mm:ss"));
		// A header pull restarts at page 1 with the loading view; a footer pull silently moves on,
		// for example from page 2 to page 3.
		if (refreshView.isHeaderShown()) {
			page = 1;
			getData(true);
		} else {
			page++;
			getData(false);
		}

	}

	/**
	 * 广告
	 *
	 * @param isShow
	 */
	private void getData(boolean isShow) {
		if (isShow) {
			ptlv_advertisement_list.showLoading();
		}

		HttpPrarmsUtils.Build prarm = HttpPrarmsUtils.create();
		prarm.addParam("type", "1");
		prarm.addParam("p", page + "");

		VolleyRequest.RequestPost(getActivity(), Tools.getDomain() + "getFavorite", "advertise", prarm.getParms(),
				new VolleyInterFace<AdvertisementResult>(AdvertisementResult.class) {
					@Override
					public void onMySuccess(AdvertisementResult result) {
						ptlv_advertisement_list.onRefreshComplete();
						// An empty page is passed to onMyError with status -200, so the page
						// roll-back there applies to it too.
						if (result.isEmpty()) {
							onMyError(-200, "暂无数据");
						} else {

							// The first successful result creates the adapter; later results edit
							// its list in place and then notify the list.
							if (advertisementAdapter == null) {
								advertisementAdapter = new AdvertisementAdapter(fa, result.getData());
								lv.setAdapter(advertisementAdapter);
							} else {
								// 第一页第一页清空
								if (page > 1) {
									advertisementAdapter.getData().addAll(result.getData());
								} else {
									advertisementAdapter.getData().clear();
									advertisementAdapter.getData().addAll(result.getData());
								}
								advertisementAdapter.notifyDataSetChanged();
							}

						}
					}

					@Override
					public void onMyError(int status, String info) {
						ptlv_advertisement_list.onRefreshComplete();
						// This undoes the increment from a failed pull-up: if page 3 fails, page
						// drops back to 2 and the next pull-up asks for 3 again.
						if (page > 1) {
							page--;
							ToastUtils.showToast(info);
						} else {
							// When rows are already shown a toast is enough; otherwise the list
							// shows an error whose retry reloads page 1.
							if (advertisementAdapter != null) {
								ToastUtils.showToast(info);
							} else {
								ptlv_advertisement_list.showError(info, null, new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										getData(true);
									}
								});
							}
						}
					}
				});

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		closeRequest("advertise");
		// 新视图里的列表要重新从第一页加载(请求已取消，旧适配器挂在旧列表上)
		advertisementAdapter = null;
		page = 1;
		isReaded = false;
	}

}
