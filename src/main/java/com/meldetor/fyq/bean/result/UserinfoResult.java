/*
 * A reply with a user profile: nickname, sex as an int, mobile, payment account and avatar.
 */
package com.meldetor.fyq.bean.result;

import com.meldetor.fyq.bean.model.Result;

public class UserinfoResult extends Result {
	private Data data;

	public Data getData() {
		return data;
	}

	/**
	 * This class has only getters, so a profile read from the reply cannot be edited in place.
	 */
	public static class Data {
		private String nickname;
		private int sex;// 0男 1女
		private String mobile;
		private String pay_account;
		private String avatar;

		public String getNickname() {
			return nickname;
		}

		public int getSex() {
			return sex;
		}

		public String getMobile() {
			return mobile;
		}

		public String getPay_account() {
			return pay_account;
		}

		public String getAvatar() {
			return avatar;
		}
	}
}
