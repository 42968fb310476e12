/*
 * Shows a paged list of novel routes. Pulling down reloads page 1 and pulling up loads the next
 * page. getData posts the current page number; its callback either creates the adapter, replaces
 * the adapter's list (page 1) or appends to it (later pages). When a later page fails or comes
 * back empty, the page number is rolled back so the next pull asks for the same page. When page 1
 * fails before any adapter exists, an error view with a retry button appears. The inflated view
 * and the loading flag outlive onDestroyView, so a request cancelled there is sent again when the
 * view is reused.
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
import com.meldetor.fyq.adapter.NovelRouteAdapter;
import com.meldetor.fyq.bean.result.NovelRouteResult;
import com.meldetor.fyq.fragment.bean.BaseFragment;
import com.meldetor.fyq.tools.DebugUtility;
import com.meldetor.fyq.tools.HttpPrarmsUtils;
import com.meldetor.fyq.tools.ToastUtils;
import com.meldetor.fyq.tools.Tools;
import com.meldetor.fyq.tools.VolleyInterFace;
import com.meldetor.fyq.tools.VolleyRequest;

public class NovelRouteFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener<ListView>{
	private View view;
	private PullToRefreshListView ptlv_boutique_route_list;
	private ListView lv;
	/**
	 * 1-based page sent as "p": onRefresh raises it before a load-more, and onMyError lowers it
	 * again when that load fails.
	 */
	private int page=1;
	private boolean loading;// 请求未返回：视图销毁时被取消，视图再用时重发
	/**
	 * Created on the first non-empty response; after that its list is changed in place and
	 * notifyDataSetChanged is called.
	 */
	private NovelRouteAdapter novelRouteAdapter;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The inflated view is kept across onCreateView calls, so data is fetched only on the
		// first inflate, or again when a request was cancelled with the old view.
		if(view==null){
			view=inflater.inflate(R.layout.activity_home_boutique_route, container,false);
			findView(view);
			getData(true);
		}else{
			// Reuse the cached view: detach it from its previous parent first
			ViewGroup v=(ViewGroup) view.getParent();
			if(v!=null){
				v.removeView(view);
			}
			// Resends the same page quietly, without the full-screen loading state.
			if(loading){
				getData(false);
			}
		}
		return view;
	}
	private void findView(View v){
		ptlv_boutique_route_list=(PullToRefreshListView) v.findViewById(R.id.ptlv_boutique_route_list);
		ptlv_boutique_route_list.setOnRefreshListener(this);
		// BOTH turns on the header pull (refresh) and the footer pull (load more); onRefresh tells
		// them apart.
		ptlv_boutique_route_list.setMode(PullToRefreshBase.Mode.BOTH);
		lv=ptlv_boutique_route_list.getRefreshableView();
	}
	private void getData(boolean isShow){
		DebugUtility.showLog("当前页面:"+page);
		if(isShow){
			ptlv_boutique_route_list.showLoading();
		}
		// Set before sending, so a request cancelled in onDestroyView leaves it true.
		loading=true;
		HttpPrarmsUtils.Build prarm = HttpPrarmsUtils.create();
		prarm.addParam("p",page+"");
		VolleyRequest.RequestPost(fa,Tools.getDomain()+"getNovelRoute", "novel_route", prarm.getParms(), new VolleyInterFace<NovelRouteResult>(NovelRouteResult.class) {
			@Override
			public void onMySuccess(NovelRouteResult result) {
				DebugUtility.showLog("home"+result.toString());
				loading=false;
				if(ptlv_boutique_route_list!=null){
					ptlv_boutique_route_list.onRefreshComplete();
				}
				// For example, if page 3 comes back empty, onMyError lowers page to 2 and shows
				// the no-more-data toast.
				if(result.isEmpty()){
					if(page>1){
						onMyError(-200, "没有更多数据");
					}else{
						onMyError(-200, "暂无数据");
					}
				}else{
					if(novelRouteAdapter==null){
						novelRouteAdapter=new NovelRouteAdapter(fa, result.getData());
						lv.setAdapter(novelRouteAdapter);
					}else{
						if(page>1){
							novelRouteAdapter.getData().addAll(result.getData());
						}else{
							// On page 1 the list is cleared and refilled, so the same adapter
							// instance is kept.
							novelRouteAdapter.getData().clear();
							novelRouteAdapter.getData().addAll(result.getData());
						}
						novelRouteAdapter.notifyDataSetChanged();
					}
				}
			}
			@Override
			public void onMyError(int status, String info) {
				loading=false;
				if(ptlv_boutique_route_list!=null){
					ptlv_boutique_route_list.onRefreshComplete();
				}
				if(page>1){
					page--;
					ToastUtils.showToast(info);
				}else if(lv.getAdapter()==null){
					if(ptlv_boutique_route_list!=null){
						ptlv_boutique_route_list.showError(info, null, new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// Retries at the current page with the full-screen loading state.
								getData(true);
							}
						});
					}
				}else{
					ToastUtils.showToast(info);
				}
			}
		});
	}
	@Override
	protected void lazyLoad() {
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		closeRequest("novel_route");
	}
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		ptlv_boutique_route_list.getLoadingLayoutProxy().setPullLabel(getString(R.string.pull_to_load));
		ptlv_boutique_route_list.getLoadingLayoutProxy().setRefreshingLabel(getString(R.string.loading));
		// The labels are reset on every pull; the last-updated label shows the current time.
		ptlv_boutique_route_list.getLoadingLayoutProxy().setLastUpdatedLabel(Tools.formatCurrTime("yyyy-MM-dd HH:mm:ss"));
		if (refreshView.isHeaderShown()) {
			page=1;
			getData(true);
		} else{
			// The page is advanced before the request, and the error path undoes this.
			page++;
			getData(false);
		};
	}
}
