/*
 * Passes the context, the download link and a fixed download-progress text to DownLoadManager, and
 * adds nothing of its own.
 */
package com.meldetor.fyq.tools;

import android.content.Context;

/**
 * 版本更新：下载新版安装包并安装
 */
public class UpdateManager extends DownLoadManager {
	public UpdateManager(Context context, String downlink) {
		super(context, downlink, "正在下载新版本");
	}
}
