/*
 * A reply listing messages, each with a title, content, creation time and link.
 */
package com.meldetor.fyq.bean.result;

import com.meldetor.fyq.bean.model.Result;

import java.util.ArrayList;

/**
 * 消息中心
 */
public class MessageListResult extends Result {
	private ArrayList<Data> data;

	/**
	 * A null list counts the same as an empty one, so callers need only one check.
	 */
	public boolean isEmpty() {
		return data == null || data.size() == 0;
	}

	public ArrayList<Data> getData() {
		return data;
	}

	public static class Data {
		private String title;
		private String content;
		private long create_time;// 秒
		private String link;

		public String getTitle() {
			return title;
		}

		public String getContent() {
			return content;
		}

		public long getCreate_time() {
			return create_time;
		}

		public String getLink() {
			return link;
		}
	}
}
