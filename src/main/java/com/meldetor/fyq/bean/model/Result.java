/*
 * Base class for the reply types. Subclasses add a data field beside status and info, and setInfo
 * lets a caller replace the message text.
 */
package com.meldetor.fyq.bean.model;

/**
 * 接口返回的公共部分：status 200 为成功，info 为提示信息
 */
public class Result {
	private int status;
	private String info;

	public int getStatus() {
		return status;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}
}
