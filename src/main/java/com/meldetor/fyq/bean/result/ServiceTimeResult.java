/*
 * Holds a result with three parts: a Data with a single timestamp, a Config of notice,
 * registration, share and download settings, and a Links group of named link strings.
 * ServiceTimeResult extends Result and adds only getters and setters for the three parts, each
 * null until set. The nested classes are non-static inner classes, so each needs an enclosing
 * ServiceTimeResult instance to be created.
 */
package com.meldetor.fyq.bean.result;

import com.meldetor.fyq.bean.model.Result;

public class ServiceTimeResult extends Result {
	private Data data;
	private Config config;
	private Links links;
	

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	public Config getConfig() {
		return config;
	}

	public void setConfig(Config config) {
		this.config = config;
	}


	public Links getLinks() {
		return links;
	}

	public void setLinks(Links links) {
		this.links = links;
	}

	public class Data {
		/**
		 * A long that reads 0 until set, so an unfilled Data and a zero timestamp look alike.
		 */
		private long timestamp;

		public long getTimestamp() {
			return timestamp;
		}

		public void setTimestamp(long timestamp) {
			this.timestamp = timestamp;
		}

	}

	public class Config {
		private String center_notice;
		private String reg_link;
		/**
		 * share_type and reg_type are plain ints with no range check; unset, they read 0.
		 */
		private int share_type;
		private int reg_type;
		private String down_link;
		private String down_link_uc;
		
	

		/**
		 * The down_link_uc accessors come before the others but behave the same as those for
		 * down_link.
		 */
		public String getDown_link_uc() {
			return down_link_uc;
		}

		public void setDown_link_uc(String down_link_uc) {
			this.down_link_uc = down_link_uc;
		}

		public String getCenter_notice() {
			return center_notice;
		}

		public void setCenter_notice(String center_notice) {
			this.center_notice = center_notice;
		}

		public String getReg_link() {
			return reg_link;
		}

		public void setReg_link(String reg_link) {
			this.reg_link = reg_link;
		}

		public int getShare_type() {
			return share_type;
		}

		public void setShare_type(int share_type) {
			this.share_type = share_type;
		}

		public int getReg_type() {
			return reg_type;
		}

		public void setReg_type(int reg_type) {
			this.reg_type = reg_type;
		}

		public String getDown_link() {
			return down_link;
		}

		public void setDown_link(String down_link) {
			this.down_link = down_link;
		}

	}

	public class Links {
		/**
		 * Each link is a plain String, null until set, with no format check.
		 */
		private String about;
		private String help;
		private String inviterules;
		private String moneyway;
		private String agreement;
		
		
		

		public String getAbout() {
			return about;
		}

		public void setAbout(String about) {
			this.about = about;
		}

		public String getHelp() {
			return help;
		}

		public void setHelp(String help) {
			this.help = help;
		}

		public String getInviterules() {
			return inviterules;
		}

		public void setInviterules(String inviterules) {
			this.inviterules = inviterules;
		}

		public String getMoneyway() {
			return moneyway;
		}

		public void setMoneyway(String moneyway) {
			this.moneyway = moneyway;
		}

		public String getAgreement() {
			return agreement;
		}

		public void setAgreement(String agreement) {
			this.agreement = agreement;
		}

	}

}
