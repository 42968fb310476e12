/*
 * Shows a paged list of invitations by POSTing the page number "p" to the invitionList endpoint,
 * with pull-down to reload page 1 and pull-up to append the next page. onCreate wires the views
 * and loads page 1. onRefresh changes the shared page counter before calling getData. The response
 * callbacks either build the adapter from the first non-empty result or replace or append its
 * rows. A failed or empty later page steps the counter back, so the next pull-up asks for the same
 * page again.
 */
package com.meldetor.fyq.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.meldetor.fyq.R;
import com.meldetor.fyq.activity.bean.BaseActivity;
import com.meldetor.fyq.adapter.InvitationListAdapter;
import com.meldetor.fyq.bean.result.InvitionListResult;
import com.meldetor.fyq.tools.HttpPrarmsUtils;
import com.meldetor.fyq.tools.HttpPrarmsUtils.Build;
import com.meldetor.fyq.tools.ToastUtils;
import com.meldetor.fyq.tools.Tools;
import com.meldetor.fyq.tools.VolleyInterFace;
import com.meldetor.fyq.tools.VolleyRequest;

public class InvitationListActivity extends BaseActivity implements OnClickListener, OnRefreshListener<ListView> {
	private ImageView iv_top_common_return;
	private TextView tv_top_common_title;
	private PullToRefreshListView ptlv_invitation_list;
	private InvitationListAdapter invitationListAdapter;
	/**
	 * The 1-based page of the latest request: onRefresh sets or increments it before each load,
	 * and onMyError undoes an increment that produced nothing.
	 */
	private int page = 1;
	private ListView lv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invitation_list);
		findView();
		initView();
		getData(true);
	}

	private void findView() {
		iv_top_common_return = (ImageView) findViewById(R.id.iv_top_common_return);
		tv_top_common_title = (TextView) findViewById(R.id.tv_top_common_title);
		ptlv_invitation_list = (PullToRefreshListView) findViewById(R.id.ptlv_invitation_list);
		iv_top_common_return.setVisibility(View.VISIBLE);
		tv_top_common_title.setText(R.string.invitation_list);
	}

	private void initView() {
		iv_top_common_return.setOnClickListener(this);
		ptlv_invitation_list.setOnRefreshListener(this);
		// BOTH enables the header pull (reload) and the footer pull (load more), which onRefresh
		// tells apart.
		ptlv_invitation_list.setMode(Mode.BOTH);
		lv = ptlv_invitation_list.getRefreshableView();
	}

	/**
	 * isShow picks the full-view loading state; a pull-up passes false so only the footer
	 * indicator shows progress.
	 */
	private void getData(boolean isShow) {
		if (isShow) {
			this.ptlv_invitation_list.showLoading();
		}
		Build prarm = HttpPrarmsUtils.create();
		prarm.addParam("p", page+"");
		VolleyRequest.RequestPost(this, Tools.getDomain() + "invitionList", "invitation", prarm.getParms(), new VolleyInterFace<InvitionListResult>(InvitionListResult.class) {

			@Override
			public void onMySuccess(InvitionListResult result) {
				// Ends the pull animation for every outcome; without it the header or footer would
				// keep spinning.
				ptlv_invitation_list.onRefreshComplete();
				if (result.isEmpty()) {
					// An empty page past the first only means the list has ended; going through
					// onMyError also steps the page back, e.g. an empty page 3 leaves page at 2.
					if (page > 1) {
						onMyError(-200, "没有更多数据");
					} else {
						// An empty first page clears any rows shown earlier before reporting that
						// there is no data.
						if (invitationListAdapter != null) {
							invitationListAdapter.getData().clear();
							invitationListAdapter.notifyDataSetChanged();
						}
						onMyError(-200, "暂无数据");
					}
				} else if (invitationListAdapter == null) {
					invitationListAdapter = new InvitationListAdapter(InvitationListActivity.this,result.getData());
					lv.setAdapter(invitationListAdapter);
				}else{
					// Page 1 (a header refresh) replaces the rows, and any later page appends to
					// them.
					if (page < 2) {
						invitationListAdapter.getData().clear();
						invitationListAdapter.getData().addAll(result.getData());
					} else {
						invitationListAdapter.getData().addAll(result.getData());
					}
					invitationListAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onMyError(int status,String info) {
				ptlv_invitation_list.onRefreshComplete();
				// A failure past page 1 reverts onRefresh's increment and only toasts, leaving the
				// loaded rows in place.
				if (page > 1) {
					page--;
					ToastUtils.showToast(info);
				} else {
					// On page 1 an existing list keeps its rows and gets a toast; with no adapter
					// yet, the list is replaced by an error view whose click retries with loading
					// shown.
					if(invitationListAdapter!=null){
						ToastUtils.showToast(info);
					}else{
						ptlv_invitation_list.showError(info, null, new OnClickListener() {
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
		default:
			break;
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		ptlv_invitation_list.getLoadingLayoutProxy().setPullLabel(getString(R.string.pull_to_load));
		ptlv_invitation_list.getLoadingLayoutProxy().setRefreshingLabel(getString(R.string.loading));
		ptlv_invitation_list.getLoadingLayoutProxy().setLastUpdatedLabel(Tools.formatCurrTime("yyyy-MM-dd HH:mm:ss"));
		// A header pull restarts from page 1 with loading shown; a footer pull requests the next
		// page quietly.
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
		// Uses the same "invitation" tag that getData passes to RequestPost.
		closeRequest("invitation");
	}

}
