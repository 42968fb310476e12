package com.meldetor.fyq;

import android.app.Activity;
import android.widget.TextView;

import com.meldetor.fyq.activity.HomeActivity;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Helpers of the account and profile tests. */
abstract class AccountsBase extends AppTestBase {
	/** Waits for a toast of the app's ToastUtils (text in its own view) and returns its text. */
	static String shown() {
		waitFor(() -> ShadowToast.getLatestToast() != null);
		String text = ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast_error)).getText().toString();
		ShadowToast.reset();
		return text;
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Clicks a view of the latest dialog once it shows it. */
	static void tapDialog(int id) {
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(id) != null);
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
	}

	/** Clicks a view and returns the toast that follows. */
	static String click(Activity a, int id) {
		a.findViewById(id).performClick();
		return shown();
	}

	/** Fetches a page or file through the proxy setting, as the app's web views would. */
	static byte[] get(String url) throws IOException {
		try (InputStream in = new URL(url).openConnection().getInputStream()) {
			return in.readAllBytes();
		}
	}

	/** Logged in, on the Mine tab. */
	HomeActivity mine() {
		HomeActivity home = homeLoggedIn();
		idleFor(100);
		ShadowToast.reset();
		return home;
	}
}
