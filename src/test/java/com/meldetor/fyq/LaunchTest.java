package com.meldetor.fyq;

import static org.junit.Assert.assertNotNull;

import com.meldetor.fyq.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	@Test
	public void launcherOpens() {
		SplashActivity a = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertNotNull(a);
	}
}
