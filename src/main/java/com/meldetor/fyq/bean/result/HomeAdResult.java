/*
 * A reply with banner items, each holding an image URL, a target URL and a title. It has no
 * isEmpty check, so getData may return null.
 */
package com.meldetor.fyq.bean.result;

import com.meldetor.fyq.bean.model.Result;

import java.util.ArrayList;

/**
 * 首页广告条
 */
public class HomeAdResult extends Result {
	private ArrayList<Data> data;

	public ArrayList<Data> getData() {
		return data;
	}

	public static class Data {
		private String img;
		private String url;
		private String title;

		public String getImg() {
			return img;
		}

		public String getUrl() {
			return url;
		}

		public String getTitle() {
			return title;
		}
	}
}
