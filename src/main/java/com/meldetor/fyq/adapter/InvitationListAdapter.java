/*
 * Lists invited users from a list of Data entries. Each row shows a formatted phone number, a
 * formatted creation time, an avatar, and either a bonus amount or a no-login notice. Which of the
 * last two appears depends on the bonus string after format maps a null or empty value to "0.00".
 */
package com.meldetor.fyq.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldetor.fyq.R;
import com.meldetor.fyq.bean.result.InvitionListResult.Data;
import com.meldetor.fyq.tools.StringUtil;
import com.meldetor.fyq.tools.Tools;
import com.meldetor.fyq.view.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class InvitationListAdapter  extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * May be null, in which case getCount reports no rows; getData returns this same list.
	 */
	private ArrayList<Data> data;


	public InvitationListAdapter(Context context, ArrayList<Data> data) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.data = data;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Data getItem(int position) {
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
			// Inflating against parent without attaching lets the root's layout params apply,
			// while the ListView adds the row itself.
			convertView = inflater.inflate(R.layout.activity_invitationlist_item, parent, false);
			
			holder.riv_invitation_list_img = (RoundImageView) convertView
					.findViewById(R.id.riv_invitation_list_img);
			holder.tv_invitation_list_money = (TextView) convertView
					.findViewById(R.id.tv_invitation_list_money);
			holder.tv_invitation_list_type = (TextView) convertView
					.findViewById(R.id.tv_invitation_list_type);
			holder.tv_invitation_list_phone = (TextView) convertView
					.findViewById(R.id.tv_invitation_list_phone);
			holder.tv_invitation_list_time = (TextView) convertView
					.findViewById(R.id.tv_invitation_list_time);
			holder.animationLayout = (LinearLayout) convertView
					.findViewById(R.id.animation_layout);
			holder.ll_invitation_list_status = (LinearLayout) convertView
					.findViewById(R.id.ll_invitation_list_status);
			holder.tv_invitation_list_no_login = (TextView) convertView
					.findViewById(R.id.tv_invitation_list_no_login);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The test is a string match, so only a null, empty or exactly "0.00" bonus shows the
		// notice. Example: "" becomes "0.00" and hides the amount, while "0" does not match and
		// shows "+0".
		if (format(getItem(position).getBonus()).equals("0.00")) {
			holder.ll_invitation_list_status.setVisibility(View.GONE);
			holder.tv_invitation_list_no_login.setVisibility(View.VISIBLE);
		} else {
			holder.ll_invitation_list_status.setVisibility(View.VISIBLE);
			holder.tv_invitation_list_no_login.setVisibility(View.GONE);
			holder.tv_invitation_list_money.setText("+"
					+ format(getItem(position).getBonus()));
		}
		// The phone number and time are set on every bind, whichever bonus branch ran.
		holder.tv_invitation_list_phone.setText(Tools.formatPhone(getItem(
				position).getMobile()));
		holder.tv_invitation_list_time.setText(StringUtil
				.formatDatetime(getItem(position).getCreate_time()));
		// A null or empty avatar cancels a pending load and shows the default one.
		if(getItem(position).getAvatar()!=null && !getItem(position).getAvatar().equals("")){
			ImageLoader.getInstance().displayImage(getItem(position).getAvatar(),
				holder.riv_invitation_list_img);
		}else{
			// Without this cancel, a load still running for the view's earlier row could finish
			// later and replace the default avatar.
			ImageLoader.getInstance().cancelDisplayTask(holder.riv_invitation_list_img);
			holder.riv_invitation_list_img.setImageResource(R.drawable.default_avatar);
		}
		return convertView;
	}

	/**
	 * Turns a null or empty bonus into "0.00" and returns any other string unchanged, with no
	 * parsing or rounding.
	 */
	private String format(String bonus) {
		return TextUtils.isEmpty(bonus) ? "0.00" : bonus;
	}

	static class ViewHolder {
		private LinearLayout animationLayout;
		private RoundImageView riv_invitation_list_img;
		private TextView tv_invitation_list_money;
		private TextView tv_invitation_list_type;
		private TextView tv_invitation_list_phone;
		private TextView tv_invitation_list_time;
		private LinearLayout ll_invitation_list_status;
		private TextView tv_invitation_list_no_login;

	}

	public ArrayList<Data> getData() {
		return data;
	}
}
