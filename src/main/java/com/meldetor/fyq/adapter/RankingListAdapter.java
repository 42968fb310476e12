/*
 * Shows a ranking list in which each row carries a rank taken from its position, an avatar, a
 * username and a money sum. Rows are recycled through a ViewHolder stored in the view tag.
 */
package com.meldetor.fyq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meldetor.fyq.R;
import com.meldetor.fyq.bean.result.RankingListResult;
import com.meldetor.fyq.tools.StringUtil;
import com.meldetor.fyq.view.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class RankingListAdapter extends BaseAdapter {

	/**
	 * May be null, giving an empty list; getItem and getView index it without a check.
	 */
	private ArrayList<RankingListResult.Data> data;
	// 上下文对象
	private Context context;
	// 布局填充器
	private LayoutInflater inflater;

	public RankingListAdapter(Context context, ArrayList<RankingListResult.Data> data) {
		this.context = context;
		this.data = data;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Returns the live list, so callers can change it and then notify the adapter.
	 */
	public ArrayList<RankingListResult.Data> getData() {
		return data;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public RankingListResult.Data getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated with a null root, so the item root's layout parameters are not resolved
			// against the parent list.
			convertView = inflater.inflate(R.layout.activity_ranking_list_item, null);
			holder.tv_ranking_list_item1 = (TextView) convertView.findViewById(R.id.tv_ranking_list_item1);
			holder.iv_ranking_list_img1 = (RoundImageView) convertView.findViewById(R.id.iv_ranking_list_img1);
			holder.tv_ranking_list_item2 = (TextView) convertView.findViewById(R.id.tv_ranking_list_item2);
			holder.tv_ranking_list_item3 = (TextView) convertView.findViewById(R.id.tv_ranking_list_item3);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Rank is one-based: position 0 shows "1" and position 9 shows "10".
		holder.tv_ranking_list_item1.setText((position + 1) + "");
		// A null avatar cancels a pending load and sets the default drawable directly. A non-null
		// URL goes to ImageLoader, whose options fall back to the same default.
		if (data.get(position).getAvatar() == null) {
			ImageLoader.getInstance().cancelDisplayTask(holder.iv_ranking_list_img1);
			holder.iv_ranking_list_img1.setImageResource(R.drawable.default_avatar);
		} else {
			DisplayImageOptions.Builder imageOptions = new DisplayImageOptions.Builder();
			// The same default avatar covers loading, failure and an empty URI, and loaded images
			// are cached in memory and on disk.
			imageOptions.showImageOnFail(R.drawable.default_avatar).showImageOnLoading(R.drawable.default_avatar)
					.showImageForEmptyUri(R.drawable.default_avatar).cacheInMemory(true).cacheOnDisk(true);
			ImageLoader.getInstance().displayImage(data.get(position).getAvatar(), holder.iv_ranking_list_img1,
					imageOptions.build());
		}
		holder.tv_ranking_list_item2.setText(data.get(position).getUsername());
		// The sum is formatted to two decimals, with no currency sign.
		holder.tv_ranking_list_item3.setText(StringUtil.formatNumber(data.get(position).getSum_money(), 2));
		return convertView;
	}

	static class ViewHolder {
		// 排名
		private TextView tv_ranking_list_item1;
		// 头像
		private RoundImageView iv_ranking_list_img1;
		// 姓名
		private TextView tv_ranking_list_item2;
		// 金钱
		private TextView tv_ranking_list_item3;
	}
}
