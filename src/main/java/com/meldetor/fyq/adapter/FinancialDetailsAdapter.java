/*
 * Feeds a ListView with account transaction records, showing each record's type label, signed
 * amount, time and description. Rows are recycled through a ViewHolder in the view tag. Each bind
 * sets the label from formatStatus, colours the amount by its sign and formats the update time
 * through StringUtil. The list is kept by reference, exposed by getData and may be null.
 */
package com.meldetor.fyq.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meldetor.fyq.R;
import com.meldetor.fyq.bean.result.FinancialDetailsResult;
import com.meldetor.fyq.tools.StringUtil;

import java.util.ArrayList;

public class FinancialDetailsAdapter extends BaseAdapter {

    private ArrayList<FinancialDetailsResult.Data> data;
    private LayoutInflater inflater;
    private Context context;
     
    public FinancialDetailsAdapter(Context context,ArrayList<FinancialDetailsResult.Data> data) {
    	this.context = context;
    	this.data = data;
        inflater = LayoutInflater.from(context);
    }
     
    public ArrayList<FinancialDetailsResult.Data> getData(){
    	return data;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows instead of throwing.
        return data == null ? 0:data.size();
    }

    @Override
    public FinancialDetailsResult.Data getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates a new row only when there is no recycled view; otherwise it reuses the holder
        // kept in the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.activity_financial_details_item, parent,false);
            holder.tv_financial_details_status = (TextView) convertView.findViewById(R.id.tv_financial_details_status);
            holder.tv_financial_details_money = (TextView) convertView.findViewById(R.id.tv_financial_details_money);
            holder.tv_financial_details_time = (TextView) convertView.findViewById(R.id.tv_financial_details_time);
            holder.tv_financial_details_content = (TextView) convertView.findViewById(R.id.tv_financial_details_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        holder.tv_financial_details_status.setText(formatStatus(data.get(position).getType()));
        holder.tv_financial_details_content.setText(data.get(position).getContent());
        // Visibility is reset on every bind so that a recycled row always shows its amount.
        holder.tv_financial_details_money.setVisibility(View.VISIBLE);
        // The sign is read from the money text. "12.50" becomes "+12.50" in #14D212, while "-3.00"
        // keeps its own minus and takes the bottom_tx_color resource. Both branches set the colour
        // because rows are recycled.
        if (!data.get(position).getMoney().startsWith("-")) {
        	holder.tv_financial_details_money.setText("+" + data.get(position).getMoney());
            holder.tv_financial_details_money.setTextColor(Color.parseColor("#14D212"));
		}else{
			holder.tv_financial_details_money.setTextColor(context.getResources().getColor(R.color.bottom_tx_color));
			holder.tv_financial_details_money.setText(data.get(position).getMoney());
		}
        // update_time arrives as a string; StringUtil.StringToLong turns it into a number, which
        // formatDatetime2 then renders.
        holder.tv_financial_details_time.setText(StringUtil.formatDatetime2(StringUtil.StringToLong(data.get(position).getUpdate_time())));

        return convertView;
    }

    /**
     * 格式化状态
     */
    private String formatStatus(String type){
    	// Maps the numeric type codes "1" to "19" to their labels by exact string match, checked
    	// in order; any other code shows an empty label. The type must be non-null, since equals
    	// is called on it.
    	return type.equals("1")?"注册" :
    		   type.equals("2")?"\ufffd?\u8bf7\u597d\ufffd?" :
    		   type.equals("3")?"分享" :
    		   type.equals("4")?"浏览" :
    		   type.equals("5")?"徒弟分享" :
    		   type.equals("6")?"申请提现" :
    		   type.equals("7")?"现金红包" :
    		   type.equals("8")?"徒弟提现" :
    		   type.equals("9")?"拒绝提现" :
    		   type.equals("10")?"取消关注" :
    		   type.equals("11")?"红包奖励" :
    		   type.equals("12")?"申请兑换" :
    		   type.equals("13")?"提现审核" :
    		   type.equals("14")?"提现成功" :
    		   type.equals("15")?"提现冻结" :
    		   type.equals("16")?"兑换审核" :
			   type.equals("17")?"兑换成功" :
			   type.equals("18")?"拒绝兑换" :
		       type.equals("19")?"兑换冻结" :"";
	}
    
    /**
     * Caches the four text views of a row so that recycled rows skip findViewById.
     */
    static class ViewHolder {
        private TextView tv_financial_details_status;
        private TextView tv_financial_details_money;
        private TextView tv_financial_details_time;
        private TextView tv_financial_details_content;
    }
}
