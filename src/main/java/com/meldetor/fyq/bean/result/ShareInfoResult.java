/*
 * Holds a result with a count, a Config with one share type int and an Info with title, text,
 * image and share link, and uses isEmpty to decide whether that link is usable.
 */
package com.meldetor.fyq.bean.result;

import com.meldetor.fyq.bean.model.Result;
import com.meldetor.fyq.tools.Tools;

public class ShareInfoResult extends Result {
	private int chages;
	private Config config;
	private Info data;

	public int getChages() {
		return chages;
	}

	public void setChages(int chages) {
		this.chages = chages;
	}

	public Config getConfig() {
		return config;
	}

	public void setConfig(Config config) {
		this.config = config;
	}

	public Info getData() {
		return data;
	}

	public void setData(Info data) {
		this.data = data;
	}

	/**
	 * True when data is null, when Tools.isEmpty reports the link empty, or when the link lacks an
	 * http prefix; short-circuiting keeps the later tests from running on a null data. Example: a
	 * link starting with https passes, since it begins with http.
	 */
	public boolean isEmpty() {
		return data == null || Tools.isEmpty(data.getShare_link_android())
				|| !data.getShare_link_android().startsWith("http");
	}

	public class Info {
		private String headimg;
		private int is_over;
		private String title;
		private String info;
		private String share_link_android;

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getHeadimg() {
			return headimg;
		}

		public void setHeadimg(String headimg) {
			this.headimg = headimg;
		}

		public int getIs_over() {
			return is_over;
		}

		public void setIs_over(int is_over) {
			this.is_over = is_over;
		}

		public String getInfo() {
			return info;
		}

		public void setInfo(String info) {
			this.info = info;
		}

		public String getShare_link_android() {
			return share_link_android;
		}

		public void setShare_link_android(String share_link_android) {
			this.share_link_android = share_link_android;
		}

	}

	public class Config {
		private int share_type_and;

		public int getShare_type_and() {
			return share_type_and;
		}

		public void setShare_type_and(int share_type_and) {
			this.share_type_and = share_type_and;
		}

	}

}
