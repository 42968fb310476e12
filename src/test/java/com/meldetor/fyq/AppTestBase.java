package com.meldetor.fyq;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Picture;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.meldetor.fyq.activity.HomeActivity;
import com.meldetor.fyq.activity.LoginActivity;
import com.meldetor.fyq.activity.SplashActivity;
import com.meldetor.fyq.config.MyApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** Starts the backend's replacement for each test and points the app's http proxy setting at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected static final String MOBILE = "13800138000", PASSWORD = "secret123", API = "http://api.example/fyq/";
	protected BackendServer server;

	@Before
	public void startBackend() {
		server = BackendServer.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
	}

	@After
	public void stopBackend() {
		server.stop();
		// the app keeps its last dialog in static fields: close what this test left open while its screens live
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing()) d.dismiss();
		}
	}

	/** Runs the main looper, where the app's network answers arrive, until done holds. */
	protected static void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 15000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Lets the main looper's clock run on, for the app's delayed messages. */
	protected static void idleFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Waits for a toast and returns its text: a plain one's, or the texts in the app's own toast view (ToastUtils). */
	protected static String toast() {
		waitFor(() -> ShadowToast.getLatestToast() != null);
		View v = ShadowToast.getLatestToast().getView();
		String text = v == null ? ShadowToast.getTextOfLatestToast() : texts(v);
		ShadowToast.reset();
		return text;
	}

	/** The texts of a view's TextViews in order (the balance toast has two). */
	private static String texts(View v) {
		if (v instanceof TextView) return ((TextView) v).getText().toString();
		String s = "";
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) s += texts(((ViewGroup) v).getChildAt(i));
		return s;
	}

	/** Creates the activity that the app started next, as the system would. */
	protected static <T extends Activity> T started(Class<T> cls) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (intent == null || !intent.getComponent().getClassName().equals(cls.getName()))
			throw new AssertionError("expected " + cls.getName() + " but got " + intent);
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Opens the app from its launcher (past the first-run guide) and follows it to Home. */
	protected static HomeActivity home() {
		RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).edit()
				.putBoolean("isFirst", false).putBoolean("isguide", true).commit();
		Robolectric.buildActivity(SplashActivity.class).setup();
		waitFor(() -> !MyApplication.instance.user.getString("token", "").isEmpty());
		idleFor(3000);
		return started(HomeActivity.class);
	}

	/** Logs in through the login screen with the given account. */
	protected static void logIn(LoginActivity login, String mobile, String password) {
		type(login, R.id.et_login_phone, mobile);
		type(login, R.id.et_login_password, password);
		click(login, R.id.tv_login);
	}

	/** Opens the app and logs in as a user that the server already has; returns Home, back on the Mine tab. */
	protected HomeActivity homeLoggedIn() {
		server.addUser(MOBILE, PASSWORD);
		home();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		logIn(login, MOBILE, PASSWORD);
		waitFor(MyApplication.instance::isLogin);
		return started(HomeActivity.class);
	}

	/** Logged in, on the Mine tab, its toast cleared. */
	protected HomeActivity loggedIn() {
		HomeActivity home = homeLoggedIn();
		idleFor(100);
		ShadowToast.reset();
		return home;
	}

	protected static ShadowApplication app() {
		return shadowOf(RuntimeEnvironment.getApplication());
	}

	/** The view with the id in an Activity, Dialog or View. */
	protected static <T extends View> T find(Object in, int id) {
		return in instanceof Activity ? ((Activity) in).findViewById(id) : in instanceof Dialog ? ((Dialog) in).findViewById(id) : ((View) in).findViewById(id);
	}

	protected static void click(Object in, int id) {
		touch(find(in, id));
	}

	/** A finger taps the centre of what shows of the view, through its window's root view: a view with no size, or covered, is not clicked. */
	protected static void touch(View v) {
		View root = v.getRootView();
		for (int frame = 0; frame < 2; frame++) {// frames: views that scroll reach where they are going and settle there
			root.draw(new Picture().beginRecording(root.getWidth(), root.getHeight()));
			idleFor(20);
		}
		Rect at = new Rect();
		if (!v.getGlobalVisibleRect(at)) return;// nothing of it shows
		long t = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at.exactCenterX(), at.exactCenterY(), 0));
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, at.exactCenterX(), at.exactCenterY(), 0));
		idleFor(300);
	}

	/** The row that the list shows for adapter position i. */
	protected static View row(AbsListView lv, int i) {
		waitFor(() -> lv.getChildCount() > i - lv.getFirstVisiblePosition());
		return lv.getChildAt(i - lv.getFirstVisiblePosition());
	}

	/** Clicks a view and returns the toast that follows. */
	protected static String clickToast(Object in, int id) {
		click(in, id);
		return toast();
	}

	protected static String text(Object in, int id) {
		return ((TextView) find(in, id)).getText().toString();
	}

	protected static void type(Object in, int id, String text) {
		((TextView) find(in, id)).setText(text);
	}

	/** Waits for the latest dialog to be showing with the view id and returns it. */
	protected static Dialog dialog(int id) {
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(id) != null);
		return ShadowDialog.getLatestDialog();
	}

	/** Clicks the view of the showing dialog. */
	protected static void tapDialog(int id) {
		click(dialog(id), id);
	}

	protected static String clip() {
		ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
		return cm.getPrimaryClip().getItemAt(0).getText().toString();
	}

	/** Fetches a page through the proxy setting, as the app's web views would. */
	protected static String get(String url) throws IOException {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	/** A finger drags from (x, y0) to (x1, y1) and lets go. */
	protected static void drag(View v, float x, float y0, float x1, float y1) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y0, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, (x + x1) / 2, (y0 + y1) / 2, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, x1, y1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, x1, y1, 0));
	}
}
