/*
 * Shows the user's orders as a paged, swipeable list that is pulled down to reload and pulled up
 * for the next page. Each load posts the page number to the myorder endpoint. Page 1 replaces the
 * adapter's rows and later pages append. An empty or failed page 1 shows the error panel with a
 * retry button, while a later page rolls the counter back and shows a toast. Swipe actions post
 * the row's id and an action type to the change endpoint, then reload from page 1.
 */
package com.meldetor.fyq.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.meldetor.fyq.R;
import com.meldetor.fyq.activity.bean.BaseFragmentActivity;
import com.meldetor.fyq.adapter.MyOrderAdapter;
import com.meldetor.fyq.bean.model.Result;
import com.meldetor.fyq.bean.result.MyOrderResult;
import com.meldetor.fyq.dialog.SureDialog;
import com.meldetor.fyq.tools.HttpPrarmsUtils;
import com.meldetor.fyq.tools.ToastUtils;
import com.meldetor.fyq.tools.Tools;
import com.meldetor.fyq.tools.VolleyInterFace;
import com.meldetor.fyq.tools.VolleyRequest;
import com.meldetor.fyq.view.MySwipeMenuListView;

public class MyOrderActivity extends BaseFragmentActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener<ScrollView>, SwipeMenuListView.OnMenuItemClickListener {
	private ImageView iv_top_common_return;
	private TextView tv_top_common_title;
	private PullToRefreshScrollView ptsv_my_order;
	private MySwipeMenuListView smlv_my_order_list;
	private MyOrderAdapter myOrderAdapter;
	private LinearLayout error_loyout;
	private TextView message_text;
	private TextView btn_text;
	/**
	 * One-based page sent as "p". It is raised before a load-more and lowered by onMyError if that
	 * load fails or comes back empty, so a failed request for page 3 leaves it at 2.
	 */
	private int page = 1;
	/**
	 * Last non-empty result. upDateOrder sends nothing while it is null, so swipe actions before
	 * the first successful load do nothing.
	 */
	private MyOrderResult currResult;
	/**
	 * Action code for the change request: "2" for the first swipe item, "1" for a confirmed
	 * delete.
	 */
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order);
		findView();
		initView();
		initSwipeMenuList();
		getData(true);
	}

	private void findView() {
		iv_top_common_return = (ImageView) findViewById(R.id.iv_top_common_return);
		tv_top_common_title = (TextView) findViewById(R.id.tv_top_common_title);
		ptsv_my_order = (PullToRefreshScrollView) findViewById(R.id.ptsv_my_order);
		smlv_my_order_list = (MySwipeMenuListView) findViewById(R.id.smlv_my_order_list);
		error_loyout = (LinearLayout) findViewById(R.id.error_loyout);
		message_text = (TextView) findViewById(R.id.message_text);
		btn_text = (TextView) findViewById(R.id.btn_text);
		iv_top_common_return.setVisibility(View.VISIBLE);
		tv_top_common_title.setText(R.string.my_order);

	}

	private void initView() {
		iv_top_common_return.setOnClickListener(this);
		btn_text.setOnClickListener(this);
		ptsv_my_order.setOnRefreshListener(this);
		// BOTH allows pulling from top and bottom, and onRefresh tells the two apart with
		// isHeaderShown.
		ptsv_my_order.setMode(PullToRefreshBase.Mode.BOTH);
	}

	private void initSwipeMenuList() {
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			// The order of addMenuItem fixes the index given to onMenuItemClick: the 90 dp top
			// item is 0 and the 180 dp delete item is 1.
			@Override
			public void create(SwipeMenu menu) {
				// create "top" item
				// set item background
				SwipeMenuItem topItem = new SwipeMenuItem(MyOrderActivity.this);
				topItem.setBackground(R.color.my_order_gray_color);
				// set item width
				topItem.setWidth(Tools.dp2px(MyOrderActivity.this, 90));
				// set item title
				topItem.setTitle(getResources().getString(R.string.top));
				// set item title fontsize
				topItem.setTitleSize(16);
				// set item title font color
				topItem.setTitleColor(Color.WHITE);
				// add to menu
				menu.addMenuItem(topItem);

				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(MyOrderActivity.this);
				// set item background
				deleteItem.setBackground(R.color.my_order_red_color);
				// set item width
				deleteItem.setWidth(Tools.dp2px(MyOrderActivity.this, 180));
				// set item title
				deleteItem.setTitle(getResources().getString(R.string.delete));
				// set item title fontsize
				deleteItem.setTitleSize(16);
				// set item title font color
				deleteItem.setTitleColor(Color.WHITE);
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};
		// set creator
		smlv_my_order_list.setMenuCreator(creator);
		smlv_my_order_list.setOnMenuItemClickListener(this);

	}

	/**
	 * <p>
	 * Description:获取数据
	 * </p>
	 * 
	 */
	private void getData(final boolean isShow) {
		HttpPrarmsUtils.Build prarm = HttpPrarmsUtils.create();
		prarm.addParam("p", page + "");
		VolleyRequest.RequestPost(MyOrderActivity.this, Tools.getDomain() + "myorder", "myorder", prarm.getParms(), new VolleyInterFace<MyOrderResult>(MyOrderResult.class) {

			@Override
			public void onMySuccess(MyOrderResult result) {
				MyOrderActivity.this.ptsv_my_order.onRefreshComplete();

				// An empty result keeps the adapter's rows and goes to onMyError. Past the last
				// page it keeps the list and steps page back, while an empty page 1 swaps the list
				// for the error panel.
				if (result.isEmpty()) {
					if (myOrderAdapter != null) {
						myOrderAdapter.notifyDataSetChanged();
					}

					if (page > 1) {
						onMyError(-200, "没有更多数据");
					} else {
						onMyError(-200, "暂无数据");
					}
				} else {
					currResult = result;
					ptsv_my_order.setVisibility(View.VISIBLE);
					error_loyout.setVisibility(View.GONE);
					// The first success wraps the result's list in a new adapter, and later loads
					// change the list that adapter holds.
					if (myOrderAdapter == null) {
						myOrderAdapter = new MyOrderAdapter(MyOrderActivity.this, result.getData());
						smlv_my_order_list.setAdapter(myOrderAdapter);
					} else {
						// Page 1 (first load, pull-down, retry, reload after a change) replaces
						// every row and higher pages append, so row positions span all loaded
						// pages.
						if (page > 1) {
							myOrderAdapter.getData().addAll(result.getData());
						} else {
							myOrderAdapter.getData().clear();
							myOrderAdapter.getData().addAll(result.getData());
						}
						myOrderAdapter.notifyDataSetChanged();
					}

				}

			}

			@Override
			public void onMyError(int status, String info) {
				// Refresh ends here too, since the empty-result branch calls this method directly.
				MyOrderActivity.this.ptsv_my_order.onRefreshComplete();
				// A failed load-more steps back a page and keeps the list.
				if (page > 1) {
					page--;
					ToastUtils.showToast(info);
					return;
				}
				// Only page 1 gets here: the list is hidden and the message shown above the retry
				// button, which reloads with page still 1.
				ptsv_my_order.setVisibility(View.GONE);
				error_loyout.setVisibility(View.VISIBLE);
				message_text.setText(info);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_top_common_return:
				finish();
				break;
			case R.id.btn_text:
				getData(true);
				break;
			default:
				break;
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
		ptsv_my_order.getLoadingLayoutProxy().setPullLabel(getString(R.string.pull_to_load));
		ptsv_my_order.getLoadingLayoutProxy().setRefreshingLabel(getString(R.string.loading));
		ptsv_my_order.getLoadingLayoutProxy().setLastUpdatedLabel(Tools.formatCurrTime("yyyy-MM-dd HH:mm:ss"));

		// Pull-down resets to page 1 and pull-up asks for the next page; with pages 1 and 2
		// loaded, a pull-up requests page 3.
		if (refreshView.isHeaderShown()) {
			page = 1;
			getData(true);
		} else {
			page++;
			getData(false);
		}
	}

	@Override
	public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
		// Index 0 sends type "2" at once, and index 1 asks for confirmation first.
		switch (index) {
			case 0:
				type = "2";
				upDateOrder(position, type);
				break;
			case 1:
				SureDialog.showSheet(this, new SureDialog.OnActionSheetSelected() {
					@Override
					public void onClick(int which) {
						switch (which) {
							// Only choice 1 of the sheet sends the delete; other choices do
							// nothing.
							case 1:
								type = "1";
								upDateOrder(position, type);
								break;
						}
					}
				}, null, "您确定删除该订单吗?");
				break;
		}
		// In the swipe menu library, returning false closes the open menu after the click.
		return false;
	}

	private void upDateOrder(int position, String type) {
		if (currResult != null) {
			HttpPrarmsUtils.Build prarm = HttpPrarmsUtils.create();
			// the list position refers to all loaded pages held by the adapter
			prarm.addParam("sid", myOrderAdapter.getData().get(position).get_id());
			prarm.addParam("type", type);
			// On success the list reloads from page 1 rather than being edited locally. On failure
			// only a toast is shown.
			VolleyRequest.RequestPost(MyOrderActivity.this, Tools.getDomain() + "change", "change", prarm.getParms(), new VolleyInterFace<Result>(Result.class) {

				@Override
				public void onMySuccess(Result result) {
					// Reloads from page 1.
					page = 1;
					getData(true);
				}

				@Override
				public void onMyError(int status, String info) {
					ToastUtils.showToast(info);
				}
			});

		}
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		// Tags match those given to RequestPost in getData and upDateOrder.
		closeRequest("myorder", "change");
	}
}
