/*
 * Gets a picture from the camera or from a content picker using private request codes. On the
 * matching result it writes the picture as a JPEG in the cache directory and hands the file to the
 * caller's Handler as a message with what 3. The caller must forward its onActivityResult
 * arguments here, because only this class knows the request codes.
 */
package com.meldetor.fyq.tools;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 拍照或从相册选取图片，结果存为jpg文件交给Handler(what=3, obj=File)
 */
public class MediaManager {
	private static final int REQUEST_CAMERA = 10;
	private static final int REQUEST_ALBUM = 11;

	public static void getPhotoFromCamera(Activity activity) {
		activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
	}

	public static void getPhotoFromAlbum(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		activity.startActivityForResult(intent, REQUEST_ALBUM);
	}

	public static void onActivityResult(Activity activity, Handler handler, int requestCode, int resultCode, Intent data) {
		if (resultCode != Activity.RESULT_OK || data == null) {
			return;
		}
		try {
			Bitmap bitmap = null;
			// The camera branch reads the small bitmap returned in the data extra, because no
			// output file is given to the capture intent.
			if (requestCode == REQUEST_CAMERA) {
				// 相机返回的缩略图
				bitmap = (Bitmap) data.getExtras().get("data");
			} else if (requestCode == REQUEST_ALBUM && data.getData() != null) {
				InputStream in = activity.getContentResolver().openInputStream(data.getData());
				bitmap = BitmapFactory.decodeStream(in);
				in.close();
			}
			// An unknown request code, a missing content URI or an image that cannot be decoded
			// ends here, and no message is sent.
			if (bitmap == null) {
				return;
			}
			// The current milliseconds give each file a new name, so an earlier result is not
			// overwritten.
			File file = new File(activity.getCacheDir(), "head_" + System.currentTimeMillis() + ".jpg");
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			handler.obtainMessage(3, file).sendToTarget();
		} catch (IOException e) {
			ToastUtils.showToast("图片读取失败");
		}
	}
}
