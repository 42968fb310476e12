// Stand-in for the photo selector library's CommonUtils (com.photoselector.util): only launchActivityForResult.
package com.photoselector.util;

import android.app.Activity;
import android.content.Intent;

public class CommonUtils {

	public static void launchActivityForResult(Activity activity, Intent intent, int requestCode) {
		activity.startActivityForResult(intent, requestCode);
	}
}
