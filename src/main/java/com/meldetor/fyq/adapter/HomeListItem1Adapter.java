/*
 * Shows home list entries, each with cover image, title, status badge, money amounts and a time
 * range, taken from a HomeListResult. When the result carries an ad list but no entries, the
 * adapter reports one row and shows a no-data placeholder in it. Rows with a non-zero max type
 * show the high-yield amounts and times from getMax, and the others show the plain ones. Tapping a
 * row builds a ShareInfo that includes the share and ended flags and opens WebViewActivity.
 * SortComparator can order entries by max type, highest first.
 */
package com.meldetor.fyq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldetor.fyq.R;
import com.meldetor.fyq.activity.WebViewActivity;
import com.meldetor.fyq.bean.model.ShareInfo;
import com.meldetor.fyq.bean.result.HomeListResult;
import com.meldetor.fyq.tools.DebugUtility;
import com.meldetor.fyq.tools.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Comparator;

public class HomeListItem1Adapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Kept whole because getCount and getView test its ad list, and getItem returns it.
	 */
	private HomeListResult result;
	private ArrayList<HomeListResult.HomeEntity> data;
	private Context context;

	public HomeListItem1Adapter(Context context,HomeListResult result) {
		this.context=context;
		this.result=result;
		this.inflater=LayoutInflater.from(context);
		// Only a non-empty list is adopted; an empty or null list leaves data null, which the rest
		// of the adapter treats as having no entries.
		if (result.getData() != null && result.getData().size() > 0) {
			setData(result.getData());
		}
	}

	@Override
	public int getCount() {
		// Net effect: with an ad list but no entries the count is 1 (the placeholder row);
		// otherwise it is the entry count, or 0 when data is null. For example, an ad list with an
		// empty entry list gives 1 row.
		if(result.getAdlist()!=null){
			if(data==null){
				return data==null?1:data.size();
			}else if(result.getAdlist()!=null&&data!=null){
				return data.size();
			}
		}
		return data==null?0:data.size();
	}

	@Override
	public Object getItem(int position) {
		// Every position returns the whole result, not a single entry.
		return result;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;

		if(convertView==null){
			holder =new ViewHolder();
			convertView=inflater.inflate(R.layout.activity_home_list_item1, parent,false);

			holder.ll_home_item=(LinearLayout) convertView.findViewById(R.id.ll_home_item);
			holder.ll_no_data=(LinearLayout) convertView.findViewById(R.id.ll_no_data);
			holder.iv_home_item_img=(ImageView) convertView.findViewById(R.id.iv_home_item_img);
			holder.tv_home_item_status=(TextView) convertView.findViewById(R.id.tv_home_item_status);
			holder.tv_home_item_title=(TextView) convertView.findViewById(R.id.tv_home_item_title);
			holder.tv_home_item_profit=(TextView) convertView.findViewById(R.id.tv_home_item_profit);
			holder.tv_home_item_time=(TextView) convertView.findViewById(R.id.tv_home_item_time);
			holder.tv_home_item_share_profit=(TextView) convertView.findViewById(R.id.tv_home_item_share_profit);
			holder.tv_home_item_read_profit=(TextView) convertView.findViewById(R.id.tv_home_item_read_profit);

			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}

		// This matches the single row that getCount reports when there are no entries, so position
		// 0 becomes the placeholder.
		if(result.getAdlist()!=null&&data==null){
			DebugUtility.showLog("position:"+position);
			holder.ll_home_item.setVisibility(View.GONE);
			holder.ll_no_data.setVisibility(View.VISIBLE);
		}else{
			holder.ll_home_item.setVisibility(View.VISIBLE);
			holder.ll_no_data.setVisibility(View.GONE);
			DebugUtility.showLog("position:"+position);

			getListItem1Data(position ,convertView, holder);
		}

		return convertView;
	}


	private void getListItem1Data(final int position , View convertView, ViewHolder holder) {
		holder.tv_home_item_title.setText(data.get(position).getTitle());
		ImageLoader.getInstance().displayImage(data.get(position).getHeadimg(), holder.iv_home_item_img);
		// Max type 0 hides the high-yield label and uses the entry's own share and read money and
		// its start and end times. Any other type shows the label and takes all four values from
		// getMax.
		if(data.get(position).getMax().getType() == 0){
			holder.tv_home_item_profit.setVisibility(View.GONE);
			holder.tv_home_item_share_profit.setText("¥ "+StringUtil.formatNumber(data.get(position).getShare_money(),2));
			holder.tv_home_item_read_profit.setText("¥ "+StringUtil.formatNumber(data.get(position).getRead_money(),2));
			holder.tv_home_item_time.setText(StringUtil.formatDatetime(data.get(position).getStart_time(), "MM-dd HH:mm")+ " ~ "
					+ StringUtil.formatDatetime(data.get(position).getEnd_time(), "MM-dd HH:mm"));
		}else{
			holder.tv_home_item_profit.setVisibility(View.VISIBLE);
			holder.tv_home_item_profit.setText("高收益");
			holder.tv_home_item_share_profit.setText("¥ "+StringUtil.formatNumber(data.get(position).getMax().getGao_share_money(),2));
			holder.tv_home_item_read_profit.setText("¥ "+StringUtil.formatNumber(data.get(position).getMax().getGao_view_money(),2));
			holder.tv_home_item_time.setText(StringUtil.formatDatetime(data.get(position).getMax().getGao_start_time(), "MM-dd HH:mm")+ " ~ "
					+ StringUtil.formatDatetime(data.get(position).getMax().getGao_end_time(), "MM-dd HH:mm"));
		}
		// An ended entry gets the ended label even if it was shared. Shared entries reuse the same
		// muted background, and only unshared live entries get the bordered one.
		if(data.get(position).getIs_over() == 1){
			holder.tv_home_item_status.setText("已结束");
			holder.tv_home_item_status.setBackgroundResource(R.drawable.home_status_no_share);
		}else{
			if(data.get(position).getIs_share() == 1){
				holder.tv_home_item_status.setText("已分享");
				holder.tv_home_item_status.setBackgroundResource(R.drawable.home_status_no_share);
			}else{
				holder.tv_home_item_status.setText("未分享");
				holder.tv_home_item_status.setBackgroundResource(R.drawable.home_status_border);
			}
		}
		// The listener is replaced on every bind, so a recycled row opens the entry at its current
		// position.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike FindContentAdapter, the real share and ended flags of the entry are
				// passed here, followed by 0.
				ShareInfo view_info = new ShareInfo(data.get(position).get_id(),
						data.get(position).getView_link_android(),
						data.get(position).getShare_link_android(),
						data.get(position).getTitle(),
						data.get(position).getHeadimg(),
						data.get(position).getIs_share(),
						data.get(position).getIs_over(), 0);
				WebViewActivity.create(context, view_info, context.getResources().getString(R.string.scenic_spot_detail));
			}
		});
	}

	static class ViewHolder {
		private LinearLayout ll_home_item;
		private LinearLayout ll_no_data;
		private ImageView iv_home_item_img;
		private TextView tv_home_item_status;
		private TextView tv_home_item_title;
		private TextView tv_home_item_profit;
		private TextView tv_home_item_time;
		private TextView tv_home_item_share_profit;
		private TextView tv_home_item_read_profit;
	}

	public ArrayList<HomeListResult.HomeEntity> getData() {
		return data;
	}

	/**
	 * Setting the list does not call notifyDataSetChanged, so the list redraws only when a caller
	 * does that.
	 */
	public void setData(ArrayList<HomeListResult.HomeEntity> data) {
		this.data = data;
	}

	/**
	 * Orders entries by descending max type. For example, comparing type 0 (item1) with type 1
	 * (item2) returns 1, so the type 1 entry sorts first. Equal types return 0 and keep their
	 * relative order under a stable sort. As an inner class, it needs an adapter instance to be
	 * created.
	 */
	public class SortComparator implements Comparator<HomeListResult.HomeEntity> {
		@Override
		public int compare(HomeListResult.HomeEntity item1, HomeListResult.HomeEntity item2) {
			if (item2.getMax().getType() > item1.getMax().getType()) {
				return 1;
			} else if (item2.getMax().getType() == item1.getMax().getType()) {
				return 0;
			} else {
				return -1;
			}
		}
	}


}
