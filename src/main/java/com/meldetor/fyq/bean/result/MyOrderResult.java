/*
 * A reply listing orders, each with an image, title, numeric amount, expiry flag, message and
 * order page URL.
 */
package com.meldetor.fyq.bean.result;

import com.meldetor.fyq.bean.model.Result;

import java.util.ArrayList;

/**
 * 我的订单
 */
public class MyOrderResult extends Result {
	private ArrayList<Data> data;

	/**
	 * True when no list came back or the list is empty.
	 */
	public boolean isEmpty() {
		return data == null || data.size() == 0;
	}

	public ArrayList<Data> getData() {
		return data;
	}

	public static class Data {
		private String _id;
		private String headimg;
		private String title;
		/**
		 * This is held as a double, so a value such as 1.5 keeps its fraction.
		 */
		private double lbl_hbnum;
		private int expired;// 0未过期
		private String msg;
		private String order_url;

		public String get_id() {
			return _id;
		}

		public String getHeadimg() {
			return headimg;
		}

		public String getTitle() {
			return title;
		}

		public double getLbl_hbnum() {
			return lbl_hbnum;
		}

		public int getExpired() {
			return expired;
		}

		public String getMsg() {
			return msg;
		}

		public String getOrder_url() {
			return order_url;
		}
	}
}
