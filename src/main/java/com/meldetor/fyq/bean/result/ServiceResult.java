/*
 * A reply listing service entries, which ServiceGridAdapter displays and acts on according to each
 * entry's type.
 */
package com.meldetor.fyq.bean.result;

import com.meldetor.fyq.bean.model.Result;

import java.util.ArrayList;

/**
 * 服务列表
 */
public class ServiceResult extends Result {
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

	public static class Data {
		private String title;
		private String img;// 图标
		private String url;
		private String type;// 1邀请 2排行 其他为网页

		public String getTitle() {
			return title;
		}

		/**
		 * The getter name differs from the field: getIcon returns img.
		 */
		public String getIcon() {
			return img;
		}

		public String getUrl() {
			return url;
		}

		public String getType() {
			return type;
		}
	}
}
