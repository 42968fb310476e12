/*
 * Shows a paged list of cash records fetched from the cashDetails endpoint, filtered by type
 * "all", "outcome" or "income". Pulling down resets the page to 1 and replaces the rows. Pulling
 * up increments the page and appends, and an empty or failed later page rolls the page back by
 * one. Tapping the title toggles a popup whose chosen position sets the filter, relabels the title
 * and reloads from page 1. The adapter is created on the first non-empty result, and whether it
 * exists decides if first-page errors appear as a toast or as the list's error view.
 */
package com.meldetor.fyq.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.meldetor.fyq.R;
import com.meldetor.fyq.activity.bean.BaseActivity;
import com.meldetor.fyq.adapter.FinancialDetailsAdapter;
import com.meldetor.fyq.bean.result.FinancialDetailsResult;
import com.meldetor.fyq.tools.HttpPrarmsUtils;
import com.meldetor.fyq.tools.ToastUtils;
import com.meldetor.fyq.tools.Tools;
import com.meldetor.fyq.tools.VolleyInterFace;
import com.meldetor.fyq.tools.VolleyRequest;
import com.meldetor.fyq.view.FinancialDetailsPopWindow;

/**
 * 
 * 财务明细
 * 
 */
public class FinancialDetailsActivity extends BaseActivity implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener<ListView>,PopupWindow.OnDismissListener,FinancialDetailsPopWindow.OnFinancialDetailsPopClickListener {

	private ListView lv;
	private ImageView iv_top_common_return,iv_top_fill_img;
	private TextView tv_top_common_title,tv_top_common_center_title;
	private LinearLayout ll_top_common_center;
	private PullToRefreshListView ptlv_financial_details_list;
	
	private FinancialDetailsAdapter financialDetailsAdapter;
	
	private FinancialDetailsPopWindow financialDetailsPopWindow;

	/**
	 * This is a 1-based page number sent as "p". It is incremented before a load-more request and
	 * decremented again if that request fails or returns nothing.
	 */
	private int page = 1;
	/**
	 * Holds the last popup selection, passed back to each new popup: 0 is all, 1 is outcome, 2 is
	 * income.
	 */
	private int currPosition = 0;
	
	/**
	 * When true, the next tap on the title opens the popup. onDismiss always sets it back to true.
	 */
	private boolean isShowPopWindow = true;
	
