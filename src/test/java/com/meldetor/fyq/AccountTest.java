package com.meldetor.fyq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.meldetor.fyq.activity.HomeActivity;
import com.meldetor.fyq.activity.LoginActivity;
import com.meldetor.fyq.config.MyApplication;

import org.junit.Test;

public class AccountTest extends AppTestBase {
	@Test
	public void logInFromMine() {
		server.addUser(MOBILE, PASSWORD);
		HomeActivity home = home();
		home.findViewById(R.id.ll_tab_mine).performClick();
		idleFor(100);
		home.findViewById(R.id.ll_mine_person).performClick();
		LoginActivity login = started(LoginActivity.class);
		logIn(login, MOBILE, PASSWORD);
		assertEquals("登录成功", toast());
		assertTrue(MyApplication.instance.isLogin());
		started(HomeActivity.class);
	}
}
