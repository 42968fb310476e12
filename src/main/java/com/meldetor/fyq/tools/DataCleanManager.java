/*
 * Reports and clears the app's internal and external cache directories. Size is summed recursively
 * over both and shown in megabytes; clearing empties both but keeps the directories themselves.
 */
package com.meldetor.fyq.tools;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 应用缓存(内部和外部缓存目录)的大小与清理
 */
public class DataCleanManager {

	/** 缓存大小，如 "1.25M"，无缓存为 "0.00M" */
	public static String getTotalCacheSize(Context context) {
		long size = getSize(context.getCacheDir()) + getSize(context.getExternalCacheDir());
		// Example: 1,310,720 bytes divided by 1,048,576 is 1.25; rounded half up to two places,
		// that gives 1.25M.
		return BigDecimal.valueOf(size).divide(BigDecimal.valueOf(1024 * 1024), 2, RoundingMode.HALF_UP).toPlainString() + "M";
	}

	public static void clearAllCache(Context context) {
		delete(context.getCacheDir());
		delete(context.getExternalCacheDir());
	}

	private static long getSize(File file) {
		if (file == null) {
			return 0;
		}
		File[] children = file.listFiles();
		// listFiles gives null for a plain file, so its own length counts; a null directory, such
		// as a missing external cache, counts as zero.
		if (children == null) {
			return file.length();
		}
		long size = 0;
		for (File child : children) {
			size += getSize(child);
		}
		return size;
	}

	/** 删除目录下的所有内容(保留目录本身) */
	private static void delete(File dir) {
		File[] children = dir == null ? null : dir.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
				// Children are emptied first, because a directory can be deleted only once it is
				// empty.
				child.delete();
			}
		}
	}
}
