/*
 * A reply with a list of ledger entries, each holding a type code, a description, a signed money
 * string and a time.
 */
package com.meldetor.fyq.bean.result;

import com.meldetor.fyq.bean.model.Result;

import java.util.ArrayList;

/**
 * 收支明细
 */
public class FinancialDetailsResult extends Result {
	private ArrayList<Data> data;

	/**
	 * True when the list is missing or empty.
	 */
	public boolean isEmpty() {
		return data == null || data.size() == 0;
	}

	public ArrayList<Data> getData() {
		return data;
	}

	/**
	 * The amount and the time are both strings, so callers must parse them before doing any
	 * arithmetic.
	 */
	public static class Data {
		private String type;// "1".."19"
		private String content;
		private String money;// 以"-"开头为支出
		private String update_time;// 秒

		public String getType() {
			return type;
		}

		public String getContent() {
			return content;
		}

		public String getMoney() {
			return money;
		}

		public String getUpdate_time() {
			return update_time;
		}
	}
}
