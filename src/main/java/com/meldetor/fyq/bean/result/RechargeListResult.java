/*
 * A reply with one data object, not a list: the selectable amounts as integers, a balance string
 * and a region label.
 */
package com.meldetor.fyq.bean.result;

import com.meldetor.fyq.bean.model.Result;

import java.util.ArrayList;

/**
 * 充值/提现金额列表和余额
 */
public class RechargeListResult extends Result {
	/**
	 * This is a single object, and getData returns null if the reply had none.
	 */
	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {
		private ArrayList<Integer> money;// 可选金额
		private String sum_money;// 余额
		private String home;// 号码归属

		public ArrayList<Integer> getMoney() {
			return money;
		}

		public String getSum_money() {
			return sum_money;
		}

		public String getHome() {
			return home;
		}
	}
}
