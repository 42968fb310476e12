/*
 * A reply carrying one page URL beside the shared status and info.
 */
package com.meldetor.fyq.bean.result;

import com.meldetor.fyq.bean.model.Result;

/**
 * 圈子页面地址
 */
public class CrazyCircleResult extends Result {
	private String url;

	public String getUrl() {
		return url;
	}
}
