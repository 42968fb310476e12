/*
 * Logs a user in by phone and password. Input is checked locally first, then POSTed to the login
 * endpoint with the password RC4-encrypted and Base64-encoded and a SHA hash of the Android ID. On
 * success the returned user data and the current time are stored in MyApplication. The activity
 * then opens the class named in its intent when backType is BACK, or otherwise HomeActivity with
 * 3, and finishes. Callers start it through create, which packs backType and that class name into
 * the intent; the register link forwards both to RegisterActivity.
 */
package com.meldetor.fyq.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldetor.fyq.R;
import com.meldetor.fyq.activity.bean.BaseActivity;
import com.meldetor.fyq.bean.result.LoginResult;
import com.meldetor.fyq.config.MyApplication;
import com.meldetor.fyq.tools.DebugUtility;
import com.meldetor.fyq.tools.EncryptUtils;
import com.meldetor.fyq.tools.HttpPrarmsUtils;
import com.meldetor.fyq.tools.HttpPrarmsUtils.Build;
import com.meldetor.fyq.tools.ToastUtils;
import com.meldetor.fyq.tools.Tools;
import com.meldetor.fyq.tools.UIManager;
import com.meldetor.fyq.tools.VolleyInterFace;
import com.meldetor.fyq.tools.VolleyRequest;

public class LoginActivity extends BaseActivity implements OnClickListener, OnKeyListener {
	/**
	 * BACK as backType makes a successful login reopen the class named by BACKCLASS instead of the
	 * home screen.
	 */
	public static final int BACK = -1;
	public static final String BACKTYPE = "backType";
	public static final String BACKCLASS = "backClass";
	/**
	 * Enter-key login runs only while this is true; a success clears it and an error sets it
	 * again.
	 */
	private boolean isFirstGo = true;

	private EditText et_login_phone, et_login_password;
	private String phone, pwd;
	private TextView tv_login, tv_register, tv_forget_password;
	private ImageView iv_login_return;
	private Dialog dialog;
	private int backType;
	private String clsName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// Defaults to 0 when the extra is absent, which is not BACK, so a successful login then
		// goes to HomeActivity.
		backType = getIntent().getIntExtra(BACKTYPE, 0);
		clsName = getIntent().getStringExtra(BACKCLASS);
		findView();
		initView();
	}

	private void findView() {
		et_login_phone = (EditText) findViewById(R.id.et_login_phone);
		et_login_password = (EditText) findViewById(R.id.et_login_password);
		tv_login = (TextView) findViewById(R.id.tv_login);
		tv_register = (TextView) findViewById(R.id.tv_register);
		tv_forget_password = (TextView) findViewById(R.id.tv_forget_password);
		iv_login_return = (ImageView) findViewById(R.id.iv_login_return);
	}

	private void initView() {
		tv_login.setOnClickListener(this);
		tv_register.setOnClickListener(this);
		tv_forget_password.setOnClickListener(this);
		iv_login_return.setOnClickListener(this);
		et_login_phone.setOnKeyListener(this);
		et_login_password.setOnKeyListener(this);
		// The dialog is created once and reused for every attempt: toLogin shows it and both
		// callbacks dismiss it.
		dialog = UIManager.getLoadingDialog(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_login:
			login();
			break;
		case R.id.tv_forget_password:
			startActivity(ForgetPasswordActivity.class);
			break;
		case R.id.tv_register:
			RegisterActivity.create(this, backType, clsName);
			break;
		case R.id.iv_login_return:
			finish();
			break;
		}
	}

	private void login() {
		phone = et_login_phone.getText().toString().trim();
		pwd = et_login_password.getText().toString().trim();
		// Checks run in order and stop at the first failure, focusing that field: empty phone,
		// phone rejected by Tools.isMobile, empty password, then password length.
		if (phone.length() <= 0) {
			et_login_phone.requestFocus();
			ToastUtils.showToast(getResources().getString(R.string.input_phone_number));
		} else if (!Tools.isMobile(phone)) {
			et_login_phone.requestFocus();
			ToastUtils.showToast(getResources().getString(R.string.input_correct_phone));
		} else if (pwd.length() <= 0) {
			et_login_password.requestFocus();
			ToastUtils.cancelToast();
			ToastUtils.showToast(getResources().getString(R.string.input_login_password));
		} else if (pwd.length() < 6 | pwd.length() > 16) {
			et_login_password.requestFocus();
			ToastUtils.showToast(getResources().getString(R.string.input_password16));
		} else {
			toLogin();
		}

	}

	private void toLogin() {
		dialog.show();
		Build build = HttpPrarmsUtils.create();
		build.addParam("mobile", phone);
		// The typed password is never sent as is: it is RC4-encrypted with a fixed key and then
		// Base64-encoded; verify is always sent empty.
		build.addParam("password", EncryptUtils.encryptToBase64(EncryptUtils.encryptRC4Byte(pwd, "RC4_KEY_PLACEHOLDER")));
		build.addParam("verify", "");
		// ua carries a SHA hash of this device's Android ID rather than the raw ID.
		build.addParam("ua", EncryptUtils.encryptToSHA(Tools.getAndroidId(getApplicationContext())));
		VolleyRequest.RequestPost(this, Tools.getDomain() + "login", "login", build.getParms(), new VolleyInterFace<LoginResult>(LoginResult.class) {

			@Override
			public void onMySuccess(LoginResult result) {
				dialog.dismiss();
				isFirstGo = false;
				MyApplication.instance.saveLoginUserInfo(result.getData());
				MyApplication.instance.saveCurrTime(System.currentTimeMillis() + "");
				ToastUtils.showToast(getApplicationContext(), "登录成功");
				// With BACK the intent's class name is opened by name; in either case finish()
				// then closes the login screen.
				if (backType == BACK) {
					Intent intent = new Intent().setClassName(LoginActivity.this, clsName);
					startActivity(intent);
				}else{
					HomeActivity.create(LoginActivity.this, 3);
				}
				finish();
			}

			@Override
			public void onMyError(int status, String info) {
				dialog.dismiss();
				isFirstGo = true;
				// Statuses 102, 103, 104 and 110 get fixed messages (account not registered, wrong
				// password, wrong password needing an image captcha, wrong captcha); any other
				// status shows the server's info text.
				if (status == 102) {
					ToastUtils.showToast(getApplicationContext(), "账号未注册");
				} else if (status == 103) {
					ToastUtils.showToast(getApplicationContext(), "密码错误");
				} else if (status == 104) {
					ToastUtils.showToast(getApplicationContext(), "密码错误，需图形验证码");
				} else if (status == 110) {
					ToastUtils.showToast(getApplicationContext(), "图形验证码错误");
				} else {
					ToastUtils.showToast(info);
				}
			}
		});
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Acting only on ACTION_DOWN keeps the matching key-up from starting a second login;
		// returning false still lets the field handle the key.
		if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN && isFirstGo) {
			phone = et_login_phone.getText().toString().trim();
			pwd = et_login_password.getText().toString().trim();
			login();
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Hands the loading dialog to UIManager when the activity is destroyed.
		UIManager.dismissDialog(dialog);
	}

	/**
	 * activityName is used only when backType is BACK; it must then be a class name that
	 * Intent.setClassName can resolve within this app's package.
	 */
	public static void create(Context context,int backType,String activityName) {
		Intent intent = new Intent(context, LoginActivity.class);
		intent.putExtra(BACKTYPE, backType);
		intent.putExtra(BACKCLASS,activityName);
		DebugUtility.showLog(activityName);
		context.startActivity(intent);
	}
}
