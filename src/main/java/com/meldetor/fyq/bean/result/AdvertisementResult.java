/*
 * A reply holding a list of article entries, each with an image, title, time window, hot count,
 * and Android view and share links.
 */
package com.meldetor.fyq.bean.result;

import com.meldetor.fyq.bean.model.Result;

import java.util.ArrayList;

/**
 * 收藏的文章列表
 */
public class AdvertisementResult extends Result {
	private ArrayList<Data> data;

	/**
	 * True when the list is absent or has no entries, so callers can show an empty state without a
	 * separate null check.
	 */
	public boolean isEmpty() {
		return data == null || data.size() == 0;
	}

	public ArrayList<Data> getData() {
		return data;
	}

	/**
	 * This class has only getters, and nothing here sets its fields.
	 */
	public static class Data {
		private String _id;
		private String headimg;
		private String title;
		private long start_time;// 秒
		private long end_time;
		private int hot_num;
		private String view_link_android;
		private String share_link_android;

		public String get_id() {
			return _id;
		}

		public String getHeadimg() {
			return headimg;
		}

		public String getTitle() {
			return title;
		}

		public long getStart_time() {
			return start_time;
		}

		public long getEnd_time() {
			return end_time;
		}

		public int getHot_num() {
			return hot_num;
		}

		public String getView_link_android() {
			return view_link_android;
		}

		public String getShare_link_android() {
			return share_link_android;
		}
	}
}
