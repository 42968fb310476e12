/*
 * Lists messages from a list of MessageListResult.Data entries, showing each one's title, content
 * and formatted creation time. Tapping a row opens WebViewActivity on the message's link, titled
 * with the message_detail string.
 */
package com.meldetor.fyq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meldetor.fyq.R;
import com.meldetor.fyq.activity.WebViewActivity;
import com.meldetor.fyq.bean.model.ShareInfo;
import com.meldetor.fyq.bean.result.MessageListResult;
import com.meldetor.fyq.tools.StringUtil;

import java.util.ArrayList;

public class MessageCenterAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Must be non-null whenever the list asks for its count, since getCount reads its size without
	 * a check.
	 */
	private ArrayList<MessageListResult.Data> data;

	public MessageCenterAdapter(Context context,
			ArrayList<MessageListResult.Data> mData) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		setData(mData);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public MessageListResult.Data getItem(int position) {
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
			convertView = inflater.inflate(R.layout.activity_message_center_item, null);
			holder.tv_message_center_title = (TextView) convertView
					.findViewById(R.id.tv_message_center_title);
			holder.tv_message_center_content=(TextView) convertView
					.findViewById(R.id.tv_message_center_content);
			holder.tv_message_center_time=(TextView) convertView
					.findViewById(R.id.tv_message_center_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_message_center_title.setText(getItem(position).getTitle());
		holder.tv_message_center_content.setText(getItem(position).getContent());
		holder.tv_message_center_time.setText(StringUtil.formatDatetime(getItem(position).getCreate_time()));
		// A new listener is set on each bind, so a recycled row opens its current message. getItem
		// runs when the tap happens, so it reads whatever the list holds at that position then.
		convertView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// This ShareInfo carries only the link and the title.
				WebViewActivity.create(context, 
						new ShareInfo(getItem(position).getLink(), getItem(position).getTitle()),
						context.getString(R.string.message_detail));
			}
		});
		return convertView;
	}

	public ArrayList<MessageListResult.Data> getData() {
		return data;
	}

	/**
	 * Replaces the list reference without notifying, so a swap shows only after
	 * notifyDataSetChanged; a null list must not reach getCount.
	 */
	public void setData(ArrayList<MessageListResult.Data> data) {
		this.data = data;
	}
	static class ViewHolder{
		private TextView tv_message_center_title;
		private TextView tv_message_center_content;
		private TextView tv_message_center_time;
	}
}
