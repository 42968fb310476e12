/*
 * A parsed configuration reply: candidate API base addresses, a notice, the current and minimum
 * major and minor versions, the update type, a message, a download link and a notes URL.
 */
package com.meldetor.fyq.bean.result;

import java.util.ArrayList;

/**
 * 配置文件：接口地址列表、公告和版本信息(不带status，不是Result)
 */
public class BaseUrlResult {
	private ArrayList<String> domain;
	private String msg;// 公告
	/**
	 * The versions are strings. Comparing them needs numeric parsing, because as text "10" sorts
	 * before "9".
	 */
	private String major;
	private String minor;
	private String min_major;
	private String min_minor;
	private String type;// 0提示 1可选更新 2强制更新
	private String info;
	private String downlink;// 安装包地址
	private String url;// 更新说明

	public ArrayList<String> getDomain() {
		return domain;
	}

	public String getMsg() {
		return msg;
	}

	public String getMajor() {
		return major;
	}

	public String getMinor() {
		return minor;
	}

	public String getMin_major() {
		return min_major;
	}

	public String getMin_minor() {
		return min_minor;
	}

	public String getType() {
		return type;
	}

	public String getInfo() {
		return info;
	}

	public String getDownlink() {
		return downlink;
	}

	public String getUrl() {
		return url;
	}
}
