/*
 * Feeds a ListView with advertisement entries and turns each entry into a row with an image,
 * title, time range and hot count. Rows are recycled through a ViewHolder kept in the view's tag,
 * so inflation and findViewById happen only for new rows. Tapping a row builds a ShareInfo from
 * that entry and opens WebViewActivity with it. The list passed to the constructor is kept by
 * reference and exposed through getData, so changes made there appear on the next redraw.
 */
package com.meldetor.fyq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldetor.fyq.R;
import com.meldetor.fyq.activity.WebViewActivity;
import com.meldetor.fyq.bean.model.ShareInfo;
import com.meldetor.fyq.bean.result.AdvertisementResult;
import com.meldetor.fyq.tools.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class AdvertisementAdapter extends BaseAdapter {
	
	/**
	 * Held by reference, not copied; it must be non-null, because getCount calls size() on it
	 * directly.
	 */
	private ArrayList<AdvertisementResult.Data> data;
    private LayoutInflater inflater;
    private Context context;

    public AdvertisementAdapter(Context context,ArrayList<AdvertisementResult.Data> data) {
    	this.context = context;
    	inflater = LayoutInflater.from(context);
    	this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public AdvertisementResult.Data getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids are not stable when the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means a new row: inflate it once and cache its child views in a
        // holder stored as the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            // attachToRoot is false because the ListView adds the row itself; parent is still
            // passed so the layout params resolve.
            convertView = inflater.inflate(R.layout.activity_advertisement_list_item, parent,false);
            holder.iv_advertisement_img = (ImageView) convertView.findViewById(R.id.iv_advertisement_img);
            holder.tv_advertisement_title = (TextView) convertView.findViewById(R.id.tv_advertisement_title);
            holder.tv_advertisement_time = (TextView) convertView.findViewById(R.id.tv_advertisement_time);
            holder.tv_advertisement_heart = (TextView) convertView.findViewById(R.id.tv_advertisement_heart);
            convertView.setTag(holder);
        } else {
            // A recycled row already carries its holder, so every field below must be rebound to
            // avoid showing a previous entry's content.
            holder = (ViewHolder) convertView.getTag();
        }
        // ImageLoader fills the recycled ImageView from the head-image URL; rebinding the same
        // view replaces the earlier request.
        ImageLoader.getInstance().displayImage(getItem(position).getHeadimg(), holder.iv_advertisement_img);
        holder.tv_advertisement_title.setText(getItem(position).getTitle());
        
        // Formats the start and end times with the pattern "MM-dd HH:mm" and joins them with " ~
        // ", giving a range such as "MM-dd HH:mm ~ MM-dd HH:mm".
        holder.tv_advertisement_time.setText(StringUtil.formatDatetime(getItem(position).getStart_time(), "MM-dd HH:mm") + " ~ " + StringUtil.formatDatetime(getItem(position).getEnd_time(), "MM-dd HH:mm"));
        // Appending "" turns the number into text, so setText(CharSequence) is chosen and not
        // setText(int), which would look up a string resource id.
        holder.tv_advertisement_heart.setText(getItem(position).getHot_num() + "");
        // The listener is set again on every bind, so a recycled row opens the entry at its
        // current position, not the one it was first built for.
        convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShareInfo shareInfo = new ShareInfo(getItem(position).get_id(),getItem(position).getView_link_android(), getItem(position).getShare_link_android(), data.get(position).getTitle(), data.get(position).getHeadimg(), 0, 1);
				// Opens WebViewActivity with the scenic_spot_detail string as its title.
				WebViewActivity.create(context, shareInfo, context.getResources().getString(R.string.scenic_spot_detail));
			}
		});
        return convertView;
    }

    public ArrayList<AdvertisementResult.Data> getData() {
        return data;
    }

    static class ViewHolder {
        private ImageView iv_advertisement_img;
        private TextView tv_advertisement_title;
        private TextView tv_advertisement_time;
        private TextView tv_advertisement_heart;
    }
}
