/*
 * Shared constants: the external storage root used for saved pictures, and the two home page tab
 * titles in tab order.
 */
package com.meldetor.fyq.config;

import android.os.Environment;

public class Config {
	/** 图片保存根目录(外部存储) */
	public static final String SAVE_PIC_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
	/** 首页标签：0精选文章，1封面文章 */
	public static final String[] TITLES = { "精选文章", "封面文章" };
}
