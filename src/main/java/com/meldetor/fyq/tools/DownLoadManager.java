/*
 * Downloads a URL into the app's external files directory while a non-cancelable horizontal dialog
 * shows percent done, then dismisses the dialog and opens the system installer on the file.
 * showDownloadDialog must be called on the UI thread; it creates the dialog and starts a worker
 * thread that runs download. The worker posts every dialog change through a handler on the main
 * looper, because views may be touched only from the UI thread. On an IO error the dialog closes
 * and a failure toast is shown.
 */
package com.meldetor.fyq.tools;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 带进度框下载安装包，完成后打开安装
 */
public class DownLoadManager {
	private final Context context;
	private final String url;
	private final String title;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private ProgressDialog dialog;

	public DownLoadManager(Context context, String url) {
		this(context, url, "正在下载");
	}

	protected DownLoadManager(Context context, String url, String title) {
		this.context = context;
		this.url = url;
		this.title = title;
	}

	public void showDownloadDialog() {
		dialog = new ProgressDialog(context);
		dialog.setTitle(title);
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialog.setMax(100);
		dialog.setCancelable(false);
		dialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				download();
			}
		}).start();
	}

	private void download() {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			long length = conn.getContentLength();
			// The file takes the URL's last path segment as its name; a URL with no path segment
			// falls back to download.apk.
			String name = Uri.parse(url).getLastPathSegment();
			final File file = new File(context.getExternalFilesDir(null), name == null ? "download.apk" : name);
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			long done = 0;
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				done += len;
				// getContentLength is -1 when the server sends no length, and then progress is
				// never updated; example: 524,288 bytes done of 2,097,152 posts 25.
				if (length > 0) {
					final int progress = (int) (done * 100 / length);
					handler.post(new Runnable() {
						@Override
						public void run() {
							dialog.setProgress(progress);
						}
					});
				}
			}
			out.close();
			in.close();
			conn.disconnect();
			// Dismissal and install are posted only after the streams close, so the installer gets
			// the complete file.
			handler.post(new Runnable() {
				@Override
				public void run() {
					dialog.dismiss();
					install(file);
				}
			});
		} catch (IOException e) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					dialog.dismiss();
					ToastUtils.showToast("下载失败,请检查您的网络");
				}
			});
		}
	}

	/** 打开系统安装界面 */
	private void install(File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		// NEW_TASK lets the install screen start from any context passed in, including one that is
		// not an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
