/*
 * Service grid screen with pull-to-refresh: onCreateView loads the service list once behind a
 * loading view, and each pull loads it again. getData posts to the service endpoint and, on
 * success, either builds the grid adapter or replaces or extends its list depending on page. Empty
 * results are routed through the error callback, so one path handles the messages, the page
 * rollback and the retry view.
 */
package com.meldetor.fyq.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.meldetor.fyq.R;
import com.meldetor.fyq.adapter.ServiceGridAdapter;
import com.meldetor.fyq.bean.result.ServiceResult;
import com.meldetor.fyq.fragment.bean.BaseFragment;
import com.meldetor.fyq.tools.HttpPrarmsUtils;
import com.meldetor.fyq.tools.ToastUtils;
import com.meldetor.fyq.tools.Tools;
import com.meldetor.fyq.tools.VolleyInterFace;
import com.meldetor.fyq.tools.VolleyRequest;

public class ServiceFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener<GridView> {

    private TextView tv_top_common_title;
    private ServiceGridAdapter serviceGridAdapter;
    private PullToRefreshGridView ptgv_service_main;
    /**
     * Decides whether a response replaces the list (1) or is appended (above 1); it is not
     * included in the request parameters.
     */
    private int page = 1;
    private GridView gv;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v=inflater.inflate(R.layout.activity_home_service_main,container,false);
        findView(v);
        initView();
        getData(true);
        return v;
    }

    private void findView(View v){
        tv_top_common_title = (TextView) v.findViewById(R.id.tv_top_common_title);
        ptgv_service_main = (PullToRefreshGridView) v.findViewById(R.id.ptgv_service_main);
        tv_top_common_title.setText(R.string.service);
    }

    private void initView(){
        ptgv_service_main.setOnRefreshListener(this);
        // Only pulling from the top is enabled.
        ptgv_service_main.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        gv = ptgv_service_main.getRefreshableView();
    }


	/**
	 * isShow chooses between the full-screen loading view for first loads and retries and the pull
	 * indicator alone for later pages.
	 */
	public void getData(boolean isShow) {
        if (isShow) {
            ptgv_service_main.showLoading();
        }
		VolleyRequest.RequestPost(fa, Tools.getDomain()+"service","service", HttpPrarmsUtils.create().getParms(),new VolleyInterFace<ServiceResult>(ServiceResult.class) {
			@Override
			public void onMySuccess(ServiceResult result) {
                // The pull indicator is stopped on success here and on failure in onMyError.
                ptgv_service_main.onRefreshComplete();
				if(result.isEmpty()){
                    // An empty result becomes an error with a message: no more data past page 1,
                    // no data at all on page 1.
                    if (page > 1) {
                        onMyError(-200, "没有更多数据");
                    } else {
                        onMyError(-200, "暂无数据");
                    }
				}else{
                    if (null == serviceGridAdapter) {
                        serviceGridAdapter = new ServiceGridAdapter(fa, result.getData());
                        gv.setAdapter(serviceGridAdapter);
                    } else {
                        // Page 1 replaces the current items; later pages append to them.
                        if(page>1){
                            serviceGridAdapter.getData().addAll(result.getData());
                        }else {
                            serviceGridAdapter.getData().clear();
                            serviceGridAdapter.getData().addAll(result.getData());
                        }
                        serviceGridAdapter.notifyDataSetChanged();
                    }
				}
			}
	
			@Override
			public void onMyError(int status, String info) {
                ptgv_service_main.onRefreshComplete();
                // A failed later page steps page back, so the next load-more asks for that same
                // page again.
                if (page > 1) {
                    page--;
                    ToastUtils.showToast(info);
                } else {
                    // On page 1 an existing list is kept and only a toast is shown; with no list
                    // yet, the error view appears with a retry that reloads with the loading view.
                    if (null != serviceGridAdapter) {
                        ToastUtils.showToast(info);
                    } else {
                        ptgv_service_main.showError(info, null, new View.OnClickListener() {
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
	protected void lazyLoad() {
		
	}

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        closeRequest("service");
    }

    @Override
    public void onRefresh(PullToRefreshBase<GridView> refreshView) {
        // The pull labels and the last-updated time are refreshed on every pull.
        ptgv_service_main.getLoadingLayoutProxy().setPullLabel(getString(R.string.pull_to_load));
        ptgv_service_main.getLoadingLayoutProxy().setRefreshingLabel(getString(R.string.loading));
        ptgv_service_main.getLoadingLayoutProxy().setLastUpdatedLabel(Tools.formatCurrTime("yyyy-MM-dd HH:mm:ss"));
        // A header pull restarts at page 1 with the loading view; otherwise page is advanced and
        // loaded without it.
        if (refreshView.isHeaderShown()) {
            page = 1;
            getData(true);
        } else {
            page++;
            getData(false);
        }
    }
}
