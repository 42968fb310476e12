/*
 * Lists order entries from MyOrderResult.Data items. Each row shows a head image, a title, a
 * price, and either a time message or an overdue layout, depending on the expired flag. Tapping a
 * row opens the order's URL in WebViewActivity, titled with the order_detail string.
 */
package com.meldetor.fyq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldetor.fyq.R;
import com.meldetor.fyq.activity.WebViewActivity;
import com.meldetor.fyq.bean.model.ShareInfo;
import com.meldetor.fyq.bean.result.MyOrderResult;
import com.meldetor.fyq.tools.StringUtil;
import com.meldetor.fyq.view.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class MyOrderAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * May be null, which getCount treats as zero rows; getData hands out this same list.
	 */
	private ArrayList<MyOrderResult.Data> data;
	
	public ArrayList<MyOrderResult.Data> getData() {
		return data;
	}

	public MyOrderAdapter(Context context, ArrayList<MyOrderResult.Data> data) {
		this.context = context;
		this.data = data;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return data ==null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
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
			convertView = inflater.inflate(R.layout.activity_my_order_item, null);
			holder.riv_hotel_img = (RoundImageView) convertView.findViewById(R.id.riv_hotel_img);
			holder.tv_hotel_name = (TextView) convertView.findViewById(R.id.tv_hotel_name);
			holder.tv_hotel_price = (TextView) convertView.findViewById(R.id.tv_hotel_price);
			holder.tv_hotel_time = (TextView) convertView.findViewById(R.id.tv_hotel_time);
			holder.ll_hotel_time = (LinearLayout) convertView.findViewById(R.id.ll_hotel_time);
			holder.ll_beoverdue = (LinearLayout) convertView.findViewById(R.id.ll_beoverdue);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Set on every bind before the image load, so a recycled view carries the same type value
		// as a new one.
		holder.riv_hotel_img.setType(1);
		ImageLoader.getInstance().displayImage(data.get(position).getHeadimg(), holder.riv_hotel_img);
		holder.tv_hotel_name.setText(data.get(position).getTitle()==null? "": data.get(position).getTitle());
		// The price comes from getLbl_hbnum and is formatted to two decimal places after a yen
		// sign.
		holder.tv_hotel_price.setText("¥ "+StringUtil.formatNumber(data.get(position).getLbl_hbnum(), 2));
		
		// Only an expired value of 0 shows the time row with the server message; any other value,
		// such as 1 or 2, shows the overdue layout instead.
		if (data.get(position).getExpired()==0) { //未过期
			holder.ll_hotel_time.setVisibility(View.VISIBLE);
			holder.ll_beoverdue.setVisibility(View.GONE);
			holder.tv_hotel_time.setText(data.get(position).getMsg());
		} else { //过期
			holder.ll_hotel_time.setVisibility(View.GONE);
			holder.ll_beoverdue.setVisibility(View.VISIBLE);
		}
		
		// The listener is rebound on each bind, so a tap reads the order URL at this position when
		// it happens; the ShareInfo gets an empty title.
		convertView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				WebViewActivity.create(context, new ShareInfo(data.get(position).getOrder_url(), ""),
						context.getResources().getString(R.string.order_detail));
			}
		});
		return convertView;
	}
	
	static class ViewHolder {
		private RoundImageView riv_hotel_img; 
		private TextView tv_hotel_name;
		private TextView tv_hotel_price;
		private TextView tv_hotel_time;
		private LinearLayout ll_hotel_time;
		private LinearLayout ll_beoverdue;
	}
}
