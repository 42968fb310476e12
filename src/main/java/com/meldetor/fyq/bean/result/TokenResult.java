/*
 * A reply whose data object carries one token string, which MyApplication.saveToken stores.
 */
package com.meldetor.fyq.bean.result;

import com.meldetor.fyq.bean.model.Result;

public class TokenResult extends Result {
	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {
		private String token;

		public String getToken() {
			return token;
		}
	}
}
