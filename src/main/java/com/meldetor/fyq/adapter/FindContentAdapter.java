/*
 * Binds a list of discovery entries into rows that each take one of two looks: a three-or-more
 * image grid or a single cover image, both showing title, start time and a heart count. Tapping a
 * row, or any grid cell, builds a ShareInfo from that entry and opens WebViewActivity. Tapping a
 * heart asks the user to log in if needed, otherwise posts the entry id through clickHeart. On
 * success clickHeart raises the count, marks the entry as hearted and redraws the list. A single
 * loading dialog covers each request.
 */
package com.meldetor.fyq.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldetor.fyq.R;
import com.meldetor.fyq.activity.WebViewActivity;
import com.meldetor.fyq.bean.model.Result;
import com.meldetor.fyq.bean.model.ShareInfo;
import com.meldetor.fyq.bean.result.FindResult;
import com.meldetor.fyq.config.MyApplication;
import com.meldetor.fyq.tools.HttpPrarmsUtils;
import com.meldetor.fyq.tools.StringUtil;
import com.meldetor.fyq.tools.ToastUtils;
import com.meldetor.fyq.tools.Tools;
import com.meldetor.fyq.tools.UIManager;
import com.meldetor.fyq.tools.VolleyInterFace;
import com.meldetor.fyq.tools.VolleyRequest;
import com.meldetor.fyq.view.MyGridView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class FindContentAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList<FindResult.Data> data;
    private Context context;
    /**
     * Replaced with a new grid adapter each time a multi-image row binds, so it only refers to the
     * most recently bound grid.
     */
    private FindContent1GridAdapter findContent1GridAdapter;

    /**
     * Shared by all getView calls and overwritten on each bind, so after getView returns it names
     * whichever row was bound last.
     */
    private ViewHolder holder = null;

    /**
     * Created once in the constructor and reused for every heart request; clickHeart shows it, and
     * both the success and error callbacks dismiss it.
     */
    private Dialog dialog;

    public FindContentAdapter(Context context, ArrayList<FindResult.Data> data) {
        this.context = context;
        this.data = data;
        this.inflater = LayoutInflater.from(context);
        this.dialog = UIManager.getLoadingDialog(context);

    }

    /**
     * Returns the same list the adapter reads, so changes a caller makes to it appear once
     * notifyDataSetChanged runs.
     */
    public ArrayList<FindResult.Data> getData() {
        return data;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        return data == null ? 0 : data.size();
    }

    @Override
    public FindResult.Data getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an entry's id changes if items are inserted or
        // removed before it.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A view is inflated and its children looked up only when no recycled view is offered; the
        // holder stored with setTag lets later binds skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.activity_find_content_item, parent, false);

            holder.ll_find_item1 = (LinearLayout) convertView.findViewById(R.id.ll_find_item1);
            holder.rl_find_item2 = (RelativeLayout) convertView.findViewById(R.id.rl_find_item2);

            holder.mgv_find_item1_list = (MyGridView) convertView.findViewById(R.id.mgv_find_item1_list);
            holder.tv_find_item1_title = (TextView) convertView.findViewById(R.id.tv_find_item1_title);
            holder.tv_find_item1_time = (TextView) convertView.findViewById(R.id.tv_find_item1_time);
            holder.tv_find_item1_heart = (TextView) convertView.findViewById(R.id.tv_find_item1_heart);

            holder.iv_find_item2_img = (ImageView) convertView.findViewById(R.id.iv_find_item2_img);
            holder.tv_find_item2_title = (TextView) convertView.findViewById(R.id.tv_find_item2_title);
            holder.tv_find_item2_time = (TextView) convertView.findViewById(R.id.tv_find_item2_time);
            holder.tv_find_item2_heart = (TextView) convertView.findViewById(R.id.tv_find_item2_heart);
            holder.ll_find_item1_heart = (LinearLayout) convertView.findViewById(R.id.ll_find_item1_heart);

            holder.iv_find_item1_heart_img = (ImageView) convertView.findViewById(R.id.iv_find_item1_heart_img);
            holder.iv_find_item2_heart_img = (ImageView) convertView.findViewById(R.id.iv_find_item2_heart_img);
            holder.ll_find_item2_heart = (LinearLayout) convertView.findViewById(R.id.ll_find_item2_heart);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Layout choice: an entry with three or more images gets the grid section, and one with a
        // null image list or fewer images gets the cover section. For example, an entry with 2
        // images shows only its headimg, and the image list is not displayed.
        if (data.get(position).getImg() != null && data.get(position).getImg().size() >= 3) {
            holder.ll_find_item1.setVisibility(View.VISIBLE);
            holder.rl_find_item2.setVisibility(View.GONE);
            // A fresh grid adapter per bind makes a recycled grid show this entry's images, not
            // the previous row's.
            findContent1GridAdapter = new FindContent1GridAdapter(context, data.get(position).getImg());
            holder.mgv_find_item1_list.setAdapter(findContent1GridAdapter);
            holder.mgv_find_item1_list.setHorizontalSpacing(Tools.dip2px(context, 10.0F));
            holder.tv_find_item1_title.setText(data.get(position).getTitle());
            // The numeric start time is turned into a string by appending "" and formatted as
            // month-day hour:minute.
            holder.tv_find_item1_time.setText(StringUtil.formatDatetime("MM-dd HH:mm", data.get(position).getStart_time() + ""));
            holder.tv_find_item1_heart.setText(data.get(position).getHot_num() + "");
            // Both branches set an image, so a recycled row never keeps the previous entry's
            // heart; only is_hot 1 gives the filled heart.
            if(data.get(position).getIs_hot() == 1){
                holder.iv_find_item1_heart_img.setImageResource(R.drawable.find_heart_hover);
            } else {
                holder.iv_find_item1_heart_img.setImageResource(R.drawable.find_heart);
            }

            // This listener ignores pos, so every cell in the grid opens the same entry as the row
            // itself.
            holder.mgv_find_item1_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                    // Built with the same fields and the same constants 0 and 2 as the whole-row
                    // click below.
                    ShareInfo view_info = new ShareInfo(data.get(position).get_id(),
                            data.get(position).getView_link_android(),
                            data.get(position).getShare_link_android(),
                            data.get(position).getTitle(),data.get(position).getHeadimg(),0,2);
                    WebViewActivity.create(context, view_info, context.getResources().getString(R.string.scenic_spot_detail));
                }
            });
        } else {
            // Both visibilities are set in each branch because a recycled view may have been
            // showing the other section.
            holder.ll_find_item1.setVisibility(View.GONE);
            holder.rl_find_item2.setVisibility(View.VISIBLE);
            holder.tv_find_item2_title.setText(data.get(position).getTitle());
            holder.tv_find_item2_time.setText(StringUtil.formatDatetime("MM-dd HH:mm", data.get(position).getStart_time()+""));
            holder.tv_find_item2_heart.setText(data.get(position).getHot_num()+"");
            // Universal Image Loader fetches headimg asynchronously into the cover view.
            ImageLoader.getInstance().displayImage(data.get(position).getHeadimg(), holder.iv_find_item2_img);
            if(data.get(position).getIs_hot() == 1){
                holder.iv_find_item2_heart_img.setImageResource(R.drawable.find_heart_hover);
            } else {
                holder.iv_find_item2_heart_img.setImageResource(R.drawable.find_heart);
            }
        }

        // Listeners are set again on every bind, so a recycled row acts on its current position
        // and on its own views, not those of the row the holder field names later.
        final ViewHolder holder = this.holder;
        // Tapping anywhere outside the hearts opens the entry page with the scenic spot detail
        // title.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareInfo view_info = new ShareInfo(data.get(position).get_id(),
                        data.get(position).getView_link_android(),
                        data.get(position).getShare_link_android(),
                        data.get(position).getTitle(),data.get(position).getHeadimg(),0,2);
                WebViewActivity.create(context, view_info, context.getResources().getString(R.string.scenic_spot_detail));
            }
        });

        // Only a logged-in user triggers a request; otherwise a prompt toast is shown and nothing
        // is sent. Only the heart in the visible section can be tapped, because the other section
        // is GONE.
        holder.ll_find_item1_heart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyApplication.instance.isLogin()) {
                    clickHeart(holder.iv_find_item1_heart_img, holder.tv_find_item1_heart, data, position);
                } else {
                    ToastUtils.showToast(context.getResources().getString(R.string.heart_login_prompt));
                }
            }
        });

        holder.ll_find_item2_heart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyApplication.instance.isLogin()) {
                    clickHeart(holder.iv_find_item2_heart_img, holder.tv_find_item2_heart, data, position);
                } else {
                    ToastUtils.showToast(context.getResources().getString(R.string.heart_login_prompt));

                }
            }
        });
        return convertView;
    }


    /**
     * Sends one heart request for the entry at position and, on success, updates both the given
     * views and the entry itself. The views come from the row as it was bound, and currData is the
     * adapter's own list when called from getView.
     */
    protected void clickHeart(final ImageView iv_find_heart_img, final TextView tv_find_heart, final ArrayList<FindResult.Data> currData, final int position) {
        dialog.show();
        HttpPrarmsUtils.Build param = HttpPrarmsUtils.create();
        // The entry id is the only parameter, sent as aid.
        param.addParam("aid", currData.get(position).get_id());
        // Posts to the domain from Tools.getDomain plus clickHot, tagged clickhot, and parses the
        // reply as a Result.
        VolleyRequest.RequestPost(context, Tools.getDomain() + "clickHot", "clickhot", param.getParms(), new VolleyInterFace<Result>(Result.class) {
            @Override
            public void onMySuccess(Result result) {
                dialog.dismiss();
                // The text is updated at once from the old count; for example, hot_num 5 displays
                // 6.
                tv_find_heart.setText((currData.get(position).getHot_num() + 1L) + "");
                // The entry is then set to 6 with is_hot 1, so the rebind from
                // notifyDataSetChanged keeps the same count and switches the heart to its filled
                // image.
                data.get(position).setHot_num(data.get(position).getHot_num() + 1L);
                data.get(position).setIs_hot(1);
                notifyDataSetChanged();
            }

            @Override
            public void onMyError(int status, String info) {
                dialog.dismiss();
                // Status 160 shows the local clicked_hot message; any other status shows the info
                // text handed to the callback.
                if (status == 160) {
                    ToastUtils.showToast(context.getResources().getString(R.string.clicked_hot));
                } else {
                    ToastUtils.showToast(info);
                }
            }
        });




    }

    /**
     * Holds the views of both sections, since every row inflates one layout that contains both and
     * getView toggles which one is visible.
     */
    static class ViewHolder {
        private LinearLayout ll_find_item1;
        private RelativeLayout rl_find_item2;

        private MyGridView mgv_find_item1_list;
        private TextView tv_find_item1_title;
        private TextView tv_find_item1_time;
        private TextView tv_find_item1_heart;
        private LinearLayout ll_find_item1_heart;

        private ImageView iv_find_item2_img;
        private TextView tv_find_item2_title;
        private TextView tv_find_item2_time;
        private TextView tv_find_item2_heart;

        private ImageView iv_find_item1_heart_img;
        private ImageView iv_find_item2_heart_img;

        private LinearLayout ll_find_item2_heart;
    }
}
