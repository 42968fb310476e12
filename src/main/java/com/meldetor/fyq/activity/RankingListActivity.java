/*
 * Shows a ranking list fetched from the "paytop" endpoint in a pull-to-refresh list, under three
 * column header texts. getData posts an empty parameter set tagged "paytop", and its callback
 * creates the adapter on the first non-empty reply; later replies replace or append rows depending
 * on page. onRefresh sets page before calling getData, and onMyError rolls page back when a later
 * page fails. The tag is closed in onDestroy.
 */
package com.meldetor.fyq.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.meldetor.fyq.R;
import com.meldetor.fyq.activity.bean.BaseActivity;
import com.meldetor.fyq.adapter.RankingListAdapter;
import com.meldetor.fyq.bean.result.RankingListResult;
import com.meldetor.fyq.tools.HttpPrarmsUtils;
import com.meldetor.fyq.tools.ToastUtils;
import com.meldetor.fyq.tools.Tools;
import com.meldetor.fyq.tools.VolleyInterFace;
import com.meldetor.fyq.tools.VolleyRequest;

public class RankingListActivity extends BaseActivity implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener<ListView> {
	private ImageView iv_top_common_return;
	private TextView tv_top_common_title;
	private PullToRefreshListView ptlv_ranking_list;
	private TextView tv_top_common_title1;
	private TextView tv_top_common_title2;
	private TextView tv_top_common_title3;
	private RankingListAdapter rankingListAdapter;
	private ListView lv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ranking_list);
		findView();
		initView();
		getData(true);
	}
	private void findView(){
		iv_top_common_return = (ImageView) findViewById(R.id.iv_top_common_return);
		tv_top_common_title = (TextView) findViewById(R.id.tv_top_common_title);
		ptlv_ranking_list = (PullToRefreshListView) findViewById(R.id.ptlv_ranking_list);
		tv_top_common_title1 = (TextView) findViewById(R.id.tv_top_common_title1);
		tv_top_common_title2 = (TextView) findViewById(R.id.tv_top_common_title2);
		tv_top_common_title3 = (TextView) findViewById(R.id.tv_top_common_title3);
		iv_top_common_return.setVisibility(View.VISIBLE);
		tv_top_common_title.setText(R.string.ranking_list);
		tv_top_common_title1.setText(R.string.ranking);
		tv_top_common_title2.setText(R.string.user);
		tv_top_common_title3.setText(R.string.profit);
	}
	private void initView(){
		iv_top_common_return.setOnClickListener(this);
		ptlv_ranking_list.setOnRefreshListener(this);
		// With mode DISABLED the list offers no pull gesture, so the load started in onCreate is
		// the usual way into getData.
		ptlv_ranking_list.setMode(PullToRefreshBase.Mode.DISABLED);
		lv = ptlv_ranking_list.getRefreshableView();
		showLoadingView();
	}
	private void showLoadingView() {
	}
	/**
	 * A value of 1 means a first or full reload; higher values mean rows are appended.
	 */
	private int page = 1;
	/**
	 * 获取相关数据
	 */
	private void getData(boolean isShow) {
		// isShow shows the full-screen loading state; footer loads pass false so the existing rows
		// stay visible.
		if(isShow){
			ptlv_ranking_list.showLoading();
		}
		HttpPrarmsUtils.Build prarm = HttpPrarmsUtils.create();
		VolleyRequest.RequestPost(this, Tools.getDomain()+"paytop", "paytop", prarm.getParms(), new VolleyInterFace<RankingListResult>(RankingListResult.class) {

			@Override
			public void onMySuccess(RankingListResult result) {
				ptlv_ranking_list.onRefreshComplete();
				// An empty reply is routed to onMyError with status -200, and the message depends
				// on whether a later page was requested.
				if(result.isEmpty()){
					if (page > 1) {
						onMyError(-200, "没有更多数据");
					} else {
						onMyError(-200, "暂无数据");
					}
				}else if (null == rankingListAdapter) {
					rankingListAdapter = new RankingListAdapter(RankingListActivity.this,result.getData());
					lv.setAdapter(rankingListAdapter);
				} else {
					if (page > 1) {
						rankingListAdapter.getData().addAll(result.getData());
					} else {
						rankingListAdapter.getData().clear();
						rankingListAdapter.getData().addAll(result.getData());
					}
					rankingListAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onMyError(int status, String info) {
				ptlv_ranking_list.onRefreshComplete();
				// This rolls back the page that failed, so the next footer pull asks for it again:
				// if page 3 fails, page returns to 2 and the next pull sets 3 again.
				if (page > 1) {
					page--;
					ToastUtils.showToast(info);
				}else {
					// A failed first page keeps any rows already shown and only toasts; with no
					// adapter yet, it shows an error view whose retry calls getData(true).
					if(null != rankingListAdapter){
						ToastUtils.showToast(info);
					}else{
						ptlv_ranking_list.showError(info, null,
								new View.OnClickListener() {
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_top_common_return:
			finish();
			break;
		}
	}
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		ptlv_ranking_list.getLoadingLayoutProxy().setPullLabel(getString(R.string.pull_to_load));// 刚下拉时显示的提示
		ptlv_ranking_list.getLoadingLayoutProxy().setRefreshingLabel(getString(R.string.loading));
		ptlv_ranking_list.getLoadingLayoutProxy().setLastUpdatedLabel(Tools.formatCurrTime("yyyy-MM-dd HH:mm:ss"));
		// A header pull resets to page 1 and reloads with the loading view; a footer pull moves to
		// the next page without it.
		if (refreshView.isHeaderShown()) {
			page = 1;
			getData(true);
		} else {
			page++;
			getData(false);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Uses the same "paytop" tag that getData gives its request.
		closeRequest("paytop");
	}
}
