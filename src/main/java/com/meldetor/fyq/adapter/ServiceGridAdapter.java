/*
 * Fills a grid from a list of ServiceResult.Data. Each cell shows a title and an icon that
 * Universal Image Loader fetches. A tap starts the activity picked by the item's type string; any
 * type other than "1" or "2" passes the title and URL to ServiceActivity.create.
 */
package com.meldetor.fyq.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldetor.fyq.R;
import com.meldetor.fyq.activity.RankingListActivity;
import com.meldetor.fyq.activity.RecommendedAwardsActivity;
import com.meldetor.fyq.activity.ServiceActivity;
import com.meldetor.fyq.bean.result.ServiceResult;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 服务网格：每项显示图标和标题，点击按type打开：1 邀请有奖，2 排行榜，其它为网页。
 */
public class ServiceGridAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * This may be null, in which case getCount reports 0. getData returns this same list, so
	 * changes made through it appear after notifyDataSetChanged.
	 */
	private ArrayList<ServiceResult.Data> data;

	public ServiceGridAdapter(Context context, ArrayList<ServiceResult.Data> data) {
		this.context = context;
		this.data = data;
		inflater = LayoutInflater.from(context);
	}

	public ArrayList<ServiceResult.Data> getData() {
		return data;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public ServiceResult.Data getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new cell is inflated once and its two views are cached in a ViewHolder tag. A recycled
		// cell reads the holder back instead of calling findViewById again.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.activity_service_grid_item, parent, false);
			holder.iv_service_item_img = (ImageView) convertView.findViewById(R.id.iv_service_item_img);
			holder.tv_service_item_title = (TextView) convertView.findViewById(R.id.tv_service_item_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ServiceResult.Data item = data.get(position);
		holder.tv_service_item_title.setText(item.getTitle());
		ImageLoader.getInstance().displayImage(item.getIcon(), holder.iv_service_item_img);
		// The listener is replaced on each bind, so a recycled cell always acts on the item now at
		// its position, held in the final local item.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// "1".equals(...) does not throw on a null type. A null type falls through to the
				// web page branch.
				if ("1".equals(item.getType())) {
					context.startActivity(new Intent(context, RecommendedAwardsActivity.class));
				} else if ("2".equals(item.getType())) {
					context.startActivity(new Intent(context, RankingListActivity.class));
				} else {
					ServiceActivity.create(context, item.getTitle(), item.getUrl());
				}
			}
		});
		return convertView;
	}

	/**
	 * Holds the two views that are looked up once for each inflated cell.
	 */
	static class ViewHolder {
		private ImageView iv_service_item_img;
		private TextView tv_service_item_title;
	}
}
