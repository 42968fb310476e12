/*
 * Lists fixed withdrawal amounts, highlights at most one of them, and on a tap opens a password
 * dialog whose accepted password goes to the registered listener together with the amount.
 * Selection lives in isSelected, keyed by list index and filled with false for every index at
 * construction. clearCurrSelected resets all entries and refreshes the list, and getCurrPosition
 * reports the first selected index. A tap only proceeds when a pay account is stored in the user
 * preferences and the balance string currMoney, updatable through setCurrMoney, is at least the
 * tapped amount.
 */
package com.meldetor.fyq.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meldetor.fyq.R;
import com.meldetor.fyq.config.MyApplication;
import com.meldetor.fyq.dialog.WithdrawalsOrRechargeDialog;
import com.meldetor.fyq.tools.DebugUtility;
import com.meldetor.fyq.tools.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class WithdrawalsListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<Integer> money;
	private Map<Integer, Boolean> isSelected;
	private String currMoney;
	private int currPosition;

	private OnWithdrawalsListClickListener listener;

	public WithdrawalsListAdapter(Context context, ArrayList<Integer> money,
			String currMoney) {
		this.context = context;
		this.money = money;
		this.currMoney = currMoney;
		inflater = LayoutInflater.from(context);
		if (isSelected != null) {
			isSelected = null;
		}
		// Keys cover only the indices present at construction. getView and the click handler unbox
		// isSelected.get(position), so money is expected not to grow afterwards.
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
		ViewHolder holder = null;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.activity_withdrawals_listitem,
					null);

			// The holder caches the lookup so recycled rows skip findViewById.
			holder.tv_withdrawals_item_money = (TextView) convertView
					.findViewById(R.id.tv_withdrawals_item_money);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The label is the amount followed by the currency string resource; 100 becomes "100" plus
		// that resource text.
		holder.tv_withdrawals_item_money.setText(money.get(position) + context.getResources().getString(R.string.yuan));
		
		if (isSelected != null && isSelected.size() > 0) {
			DebugUtility.showLog("isSelected:" + isSelected.toString());
			for (int i = 0; i < isSelected.size(); i++) {
				// Styling depends only on this row's flag: a selected row gets the main colour and
				// the selected border, any other row the normal colour and border.
				if (isSelected.get(position)) {
					holder.tv_withdrawals_item_money.setTextColor(context
							.getResources().getColor(R.color.main_color));
					holder.tv_withdrawals_item_money.setBackground(context
							.getResources().getDrawable(
									R.drawable.withdrawals_item_selected_border));
				} else {
					holder.tv_withdrawals_item_money.setTextColor(context
							.getResources().getColor(R.color.home_profit_color));
					holder.tv_withdrawals_item_money.setBackground(context
							.getResources().getDrawable(
									R.drawable.withdrawals_item_normal_border));
				}
			}

		}

		convertView.setOnClickListener(new View.OnClickListener() {
			
			// Created anew on each binding. It holds the toggle result computed on tap, which the
			// dialog callback can also overwrite.
			private boolean checked;

			@Override
			public void onClick(View v) {
				// Withdrawal needs a non-empty "pay_account" in userInfoSp; without one only a
				// prompt toast is shown.
				if (!TextUtils.isEmpty(MyApplication.instance.userInfoSp.getString("pay_account",
						""))) {
					DebugUtility.showLog("currMoney:" + currMoney + "money:" + money.get(position));
					// Both sides are parsed as floats: with a balance of "150.5", tapping 100
					// proceeds and tapping 200 shows the insufficient-balance toast. A non-numeric
					// currMoney makes parseFloat throw.
					if (currMoney != null && Float.parseFloat(currMoney) >= Float.parseFloat(money.get(position) + "")) {
						// A tap toggles: tapping the already selected amount deselects it.
						if (!isSelected.get(position)) {
							checked = true;
						} else {
							checked = false;
						}
						// Clearing before setting keeps at most one amount selected.
						clearCurrSelected();
						isSelected.put(position, checked);
						notifyDataSetChanged();
						// A deselecting tap ends here without opening the dialog.
						if (!checked) {
							return;// 取消选择时不弹出
						}
						WithdrawalsOrRechargeDialog.showSheet(context, new WithdrawalsOrRechargeDialog.OnActionSheetSelected() {

							@Override
							public void onClick(int whichButton, String pwd) {
								switch (whichButton) {
								// Button 0 ends with every row deselected.
								case 0:
									if (!isSelected.get(position)) {
										checked = true;
									} else {
										checked = false;
									}
									clearCurrSelected();

									break;
								case 1:
									if (pwd.length() > 0) {
										// The password must be 6 to 16 characters inclusive. A
										// length of 5 or 17 shows the toast and leaves the
										// selection as it is.
										if (pwd.length() < 6 | pwd.length() > 16) {
											ToastUtils
													.showToast(context.getResources().getString(
															R.string.input_password16));
											return;
										}
										clearCurrSelected();
										// The listener must have been set beforehand; it receives
										// the integer amount and the entered password.
										listener.getWithdrawalsInfo(
												money.get(position), pwd);

									} else {
										ToastUtils.showToast(
											context.getApplicationContext(),
												context.getResources().getString(R.string.input_password_hint));
									}
								}
							}
						}, null, context.getResources().getString(
								R.string.withdrawals),
								context.getResources().getString(R.string.cash_withdrawal_amount)
										+ money.get(position)
										+ context.getResources().getString(R.string.yuan));

					}else{
						ToastUtils.showToast(context, "余额不足以提现");
						return;
					}

				} else {
					ToastUtils.showToast(context.getResources().getString(R.string.withdrawals_prompt));
				}
			}
			
		});
		
		return convertView;
	}

	static class ViewHolder {
		private TextView tv_withdrawals_item_money;
	}

	public void setCurrMoney(String currMoney) {
		this.currMoney = currMoney;
	}
	
	public void setOnWithdrawalsListClickListener(OnWithdrawalsListClickListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Scans indices in order and caches the first selected one in currPosition. Returns -1 when
	 * nothing is selected.
	 */
	public int getCurrPosition() {
		for (int i = 0; i < money.size(); i++) {
			if (isSelected.get(i) != null && isSelected.get(i).equals(true)) {
				currPosition = i;
				return currPosition;
			}
		}
		return -1;
	}
	
	/**
	 * Sets every flag to false without removing keys, so later lookups by index still find a
	 * value.
	 */
	public void clearCurrSelected() {
		for (Integer p : isSelected.keySet()) {
			isSelected.put(p, false);
		}
		notifyDataSetChanged();
	}

	public interface OnWithdrawalsListClickListener {
		public void getWithdrawalsInfo(int money, String pwd);
	}

}
