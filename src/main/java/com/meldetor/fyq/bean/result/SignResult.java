/*
 * A reply whose data holds the reward money. isEmpty checks only that data is present.
 */
package com.meldetor.fyq.bean.result;

import com.meldetor.fyq.bean.model.Result;

public class SignResult extends Result {
	private Data data;

	public boolean isEmpty() {
		return data == null;
	}

	public Data getData() {
		return data;
	}

	public static class Data {
		private String money;// 签到奖励

		public String getMoney() {
			return money;
		}
	}
}
