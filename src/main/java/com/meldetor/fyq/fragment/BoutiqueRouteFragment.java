/*
 * Shows boutique routes in a pull-to-refresh list, paging through the getBoutiqueRoute endpoint
 * with parameter p. onCreateView inflates only once and returns the stored view afterwards, so the
 * first load starts there and lazyLoad stays empty. The loading flag marks an unanswered request;
 * onDestroyView cancels it and the next onCreateView sends it again for the same page. Page 1
 * replaces rows and later pages append, while an empty or failed page rolls the page counter back.
 */
package com.meldetor.fyq.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.meldetor.fyq.R;
import com.meldetor.fyq.adapter.BoutiqueRouteAdapter;
import com.meldetor.fyq.bean.result.BoutiqueRouteResult;
import com.meldetor.fyq.fragment.bean.BaseFragment;
import com.meldetor.fyq.tools.DebugUtility;
import com.meldetor.fyq.tools.HttpPrarmsUtils;
import com.meldetor.fyq.tools.ToastUtils;
import com.meldetor.fyq.tools.Tools;
import com.meldetor.fyq.tools.VolleyInterFace;
import com.meldetor.fyq.tools.VolleyRequest;

/**
 * 精品线路
 *
 */
public class BoutiqueRouteFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener<ListView> {

    /**
     * The inflated view is cached, so a recreated view hierarchy reuses the same layout and loaded
     * rows without a new request, unless one was cancelled with the old view.
     */
    private View view;
    private PullToRefreshListView ptlv_boutique_route_list;

    private BoutiqueRouteAdapter boutiqueRouteAdapter;
	private ListView lv;
	private int page = 1;
	private boolean loading;// 请求未返回：视图销毁时被取消，视图再用时重发
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		if(view == null) {
			view = inflater.inflate(R.layout.activity_home_boutique_route, container, false);
			findView(view);
			getData(true);
		}else{
			// A View can have only one parent, so the stored view is detached from its old
			// container; adding it again while attached throws IllegalStateException.
			ViewGroup v = (ViewGroup) view.getParent();
			if(v != null){
				v.removeView(view);
			}
			// The resend keeps the current page, so the cancelled page is requested again without
			// the full loading view.
			if (loading) {
				getData(false);
			}
		}
		return view;
	}

	private void findView(View v) {
		ptlv_boutique_route_list = (PullToRefreshListView) v.findViewById(R.id.ptlv_boutique_route_list);
		ptlv_boutique_route_list.setOnRefreshListener(this);
		ptlv_boutique_route_list.setMode(PullToRefreshBase.Mode.BOTH);
		lv = ptlv_boutique_route_list.getRefreshableView();
	}

	/**
	 * This is empty because the first load already starts in onCreateView.
	 */
	@Override
	protected void lazyLoad() {
	}

	/**
	 * 获取精品线路
	 *
	 * @param isShow
	 */
	private void getData(final boolean isShow) {
		DebugUtility.showLog("当前页面:"+page);
		if (isShow) {
			ptlv_boutique_route_list.showLoading();
		}
		// The flag is set before sending and cleared in both callbacks, so it is true only while a
		// response is outstanding.
		loading = true;

		HttpPrarmsUtils.Build prarm = HttpPrarmsUtils.create();
		prarm.addParam("p", page + "");

		VolleyRequest.RequestPost(fa, Tools.getDomain() + "getBoutiqueRoute", "boutique_route",
				prarm.getParms(), new VolleyInterFace<BoutiqueRouteResult>(BoutiqueRouteResult.class) {
					@Override
					public void onMySuccess(BoutiqueRouteResult result) {
						DebugUtility.showLog("home" + result.toString());
						loading = false;
						// The list view is checked for null before each use inside the callbacks.
						if (ptlv_boutique_route_list != null) {
							ptlv_boutique_route_list.onRefreshComplete();
						}

						// An empty result goes to onMyError with -200; the message separates an
						// exhausted later page from an empty first page.
						if (result.isEmpty()) {
							if (page > 1) {
								onMyError(-200, "没有更多数据");
							} else {
								onMyError(-200, "暂无数据");
							}
						} else {
							if (boutiqueRouteAdapter == null) {
								boutiqueRouteAdapter = new BoutiqueRouteAdapter(fa, result.getData());
								lv.setAdapter(boutiqueRouteAdapter);
							} else {
								// 第一页第一页清空
								if (page > 1) {
									boutiqueRouteAdapter.getData().addAll(result.getData());
								} else {
									boutiqueRouteAdapter.getData().clear();
									boutiqueRouteAdapter.getData().addAll(result.getData());
								}
								boutiqueRouteAdapter.notifyDataSetChanged();
							}
						}
					}

					@Override
					public void onMyError(int status, String info) {
						loading = false;
						if (ptlv_boutique_route_list != null) {
							ptlv_boutique_route_list.onRefreshComplete();
						}

						// For example, if page 4 comes back empty, page drops to 3, the toast says
						// there is no more data, and the next pull-up asks for 4 again.
						if (page > 1) {
							page--;
							ToastUtils.showToast(info);
						} else {
							// With rows showing, a toast is enough; otherwise a full error view
							// offers a retry that reloads page 1.
							if (lv.getAdapter() != null) {
								ToastUtils.showToast(info);
							} else {
								if (ptlv_boutique_route_list != null) {
									ptlv_boutique_route_list.showError(info, null, new View.OnClickListener() {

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


	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cancels the in-flight "boutique_route" request. The cached view itself is kept for the
		// next onCreateView, which sends the cancelled request again.
		closeRequest("boutique_route");
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		ptlv_boutique_route_list.getLoadingLayoutProxy().setPullLabel(getString(R.string.pull_to_load));
		ptlv_boutique_route_list.getLoadingLayoutProxy().setRefreshingLabel(getString(R.string.loading));
		ptlv_boutique_route_list.getLoadingLayoutProxy().setLastUpdatedLabel(Tools.formatCurrTime("yyyy-MM-dd HH:mm:ss"));
		// A header pull restarts at page 1 with the loading view; a footer pull advances the page
		// without it.
		if (refreshView.isHeaderShown()) {
			page = 1;
			getData(true);
		} else {
			page++;
			getData(false);
		}
	}
}
