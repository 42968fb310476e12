package com.meldetor.fyq;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.meldetor.fyq.activity.HomeActivity;

import org.robolectric.shadows.ShadowToast;

/** Helpers of the account and profile tests. */
abstract class AccountsBase extends AppTestBase {
	/** Waits for a toast of the app's ToastUtils (text in its own view) and returns its text. */
	static String shown() {
		waitFor(() -> ShadowToast.getLatestToast() != null);
		Toast t = ShadowToast.getLatestToast();
		ShadowToast.reset();
		View v = t.getView();
		return v == null ? ShadowToast.getTextOfLatestToast() : ((TextView) v.findViewById(R.id.tv_toast_error)).getText().toString();
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Clicks a view and returns the toast that follows. */
	static String click(Activity a, int id) {
		a.findViewById(id).performClick();
		return shown();
	}

	/** Logged in, on the Mine tab. */
	HomeActivity mine() {
		HomeActivity home = homeLoggedIn();
		idleFor(100);
		return home;
	}
}