	private String type = "all";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_financial_details);
		findView();
		initView();
		getData(true);
	}

	private void findView() {
		iv_top_common_return = (ImageView) findViewById(R.id.iv_top_common_return);
		tv_top_common_title = (TextView) findViewById(R.id.tv_top_common_title);
		ptlv_financial_details_list = (PullToRefreshListView) findViewById(R.id.ptlv_financial_details_list);
		iv_top_fill_img = (ImageView) findViewById(R.id.iv_top_fill_img);
		tv_top_common_center_title = (TextView) findViewById(R.id.tv_top_common_center_title);
		ll_top_common_center = (LinearLayout) findViewById(R.id.ll_top_common_center);
		iv_top_common_return.setVisibility(View.VISIBLE);
		ll_top_common_center.setVisibility(View.VISIBLE);
		tv_top_common_title.setVisibility(View.GONE);
		tv_top_common_center_title.setText(R.string.financial_details_all);
	}

	private void initView() {
		iv_top_common_return.setOnClickListener(this);
		ptlv_financial_details_list.setOnRefreshListener(this);
		ll_top_common_center.setOnClickListener(this);
		ptlv_financial_details_list.setMode(PullToRefreshBase.Mode.BOTH);
		lv = ptlv_financial_details_list.getRefreshableView();
	}
	
	private void getData(boolean isShow) {
		// isShow is false only for load-more, where the list's full loading state is skipped.
		if (isShow) ptlv_financial_details_list.showLoading();
		HttpPrarmsUtils.Build prarm = HttpPrarmsUtils.create();
		prarm.addParam("p", page + "");
		prarm.addParam("type", type);
		VolleyRequest.RequestPost(this, Tools.getDomain() + "cashDetails", "cashDetails",  prarm.getParms(), new VolleyInterFace<FinancialDetailsResult>(FinancialDetailsResult.class) {
			
			@Override
			public void onMySuccess(FinancialDetailsResult result) {
				// The pull indicator is stopped first, so it ends whatever the result turns out to
				// be.
				ptlv_financial_details_list.onRefreshComplete();
				if (result.isEmpty()) {
					// An empty later page is routed to onMyError so the page is rolled back. For
					// example, if page 3 is empty it returns to 2, and the next pull-up asks for 3
					// again.
					if (page>1) {
						onMyError(-200, "没有更多数据");
					}else{
						// An empty first page with an existing adapter, such as after a filter
						// change, clears the old rows before showing the empty message with a
						// retry.
						if (financialDetailsAdapter !=null) {
							financialDetailsAdapter.getData().clear();
							financialDetailsAdapter.notifyDataSetChanged();
							ptlv_financial_details_list.showError("暂无数据", null, new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									getData(true);
								}
							});
						}else onMyError(-200, "暂无数据");
					}
				}else{
					// The first non-empty result creates the adapter around that list. After that,
					// results change the adapter's list in place and then notify it.
					if (financialDetailsAdapter ==null) {
						financialDetailsAdapter = new FinancialDetailsAdapter(FinancialDetailsActivity.this, result.getData());
						lv.setAdapter(financialDetailsAdapter);
					}else{
						if (page>1) {
							financialDetailsAdapter.getData().addAll(result.getData());
						}else{
							financialDetailsAdapter.getData().clear();
							financialDetailsAdapter.getData().addAll(result.getData());
						}
						financialDetailsAdapter.notifyDataSetChanged();
					}
				}
			}
			
			@Override
			public void onMyError(int status, String error) {
				ptlv_financial_details_list.onRefreshComplete();
				// Only load-more failures reach this branch, because page is above 1 only after a
				// pull-up.
				if (page>1) {
					 page--;
					ToastUtils.showToast(error);
				}else{
					// With rows already shown, a first-page error is only a toast, so the old rows
					// stay. Without an adapter, the error view offers a retry that reloads page 1.
					if (financialDetailsAdapter !=null) {
						ToastUtils.showToast(error);
					}else{
						ptlv_financial_details_list.showError(error, null, new View.OnClickListener() {
							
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
		case R.id.ll_top_common_center:
			if (isShowPopWindow) {
				initFinancialPopWindow();
				iv_top_fill_img.setImageResource(R.drawable.arrow_fill_upper);
				isShowPopWindow = false;
			}else{
				iv_top_fill_img.setImageResource(R.drawable.arrow_fill_lower);
				isShowPopWindow = true;
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 初始化popwindow
	 */
	private void initFinancialPopWindow(){
		// A new popup is built on every open, seeded with currPosition so it can show the current
		// choice.
		financialDetailsPopWindow = new FinancialDetailsPopWindow(this, currPosition);
		financialDetailsPopWindow.setOnDismissListener(this);
		financialDetailsPopWindow.setFinancialDetailsPopClickListener(this);
		financialDetailsPopWindow.showPopupWindow(ll_top_common_center);
	}
	
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		ptlv_financial_details_list.getLoadingLayoutProxy().setPullLabel(getString(R.string.pull_to_load));
		ptlv_financial_details_list.getLoadingLayoutProxy().setRefreshingLabel(getString(R.string.loading));
		ptlv_financial_details_list.getLoadingLayoutProxy().setLastUpdatedLabel(Tools.formatCurrTime("yyyy-MM-dd HH:mm:ss"));
		// A visible header means the user pulled down, so the list reloads from page 1. Otherwise
		// the next page is appended.
		if (refreshView.isHeaderShown()) {
			page = 1;
			getData(true);
		}else{
			page++;
			getData(false);
		}
	}

	@Override
	public void onDismiss() {
		iv_top_fill_img.setImageResource(R.drawable.arrow_fill_lower);
		isShowPopWindow = true;
	}

	@Override
	public void getPosition(int position) {
		currPosition = position;
		// A position above 2 keeps the previous type and title but still reloads from page 1.
		if (currPosition == 0) {
			tv_top_common_center_title.setText(R.string.financial_details_all);
			type = "all";
		}else if (currPosition == 1) {
			tv_top_common_center_title.setText(R.string.financial_details_expend);
			type = "outcome";
		}else if (currPosition == 2) {
			tv_top_common_center_title.setText(R.string.financial_details_income);
			type = "income";
		}
		// The page is reset so the new filter starts fresh. The page-1 success path then replaces
		// the old rows rather than appending.
		page = 1;
		getData(true);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This tag matches the one the list request was sent with in getData.
		closeRequest("cashDetails");
	}
	
}
