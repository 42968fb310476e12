/*
 * A reply with ranking rows: avatar URL, user name, and summed money as a double.
 */
package com.meldetor.fyq.bean.result;

import com.meldetor.fyq.bean.model.Result;

import java.util.ArrayList;

/**
 * 收入排行
 */
public class RankingListResult extends Result {
	private ArrayList<Data> data;

	/**
	 * A null list and an empty list both count as empty.
	 */
	public boolean isEmpty() {
		return data == null || data.size() == 0;
	}

	public ArrayList<Data> getData() {
		return data;
	}

	public static class Data {
		private String avatar;
		private String username;
		private double sum_money;

		public String getAvatar() {
			return avatar;
		}

		public String getUsername() {
			return username;
		}

		public double getSum_money() {
			return sum_money;
		}
	}
}
