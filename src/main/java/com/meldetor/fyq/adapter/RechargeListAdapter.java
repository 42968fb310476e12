/*
 * Lists recharge amounts and lets the user pick one, confirm it in a password dialog, and hand the
 * amount and password to a listener. Selection lives in the isSelected map keyed by position, with
 * at most one true entry, because every toggle clears the map first. Taps are ignored unless
 * isClick is true, and an amount is accepted only if it does not exceed currMoney.
 */
package com.meldetor.fyq.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meldetor.fyq.R;
import com.meldetor.fyq.dialog.WithdrawalsOrRechargeDialog;
import com.meldetor.fyq.tools.DebugUtility;
import com.meldetor.fyq.tools.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RechargeListAdapter extends BaseAdapter {

	// 上下文对象
	private Context context;
	// list数据
	private ArrayList<Integer> money;
	// 布局填充器
	private LayoutInflater inflater;
	// holder对象
	private ViewHolder holder = null;
	// 控制按钮是否点击
	public boolean isClick = false;
	// 接收当前的钱数
	private String currMoney;
	// 点击点击后的监听
	private OnRechargeListClickListener listener;

	public RechargeListAdapter(Context context, ArrayList<Integer> money, String currMoney) {
		this.context = context;
		this.money = money;
		this.currMoney = currMoney;
		inflater = LayoutInflater.from(context);
		if (isSelected != null) {
			isSelected = null;
		}
		// The map starts with one false entry for each amount present at construction.
		isSelected = new HashMap<Integer, Boolean>();
		for (int i = 0; i < money.size(); i++) {
			isSelected.put(i, false);
		}

	}

	@Override
	public int getCount() {
		return money == null ? 0 : money.size();
	}

	@Override
	public Object getItem(int position) {
		return money.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.activity_recharge_listitem, null);
			holder.tv_recharge_item_money = (TextView) convertView.findViewById(R.id.tv_recharge_item_money);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 获取充值的金钱
		holder.tv_recharge_item_money.setText(String.valueOf(money.get(position)) + context.getResources().getString(R.string.yuan));

		// 点击之后改变颜色
		if (isSelected != null && isSelected.size() > 0) {
			DebugUtility.showLog("isSelected:" + isSelected.toString());
			for (int i = 0; i < isSelected.size(); i++) {
				// Selected rows get the main color and the selected border; other rows get the
				// normal color and border.
				if (isSelected.get(position)) {
					holder.tv_recharge_item_money.setTextColor(context.getResources().getColor(R.color.main_color));
					holder.tv_recharge_item_money.setBackground(context.getResources().getDrawable(R.drawable.withdrawals_item_selected_border));
				} else {
					holder.tv_recharge_item_money.setTextColor(context.getResources().getColor(R.color.home_profit_color));
					holder.tv_recharge_item_money.setBackground(context.getResources().getDrawable(R.drawable.withdrawals_item_normal_border));
				}
			}
		}

		// With isClick false this gray overrides the text color just set, while the border stays.
		if (!isClick) {
			// 默认灰色
			holder.tv_recharge_item_money.setTextColor(context.getResources().getColor(R.color.recharge_item_gray));
		}

		// ListView的item的点击
		convertView.setOnClickListener(new View.OnClickListener() {
			private boolean checked;

			@Override
			public void onClick(View v) {
				if (isClick) {
					DebugUtility.showLog("currMoney:" + currMoney + "money:" + money.get(position));
					// currMoney must parse as a float. With "50", a 30 amount goes on to
					// selection, while a 100 amount shows the not-enough-balance toast.
					if (currMoney != null && Float.parseFloat(currMoney) >= Float.parseFloat("" + money.get(position))) {
						// checked becomes the opposite of the row's current state, so a second tap
						// on a selected row deselects it.
						if (!isSelected.get(position)) {
							checked = true;
						} else {
							checked = false;
						}
						clearCurrSelected(); // 先清除position位置的选择
						isSelected.put(position, checked);
						notifyDataSetChanged();
						if (!checked) {
							return;// 取消选择时不弹出
						}
						// The dialog title is the recharge string, and its message is the amount
						// label, then the amount, then the yuan unit.
						WithdrawalsOrRechargeDialog.showSheet(context, new WithdrawalsOrRechargeDialog.OnActionSheetSelected() {

							@Override
							public void onClick(int whichButton, String pwd) {
								switch (whichButton) {
								// Button 0 clears every selection.
								case 0:
									if (!isSelected.get(position)) {
										checked = true;
									} else {
										checked = false;
									}
									clearCurrSelected(); // 先清除position位置的选择
									break;
								case 1: // 确定
									// Button 1 needs a password of 6 to 16 characters; an empty or
									// out-of-range one only shows a toast and leaves the selection
									// in place.
									if (pwd.length() <= 0) {
										ToastUtils.showToast(context.getApplicationContext(), context.getResources().getString(R.string.input_password_hint));
										break;
									}
									if (pwd.length() < 6 | pwd.length() > 16) {
										ToastUtils.showToast(context.getResources().getString(R.string.input_password16));
										break;
									}
									clearCurrSelected(); // 先清除position位置的选择
									// The listener must have been set through
									// setOnRechargeListClickListener before a confirm reaches this
									// call.
									listener.getRechargeInfo(money.get(position), pwd);
									break;
								default:
									break;
								}
							}
						}, null, context.getResources().getString(R.string.recharge), (context.getResources().getString(R.string.recharge_amount)) + money.get(position) + context.getResources().getString(R.string.yuan));
					} else {
						ToastUtils.showToast(context,"余额不足以兑换");
						return;
					}
				}
			}
		});
		return convertView;
	}

	// 设置当前金额
	public void setCurrMoney(String currMoney) {
		// Does not refresh the rows; the new value is used by the next tap's balance check.
		this.currMoney = currMoney;
	}

	// 接口
	public interface OnRechargeListClickListener {
		void getRechargeInfo(int money, String password);
	}

	// 设置监听
	public void setOnRechargeListClickListener(OnRechargeListClickListener listener) {
		this.listener = listener;
	}

	// 设置Map集合
	private Map<Integer, Boolean> isSelected;

	// 选择的位置
	private int currPosition;

	// 获取选择的位置
	public int getCurrPosition() {
		// Returns the first selected position, or -1 if none is selected; for example {0:false,
		// 1:true} gives 1. The result is also kept in currPosition.
		for (int i = 0; i < money.size(); i++) {
			if (isSelected.get(i) != null && isSelected.get(i).equals(true)) {
				currPosition = i;
				return currPosition;
			}
		}
		currPosition = -1;
		return currPosition;
	}

	// 清除选择的位置
	public void clearCurrSelected() {
		// Sets every flag to false rather than removing keys, so the map keeps one entry per
		// position.
		for (Integer p : isSelected.keySet()) {
			isSelected.put(p, false);
		}
		notifyDataSetChanged();
	}

	// ViewHolder类
	static class ViewHolder {
		// 充值条目金钱
		private TextView tv_recharge_item_money;
	}
}
