/*
 * Backs a ListView of boutique routes, with each row showing an image, title, summary, starting
 * price, share and read earnings, and an order badge. getView recycles rows through a ViewHolder
 * tag and then hands every field assignment to getListItem1Data, which also attaches the click
 * handler. A click builds a ShareInfo from the row's entry and opens WebViewActivity. The backing
 * list is held by reference and can be replaced with setData.
 */
package com.meldetor.fyq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meldetor.fyq.R;
import com.meldetor.fyq.activity.WebViewActivity;
import com.meldetor.fyq.bean.model.ShareInfo;
import com.meldetor.fyq.bean.result.BoutiqueRouteResult;
import com.meldetor.fyq.tools.StringUtil;
import com.meldetor.fyq.view.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class BoutiqueRouteAdapter extends BaseAdapter{

	private LayoutInflater inflater;
	private ArrayList<BoutiqueRouteResult.Data> data;
	private Context context;

    public BoutiqueRouteAdapter(Context context,ArrayList<BoutiqueRouteResult.Data> data) {
    	this.context = context;
    	this.data = data;
        inflater = LayoutInflater.from(context);
        // The list is already assigned two lines above, so this only repeats the assignment for a
        // non-empty list.
        if(data != null && data.size() > 0)
        this.setData(data);
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so the adapter can be created before data arrives.
        return data == null ? 0:data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the raw entry as Object; callers must cast it to BoutiqueRouteResult.Data.
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated once and its child views are cached in the holder; recycled rows
        // reuse that holder from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            
            convertView = inflater.inflate(R.layout.activity_boutique_route_item, parent,false);
            holder.riv_boutique_img = (RoundImageView) convertView.findViewById(R.id.riv_boutique_img);
            holder.tv_boutique_name = (TextView) convertView.findViewById(R.id.tv_boutique_name);
            holder.tv_boutique_isorder = (TextView) convertView.findViewById(R.id.tv_boutique_isorder);
            holder.tv_boutique_content = (TextView) convertView.findViewById(R.id.tv_boutique_content);
            holder.tv_boutique_price = (TextView) convertView.findViewById(R.id.tv_boutique_price);
            holder.tv_boutique_share_profit = (TextView) convertView.findViewById(R.id.tv_boutique_share_profit);
            holder.tv_boutique_read_profit = (TextView) convertView.findViewById(R.id.tv_boutique_read_profit);
            holder.tv_boutique_more = (TextView) convertView.findViewById(R.id.tv_boutique_more);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Binding runs for both new and recycled rows, so every visible field is reassigned each
        // time.
        getListItem1Data(position,convertView,holder);

        return convertView;
    }
    
    /**
     * Fills one row from data at position and sets its click listener; position is final because
     * the anonymous listener captures it.
     */
    private void getListItem1Data(final int position,View convertView,ViewHolder holder){
    	holder.riv_boutique_img.setType(1);
    	ImageLoader.getInstance().displayImage(data.get(position).getHeadimg(), holder.riv_boutique_img);
    	holder.tv_boutique_name.setText(data.get(position).getTitle());
    	holder.tv_boutique_content.setText(data.get(position).getSummary());
    	// Price is shown as a "from" amount: a price of 199 is displayed as "¥199 起".
    	holder.tv_boutique_price.setText("¥" + data.get(position).getPrice() + " 起");
    	// Share and read earnings both pass through StringUtil.formatNumber with the argument 2
    	// and get a "¥ " prefix.
    	holder.tv_boutique_share_profit.setText("¥ " + StringUtil.formatNumber(data.get(position).getShare_money(),2));
    	holder.tv_boutique_read_profit.setText("¥ " + StringUtil.formatNumber(data.get(position).getRead_money(),2));
    	
        // Only is_order equal to 1 shows the badge. Both branches set the visibility, because a
        // recycled row may still show the badge from an earlier entry.
        if(data.get(position).getIs_order() == 1){
        	holder.tv_boutique_isorder.setVisibility(View.VISIBLE);
        }else{
        	holder.tv_boutique_isorder.setVisibility(View.GONE);
        }
    	
    	// The listener is replaced on each bind, so a tap always refers to the entry now at this
    	// position.
    	convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Builds ShareInfo with the eight-argument constructor, unlike the seven-argument
				// form used for advertisements.
				ShareInfo shareInfo = new ShareInfo(data.get(position).get_id(), data.get(position).getView_link_android(), data.get(position).getShare_link_android(), data.get(position).getTitle(), data.get(position).getHeadimg(), 0,0,1);
				WebViewActivity.create(context, shareInfo, context.getResources().getString(R.string.scenic_spot_detail));
			}
		});
    }

    public ArrayList<BoutiqueRouteResult.Data> getData() {
        return data;
    }

    /**
     * Swaps the list reference only. The ListView shows the new rows after it is notified of the
     * change, and a null list shows none because of getCount.
     */
    public void setData(ArrayList<BoutiqueRouteResult.Data> data) {
        this.data = data;
    }

    static class ViewHolder {
        private RoundImageView riv_boutique_img;
        private TextView tv_boutique_name;
        private TextView tv_boutique_isorder;
        private TextView tv_boutique_content;
        private TextView tv_boutique_price;
        private TextView tv_boutique_share_profit;
        private TextView tv_boutique_read_profit;
        private TextView tv_boutique_more;
    }
}
