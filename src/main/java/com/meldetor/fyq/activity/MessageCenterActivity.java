/*
 * Shows the notice list from the getNotice endpoint, fetched whole with no paging parameters and
 * refreshed only by pulling down from the top. The first non-empty response creates the adapter,
 * and later ones replace its rows. Until a list exists, failures show an error view with a retry;
 * after that they only toast. A prompt view appears once a response holds 30 or more notices.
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
import com.meldetor.fyq.adapter.MessageCenterAdapter;
import com.meldetor.fyq.bean.result.MessageListResult;
import com.meldetor.fyq.tools.HttpPrarmsUtils;
import com.meldetor.fyq.tools.ToastUtils;
import com.meldetor.fyq.tools.Tools;
import com.meldetor.fyq.tools.VolleyInterFace;
import com.meldetor.fyq.tools.VolleyRequest;

public class MessageCenterActivity extends BaseActivity implements OnClickListener, OnRefreshListener<ListView> {
	private ImageView iv_top_common_return;
	private TextView tv_top_common_title;
	private TextView tv_message_center_prompt;
	private PullToRefreshListView ptlv_message_center_list;
	private ListView lv;
	private MessageCenterAdapter messageCenterAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_center);
		findView();
		getData(true);
	}

	private void findView() {
		iv_top_common_return = (ImageView) findViewById(R.id.iv_top_common_return);
		tv_top_common_title = (TextView) findViewById(R.id.tv_top_common_title);
		ptlv_message_center_list = (PullToRefreshListView) findViewById(R.id.ptlv_message_center_list);
		tv_message_center_prompt = (TextView) findViewById(R.id.tv_message_center_prompt);
		iv_top_common_return.setVisibility(View.VISIBLE);
		tv_top_common_title.setText(R.string.message_center);
		ptlv_message_center_list.setOnRefreshListener(this);
		// PULL_FROM_START lets only the header pull reach onRefresh.
		ptlv_message_center_list.setMode(Mode.PULL_FROM_START);
		lv = ptlv_message_center_list.getRefreshableView();
		iv_top_common_return.setOnClickListener(this);
	}

	private void getData(boolean isShow) {
		if (isShow) {
			ptlv_message_center_list.showLoading();
		}
		VolleyRequest.RequestPost(this, Tools.getDomain() + "getNotice", "getNotice", HttpPrarmsUtils.create().getParms(), new VolleyInterFace<MessageListResult>(
				MessageListResult.class) {
			@Override
			public void onMySuccess(MessageListResult result) {
				ptlv_message_center_list.onRefreshComplete();
				if (result.isEmpty()) {
					// An empty result is handled as an error, so rows already shown stay and only
					// a toast appears.
					onMyError(-200, "暂无数据");
				} else {
					// More than 29 means 30 or more; nothing in this class hides the prompt again
					// once it is shown.
					if (result.getData().size() > 29) {
						tv_message_center_prompt.setVisibility(View.VISIBLE);
					}
					if (messageCenterAdapter == null) {
						messageCenterAdapter = new MessageCenterAdapter(MessageCenterActivity.this, result.getData());
						lv.setAdapter(messageCenterAdapter);
					} else {
						// Each refresh replaces the whole list, because the endpoint returns every
						// notice at once.
						messageCenterAdapter.getData().clear();
						messageCenterAdapter.getData().addAll(result.getData());
						messageCenterAdapter.notifyDataSetChanged();
					}
				}
			}

			@Override
			public void onMyError(int status, String info) {
				if(messageCenterAdapter!=null){
					ToastUtils.showToast(info);
				}else{
					// The error view's click reloads with the loading state shown.
					ptlv_message_center_list.showError(info, null, new OnClickListener() {
						@Override
						public void onClick(View v) {
							getData(true);
						}
					});
				}
				// Runs after the error handling, so the pull animation stops on every failure path
				// too.
				ptlv_message_center_list.onRefreshComplete();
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
		ptlv_message_center_list.getLoadingLayoutProxy().setPullLabel(getString(R.string.pull_to_load));
		ptlv_message_center_list.getLoadingLayoutProxy().setRefreshingLabel(getString(R.string.loading));
		ptlv_message_center_list.getLoadingLayoutProxy().setLastUpdatedLabel(Tools.formatCurrTime("yyyy-MM-dd HH:mm:ss"));
		if (refreshView.isHeaderShown()) {
			getData(true);
		} else {
			// A non-header refresh only ends the animation, since there is no further page to
			// load.
			ptlv_message_center_list.onRefreshComplete();
		}

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Uses the same "getNotice" tag that getData passes to RequestPost.
		closeRequest("getNotice");
	}
}
