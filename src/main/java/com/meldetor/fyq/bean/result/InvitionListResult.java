/*
 * A reply listing invited users, each with a bonus string, a mobile number, a creation time and an
 * avatar URL.
 */
package com.meldetor.fyq.bean.result;

import com.meldetor.fyq.bean.model.Result;

import java.util.ArrayList;

/**
 * 邀请列表
 */
public class InvitionListResult extends Result {
	private ArrayList<Data> data;

	/**
	 * True when the list is missing or has no entries, so one call covers both cases.
	 */
	public boolean isEmpty() {
		return data == null || data.size() == 0;
	}

	public ArrayList<Data> getData() {
		return data;
	}

	public static class Data {
		private String bonus;
		private String mobile;
		private long create_time;// 秒
		private String avatar;

		public String getBonus() {
			return bonus;
		}

		public String getMobile() {
			return mobile;
		}

		public long getCreate_time() {
			return create_time;
		}

		public String getAvatar() {
			return avatar;
		}
	}
}
