/*
 * Feeds the rows of a home list from one HomeListResult: the constructor keeps the result and,
 * when its data list is non-empty, that list too. getCount and getView then render either one
 * placeholder row or one row per entry. A real row is filled by getListItem2Data, which sets the
 * title, image, status badge, progress, price, view count and end time, and wires a tap that opens
 * WebViewActivity with a ShareInfo built from the entry. Every call reads the same result and
 * list, so replacing the list through setData changes what later binds show.
 */
package com.meldetor.fyq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.meldetor.fyq.R;
import com.meldetor.fyq.activity.WebViewActivity;
import com.meldetor.fyq.bean.model.ShareInfo;
import com.meldetor.fyq.bean.result.HomeListResult;
import com.meldetor.fyq.bean.result.HomeListResult.HomeEntity;
import com.meldetor.fyq.tools.DebugUtility;
import com.meldetor.fyq.tools.StringUtil;
import com.meldetor.fyq.tools.Tools;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class HomeListItem2Adapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Must be non-null, because the constructor, getCount and getView all dereference it without a
	 * check.
	 */
	private HomeListResult result;
	/**
	 * Stays null when the server list is null or empty, and that null is what selects the
	 * placeholder row in getCount and getView.
	 */
	private ArrayList<HomeEntity> data;

	public HomeListItem2Adapter(Context context, HomeListResult result) {
		this.context = context;
		this.result = result;
		inflater = LayoutInflater.from(context);
		// An empty list is not stored, so data remains null rather than holding zero entries.
		if (result.getData()!=null && result.getData().size()>0) {
			setData(result.getData());
		}
	}

	@Override
	public int getCount() {
		// With data set, the count is data.size(). With data null, it is 1 when an ad list exists
		// (the single no-data row) and 0 otherwise. Example: an ad list plus an empty server list
		// leaves data null, so the count is 1.
		return result.getAdlist()!=null && data==null ? (data==null? 1 : data.size()) : (result.getAdlist()!=null && data!=null ? 
				data.size() : (data==null ? 0 : data.size()));
	}
	@Override
	public Object getItem(int position) {
		return result;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.activity_home_list_item2, parent, false);
			holder.ll_home_item2 = (LinearLayout) convertView.findViewById(R.id.ll_home_item2);
			holder.ll_no_data = (LinearLayout) convertView.findViewById(R.id.ll_no_data);
			holder.iv_home_item2_img = (ImageView) convertView.findViewById(R.id.iv_home_item2_img);
			holder.tv_home_item2_status = (TextView) convertView.findViewById(R.id.tv_home_item2_status);
			holder.tv_home_item2_title = (TextView) convertView.findViewById(R.id.tv_home_item2_title);
			holder.tv_home_item2_percentage = (TextView) convertView.findViewById(R.id.tv_home_item2_percentage);
			holder.pb_home_item2_progress = (ProgressBar) convertView.findViewById(R.id.pb_home_item2_progress);
			holder.tv_home_item2_scan = (TextView) convertView.findViewById(R.id.tv_home_item2_scan);
			holder.tv_home_item2_time = (TextView) convertView.findViewById(R.id.tv_home_item2_time);
			holder.tv_home_item2_price = (TextView) convertView.findViewById(R.id.tv_home_item2_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Mirrors the getCount test, so the one row counted for a missing list is drawn as the
		// no-data layout and never reaches getListItem2Data, which would read from a null list.
		if (result.getAdlist()!=null && data==null) {
			DebugUtility.showLog("position:"+position);
			holder.ll_home_item2.setVisibility(View.GONE);
			holder.ll_no_data.setVisibility(View.VISIBLE);
		} else {
			holder.ll_home_item2.setVisibility(View.VISIBLE);
			holder.ll_no_data.setVisibility(View.GONE);
			DebugUtility.showLog("position:"+position);
			getListItem2Data(position, convertView, holder);
		}
		return convertView;
	}
	
	/**
	 * Rebinds every field of a new or recycled row from the entry at position, which must be below
	 * data.size().
	 */
	private void getListItem2Data(final int position, View convertView, ViewHolder holder) {
		holder.tv_home_item2_title.setText(data.get(position).getTitle());
		ImageLoader.getInstance().displayImage(data.get(position).getHeadimg(), holder.iv_home_item2_img);
		// An ended entry takes priority over a shared one, and both get the no-share background;
		// only a running, unshared entry gets the bordered style.
		if (data.get(position).getIs_over()==1) {
			holder.tv_home_item2_status.setText("已结束");
			holder.tv_home_item2_status.setBackgroundResource(R.drawable.home_status_no_share);
		} else if (data.get(position).getIs_share()==1) {
			holder.tv_home_item2_status.setText("已分享");
			holder.tv_home_item2_status.setBackgroundResource(R.drawable.home_status_no_share);
		} else {
			holder.tv_home_item2_status.setText("未分享");
			holder.tv_home_item2_status.setBackgroundResource(R.drawable.home_status_border);
		}
		// One computed percentage feeds both the text and the progress bar, so the two always show
		// the same value.
		int progress = Tools.getProgress(data.get(position).getIs_sharenum(), data.get(position).getLimited_num());
		holder.tv_home_item2_percentage.setText("已抢"+progress+"%");
		holder.pb_home_item2_progress.setProgress(progress);
		// The amount is shown to two decimal places after a yen sign.
		holder.tv_home_item2_price.setText("¥ "+StringUtil.formatNumber(data.get(position).getRead_money(),2));
		holder.tv_home_item2_scan.setText(" / "+data.get(position).getRenwu_num()+"人浏览");
		holder.tv_home_item2_time.setText(StringUtil.formatDatetime2(data.get(position).getEnd_time()));
		
		//整个条目点击
		convertView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The entry is read from data when the tap happens, not when the row was bound, so
				// the click follows whatever the list holds at that position then.
				ShareInfo info = new ShareInfo(data.get(position).get_id(), data.get(position).getView_link_android(), 
						data.get(position).getShare_link_android(), data.get(position).getTitle(), data.get(position).getHeadimg(), 
						data.get(position).getIs_share(), data.get(position).getIs_over(), 1);
				WebViewActivity.create(context,info,context.getResources().getString(R.string.access_line));
			}
		});
	}

	static class ViewHolder {
		private LinearLayout ll_home_item2;
		private LinearLayout ll_no_data;
		private ImageView iv_home_item2_img;
		private TextView tv_home_item2_status;
		private TextView tv_home_item2_title;
		private TextView tv_home_item2_percentage;
		private ProgressBar pb_home_item2_progress;
		private TextView tv_home_item2_scan;
		private TextView tv_home_item2_time;
		private TextView tv_home_item2_price;
	}
	public ArrayList<HomeEntity> getData() {
		return data;
	}
	/**
	 * Only swaps the reference, so callers must call notifyDataSetChanged themselves to redraw;
	 * passing null moves getCount back to the placeholder or empty case.
	 */
	public void setData(ArrayList<HomeEntity> data) {
		this.data = data;
	}
}
