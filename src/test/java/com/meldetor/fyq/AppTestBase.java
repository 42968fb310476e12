package com.meldetor.fyq;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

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
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** Starts the backend's replacement for each test and points the app's http proxy setting at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected static final String MOBILE = "13800138000", PASSWORD = "secret123";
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

	/** Waits for a toast and returns its text. */
	protected static String toast() {
		waitFor(() -> ShadowToast.getLatestToast() != null);
		String text = ShadowToast.getTextOfLatestToast();
		ShadowToast.reset();
		return text;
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
		((EditText) login.findViewById(R.id.et_login_phone)).setText(mobile);
		((EditText) login.findViewById(R.id.et_login_password)).setText(password);
		login.findViewById(R.id.tv_login).performClick();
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
}
