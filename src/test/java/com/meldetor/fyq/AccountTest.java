/*
 * Robolectric tests of the account flows, driven through the real screens against the server
 * object from AppTestBase. They cover logging in from the Mine tab, registering with an SMS code
 * and the agreement checkbox, reading the agreement page, resetting and changing the password,
 * logging out, and the field checks and server errors each form reports. Each step acts on a view
 * id and compares the resulting toast or text with the exact Chinese message, so changing a
 * message or id in the app breaks these tests. Success is confirmed by logging in with the new
 * credentials.
 */
package com.meldetor.fyq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.meldetor.fyq.activity.ForgetPasswordActivity;
import com.meldetor.fyq.activity.HomeActivity;
import com.meldetor.fyq.activity.LoginActivity;
import com.meldetor.fyq.activity.ModifyPasswordOldActivity;
import com.meldetor.fyq.activity.ModifyPasswordPhoneActivity;
import com.meldetor.fyq.activity.PersonInformationActivity;
import com.meldetor.fyq.activity.RegisterActivity;
import com.meldetor.fyq.activity.ServiceAgreementActivity;
import com.meldetor.fyq.activity.SettingActivity;
import com.meldetor.fyq.config.MyApplication;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AccountTest extends AppTestBase {
	/**
	 * Second mobile number, never added with addUser, so it stands for an unregistered account
	 * until a test registers it.
	 */
	private static final String OTHER = "13900139000";

	/** Home, Mine tab, logged out: the profile row opens the login screen. */
	private LoginActivity loginScreen() {
		HomeActivity home = home();
		click(home, R.id.ll_tab_mine);
		idleFor(100);
		click(home, R.id.ll_mine_person);
		return started(LoginActivity.class);
	}

	/**
	 * Logs in on a newly built LoginActivity, apart from any screen already open, and returns the
	 * toast, so callers can assert success or the exact error.
	 */
	private static String logInAs(String mobile, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		logIn(login, mobile, password);
		return toast();
	}

	/** Mine, profile, modify-password row, then the dialog's choice. */
	private void modifyPassword(int choice) {
		click(loggedIn(), R.id.ll_mine_person);
		click(started(PersonInformationActivity.class), R.id.rl_modify_password);
		tapDialog(choice);
	}

	@Test
	public void logInFromMine() {
		// The user must be added first, or the login gets the unregistered-account answer that the
		// field-check test expects for OTHER.
		server.addUser(MOBILE, PASSWORD);
		logIn(loginScreen(), MOBILE, PASSWORD);
		assertEquals("登录成功", toast());
		// The mobile stored in userInfoSp shows that the login was saved, not only announced by a
		// toast.
		assertEquals(MOBILE, MyApplication.instance.userInfoSp.getString("mobile", ""));
		HomeActivity home = started(HomeActivity.class);
		idleFor(100);
		// The check runs through waitFor rather than once, which allows the label to change after
		// the screen opens.
		waitFor(() -> text(home, R.id.tv_mine_name).equals("未填写昵称"));
	}

	@Test
	public void registerWithSmsCodeAndAgreement() {
		click(loginScreen(), R.id.tv_register);
		RegisterActivity reg = started(RegisterActivity.class);
		type(reg, R.id.et_register_phone, OTHER);
		assertEquals("验证码发送成功", clickToast(reg, R.id.tv_register_send_code));
		// (59s) right after sending shows that the countdown has started; idling 60000 ms must
		// bring the original label back.
		assertEquals("(59s)", text(reg, R.id.tv_register_send_code));
		idleFor(60000);
		assertEquals("获取验证码", text(reg, R.id.tv_register_send_code));
		// The code is read from server.smsCode, so the test types the value that was sent to this
		// number.
		type(reg, R.id.et_register_code, "" + server.smsCode(OTHER, "1"));
		type(reg, R.id.et_register_password, "newpass1");
		type(reg, R.id.et_register_repeat_password, "newpass1");
		// The first click unchecks the agreement and the submit is refused; the second click
		// checks it again and registration succeeds.
		click(reg, R.id.iv_service_agreement);
		assertEquals("请先阅读并同意服务协议", clickToast(reg, R.id.tv_register_sure));
		click(reg, R.id.iv_service_agreement);
		assertEquals("注册成功", clickToast(reg, R.id.tv_register_sure));
		idleFor(1000);
		started(LoginActivity.class);
		// Logging in with the new password proves the account was created.
		assertEquals("登录成功", logInAs(OTHER, "newpass1"));
	}

	@Test
	public void readServiceAgreement() throws Exception {
		click(loginScreen(), R.id.tv_register);
		click(started(RegisterActivity.class), R.id.tv_service_agreement);
		ServiceAgreementActivity page = started(ServiceAgreementActivity.class);
		// The WebView's last loaded URL must equal the agreement URL stored in the user
		// preferences; the default - makes a missing value fail.
		String url = shadowOf((WebView) page.findViewById(R.id.wb_service_agreement)).getLastLoadedUrl();
		assertEquals(MyApplication.instance.user.getString("agreement", "-"), url);
		// Fetching that URL must return a page that contains the agreement title held in the
		// server's data.
		assertTrue(get(url).contains(server.data.getAsJsonObject("pages").getAsJsonObject("agreement").get("title").getAsString()));
	}

	@Test
	public void resetForgottenPassword() {
		server.addUser(MOBILE, PASSWORD);
		click(loginScreen(), R.id.tv_forget_password);
		ForgetPasswordActivity forget = started(ForgetPasswordActivity.class);
		type(forget, R.id.et_forget_phone, MOBILE);
		assertEquals("验证码发送成功", clickToast(forget, R.id.tv_forget_send_code));
		type(forget, R.id.et_forget_code, "" + server.smsCode(MOBILE, "2"));
		type(forget, R.id.et_forget_password, "reset123");
		assertEquals("修改密码成功", clickToast(forget, R.id.tv_forget_submit));
		idleFor(2000);
		// After success and 2 seconds of idling, the screen must be closing.
		assertTrue(forget.isFinishing());
		// The old password now fails and the new one works, which proves the change reached the
		// server.
		assertEquals("密码错误", logInAs(MOBILE, PASSWORD));
		assertEquals("登录成功", logInAs(MOBILE, "reset123"));
	}

	@Test
	public void changePasswordBySms() {
		modifyPassword(R.id.tv_modifypassword_phone);
		ModifyPasswordPhoneActivity a = started(ModifyPasswordPhoneActivity.class);
		// The screen shows the account number masked in the same way as Tools.formatPhone.
		assertTrue(text(a, R.id.tv_password_send_phone).endsWith("138****8000"));
		assertEquals("验证码发送成功", clickToast(a, R.id.tv_password_send_code));
		type(a, R.id.et_password_code, "" + server.smsCode(MOBILE, "3"));
		type(a, R.id.et_phone_password, "bysms123");
		assertEquals("修改密码成功", clickToast(a, R.id.tv_top_common_right));
		assertEquals("登录成功", logInAs(MOBILE, "bysms123"));
		// Leaving the screen opens a dialog, and tapping its confirm button must close the screen.
		a.onBackPressed();
		tapDialog(R.id.tv_old_password_sure);
		assertTrue(a.isFinishing());
	}

	@Test
	public void changePasswordWithOldOne() {
		modifyPassword(R.id.tv_modifypassword_old);
		ModifyPasswordOldActivity a = started(ModifyPasswordOldActivity.class);
		type(a, R.id.et_password_old, PASSWORD);
		type(a, R.id.et_password_new, "byold123");
		assertEquals("修改密码成功", clickToast(a, R.id.tv_top_common_right));
		assertTrue(a.isFinishing());
		assertEquals("登录成功", logInAs(MOBILE, "byold123"));
	}

	@Test
	public void logOutFromSettings() {
		click(loggedIn(), R.id.iv_mine_setting);
		SettingActivity s = started(SettingActivity.class);
		assertEquals("退出登录", text(s, R.id.tv_exit_account));
		click(s, R.id.tv_exit_account);
		// Logout needs the dialog's confirm button; the login state is then polled until it
		// clears.
		tapDialog(R.id.tv_alipay_dialog_sure);
		waitFor(() -> !MyApplication.instance.isLogin());
		HomeActivity home = started(HomeActivity.class);
		idleFor(100);
		// Once logged out, the name label on the Mine tab shows the login/register prompt again.
		assertEquals("登录/注册", text(home, R.id.tv_mine_name));
	}

	@Test
	public void loginFieldChecksAndErrors() {
		server.addUser(MOBILE, PASSWORD);
		LoginActivity login = loginScreen();
		// Each row holds mobile, password and the expected toast, run in order on the same screen.
		// The early rows fail the field checks; with the three wrong passwords the third answer
		// asks for a graphic code, so the order matters.
		String[][] cases = { { "", "" , "请输入手机号码" }, { "1380013800", "", "请输入正确的手机号码" },
				{ MOBILE, "", "请输入登录密码" }, { MOBILE, "12345", "请输入6-16位密码" },
				{ MOBILE, "12345678901234567", "请输入6-16位密码" }, { OTHER, PASSWORD, "账号未注册" },
				{ MOBILE, "wrong1", "密码错误" }, { MOBILE, "wrong2", "密码错误" }, { MOBILE, "wrong3", "密码错误，需图形验证码" } };
		for (String[] c : cases) {
			logIn(login, c[0], c[1]);
			assertEquals(c[2], toast());
		}
		// None of the attempts may leave the app logged in.
		assertFalse(MyApplication.instance.isLogin());
	}

	@Test
	public void registerFieldChecksAndErrors() {
		server.addUser(MOBILE, PASSWORD);
		click(loginScreen(), R.id.tv_register);
		RegisterActivity reg = started(RegisterActivity.class);
		assertEquals("请输入手机号", clickToast(reg, R.id.tv_register_send_code));
		type(reg, R.id.et_register_phone, MOBILE);
		// A registered number is refused before any code is sent.
		assertEquals("账号已被注册", clickToast(reg, R.id.tv_register_send_code));
		type(reg, R.id.et_register_phone, OTHER);
		// Rows hold code, password, repeated password and the expected toast. The fields are
		// checked in order, and only the last row, with every field valid, is turned down by the
		// server, because no code was ever sent to OTHER.
		String[][] cases = { { "", "", "", "请输入短信验证码" }, { "123456", "", "", "请输入登录密码" },
				{ "123456", "12345", "", "请输入6-16位密码" }, { "123456", "newpass1", "", "请再次输入密码" },
				{ "123456", "newpass1", "12345", "请再次输入6-16位密码" }, { "123456", "newpass1", "newpass2", "两次输入的密码不一致" },
				{ "123456", "newpass1", "newpass1", "短信验证码错误" } };
		for (String[] c : cases) {
			type(reg, R.id.et_register_code, c[0]);
			type(reg, R.id.et_register_password, c[1]);
			type(reg, R.id.et_register_repeat_password, c[2]);
			assertEquals(c[3], clickToast(reg, R.id.tv_register_sure));
		}
		// A failed registration must not create the account.
		assertEquals("账号未注册", logInAs(OTHER, "newpass1"));
	}

	@Test
	public void passwordChangeErrors() {
		modifyPassword(R.id.tv_modifypassword_old);
		ModifyPasswordOldActivity old = started(ModifyPasswordOldActivity.class);
		assertEquals("请输入旧密码", clickToast(old, R.id.tv_top_common_right));
		type(old, R.id.et_password_old, PASSWORD);
		assertEquals("请输入新密码", clickToast(old, R.id.tv_top_common_right));
		type(old, R.id.et_password_new, PASSWORD);
		assertEquals("新密码不能与旧密码相同", clickToast(old, R.id.tv_top_common_right));
		type(old, R.id.et_password_new, "12345");
		// A 5-character new password gets the generic failure toast rather than a message about
		// the field.
		assertEquals("修改失败", clickToast(old, R.id.tv_top_common_right));
		type(old, R.id.et_password_old, "wrong12");
		type(old, R.id.et_password_new, "byold123");
		// With a wrong old password, the password error is shown and the screen stays open.
		assertEquals("密码错误", clickToast(old, R.id.tv_top_common_right));
		assertFalse(old.isFinishing());

		// The forgot-password checks start from a new LoginActivity, not from the profile flow.
		click(Robolectric.buildActivity(LoginActivity.class).setup().get(), R.id.tv_forget_password);
		ForgetPasswordActivity forget = started(ForgetPasswordActivity.class);
		type(forget, R.id.et_forget_phone, OTHER);
		assertEquals("账号未注册", clickToast(forget, R.id.tv_forget_send_code));
		type(forget, R.id.et_forget_phone, MOBILE);
		assertEquals("请输入验证码", clickToast(forget, R.id.tv_forget_submit));
		type(forget, R.id.et_forget_code, "000000");
		type(forget, R.id.et_forget_password, "reset123");
		assertEquals("短信验证码错误", clickToast(forget, R.id.tv_forget_submit));
		// Every change attempt failed, so the original password must still work.
		assertEquals("登录成功", logInAs(MOBILE, PASSWORD));
	}
}
