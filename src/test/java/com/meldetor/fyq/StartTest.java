package com.meldetor.fyq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.meldetor.fyq.activity.GuideActivity;
import com.meldetor.fyq.activity.HomeActivity;
import com.meldetor.fyq.activity.SplashActivity;
import com.meldetor.fyq.config.MyApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppTestBase {
	@Test
	public void firstRunGoesThroughGuideToHome() {
		Robolectric.buildActivity(SplashActivity.class).setup();
		GuideActivity guide = started(GuideActivity.class);
		guide.findViewById(R.id.tv_guide_start).performClick();
		assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).getBoolean("isFirst", true));
		started(SplashActivity.class);
		waitFor(() -> !MyApplication.instance.user.getString("token", "").isEmpty());
		idleFor(3000);
		HomeActivity home = started(HomeActivity.class);
		assertEquals("http://api.example/fyq/", MyApplication.instance.domain.getString("domain", ""));
	}
}
