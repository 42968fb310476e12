/*
 * Registration screen that checks phone, SMS code and password input, requests an SMS code and
 * posts the registration. getCode calls sendsms and, on success, starts codeHandler's 60-second
 * countdown on the send button. register validates the fields in a fixed order and then calls
 * toRegister, which encrypts both passwords through EncryptUtils and posts to register. One second
 * after the result, handler either opens LoginActivity or only re-enables the submit button.
 * toGetLogin logs in and routes to clsName or HomeActivity depending on backType. Each Volley
 * request carries a tag so that onDestroy can cancel it.
 */
package com.meldetor.fyq.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldetor.fyq.R;
import com.meldetor.fyq.activity.bean.BaseActivity;
import com.meldetor.fyq.bean.model.Result;
import com.meldetor.fyq.bean.result.LoginResult;
import com.meldetor.fyq.config.ActivityPageManager;
import com.meldetor.fyq.config.MyApplication;
import com.meldetor.fyq.tools.EncryptUtils;
import com.meldetor.fyq.tools.HttpPrarmsUtils;
import com.meldetor.fyq.tools.ToastUtils;
import com.meldetor.fyq.tools.Tools;
import com.meldetor.fyq.tools.UIManager;
import com.meldetor.fyq.tools.VolleyInterFace;
import com.meldetor.fyq.tools.VolleyRequest;

public class RegisterActivity extends BaseActivity implements View.OnClickListener, View.OnKeyListener {

	private ImageView iv_register_return;
	private TextView tv_register_send_code, tv_register_sure, tv_service_agreement;
	private EditText et_register_phone, et_register_code, et_register_password, et_register_repeat_password;
	// 验证码计数
	private int count = 60;
	// 验证码类型
	private String type = "1";
	// 用户输入手机号，验证码，密码
	private String phone, code, pwd, re_pwd;
	private Dialog dialog;
	/**
	 * TO_LOGIN is also the default backType when the launching intent has no extra.
	 */
	protected static final int TO_LOGIN = 0;
	private static final int TO_FIRST_LOGIN = 1;
	/**
	 * Gates the Enter-key shortcut in onKey: false after a success so Enter does not resubmit, and
	 * true again after any failure.
	 */
	private boolean isFirstGo = true;
	/**
	 * In toGetLogin, -1 opens the activity named by clsName and any other value opens HomeActivity
	 * with argument 3.
	 */
	private int backType;
	private String clsName;
	private ImageView iv_service_agreement;
	/**
	 * Starts true, so the agreement box begins ticked; register refuses to proceed while it is
	 * false.
	 */
	private boolean isAgree = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		// Both extras are set by create; clsName is used only when backType is -1.
		backType = getIntent().getIntExtra("backType", TO_LOGIN);
		clsName = getIntent().getStringExtra("backClass");
		findView();
		initView();

	}

	private void findView() {
		iv_register_return = (ImageView) findViewById(R.id.iv_register_return);
		tv_register_send_code = (TextView) findViewById(R.id.tv_register_send_code);
		tv_register_sure = (TextView) findViewById(R.id.tv_register_sure);
		et_register_phone = (EditText) findViewById(R.id.et_register_phone);
		et_register_code = (EditText) findViewById(R.id.et_register_code);
		et_register_password = (EditText) findViewById(R.id.et_register_password);
		iv_service_agreement = (ImageView) findViewById(R.id.iv_service_agreement);
		et_register_repeat_password = (EditText) findViewById(R.id.et_register_repeat_password);
		tv_service_agreement = (TextView) findViewById(R.id.tv_service_agreement);
	}

	private void initView() {
		iv_register_return.setOnClickListener(this);
		tv_register_send_code.setOnClickListener(this);
		tv_register_sure.setOnClickListener(this);
		tv_service_agreement.setOnClickListener(this);
		iv_service_agreement.setOnClickListener(this);
		et_register_phone.setOnKeyListener(this);
		et_register_code.setOnKeyListener(this);
		et_register_password.setOnKeyListener(this);
		et_register_repeat_password.setOnKeyListener(this);
		// One dialog is shared by getCode, toRegister and toGetLogin and dismissed in each
		// callback and in onDestroy.
		dialog = UIManager.getLoadingDialog(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.iv_register_return:
			finish();
			break;
		// 获取验证码
		case R.id.tv_register_send_code:
			phone = et_register_phone.getText().toString().trim();
			// The empty check comes before the format check so each case gets its own prompt;
			// cancelToast drops a pending toast so repeated taps do not queue messages.
			if (phone.length() <= 0) {
				et_register_phone.requestFocus();
				ToastUtils.cancelToast();
				ToastUtils.showToast(getApplicationContext(), getResources().getString(R.string.input_phone_number2));
			} else if (!Tools.isMobile(phone)) {
				et_register_phone.requestFocus();
				ToastUtils.cancelToast();
				ToastUtils.showToast(getApplicationContext(), getResources().getString(R.string.input_correct_phone));
			} else {
				getCode();
			}
			break;
		// 同意用户协议
		case R.id.iv_service_agreement:
			// Flips isAgree and swaps the drawable so the icon always matches the flag.
			if (isAgree) {
				isAgree = false;
				iv_service_agreement.setImageResource(R.drawable.agreement_hook_normal);
			} else {
				isAgree = true;
				iv_service_agreement.setImageResource(R.drawable.agreement_hook_selected);
			}
			break;
		// 查看注册协议
		case R.id.tv_service_agreement:
			startActivity(ServiceAgreementActivity.class);
			break;
		// 确定注册
		case R.id.tv_register_sure:
			register();
			break;
		}
	}

	// 获取验证码
	private void getCode() {
		dialog.show();
		HttpPrarmsUtils.Build build = HttpPrarmsUtils.create();
		build.addParam("mobile", phone);
		// The graphic verification field is sent empty and the SMS type is "1".
		build.addParam("verify", "");
		build.addParam("type", type);
		VolleyRequest.RequestPost(this, Tools.getDomain() + "sendsms", "code", build.getParms(),
				new VolleyInterFace<Result>(Result.class) {

					@Override
					public void onMySuccess(Result result) {
						dialog.dismiss();
						// Starts the countdown: the first message takes count from 60 to 59 and
						// shows (59s).
						codeHandler.sendEmptyMessage(0);
						ToastUtils.showToast("验证码发送成功");
					}

					@Override
					public void onMyError(int status, String info) {
						dialog.dismiss();
						// Leaves the send button enabled with its default label so the user can
						// retry at once.
						tv_register_send_code.setText(R.string.get_verification_code);
						tv_register_send_code.setEnabled(true);
						// Known statuses map to fixed messages, while 160 and any other status
						// show the server's info text.
						if (status == 131) {
							ToastUtils.showToast("验证码未过期");
						} else if (status == 132) {
							ToastUtils.showToast("发送短信失败");
						} else if (status == 110) {
							ToastUtils.showToast("图形验证码错误");
						} else if (status == 101) {
							ToastUtils.showToast("账号已被注册");
						} else if (status == 160) {
							ToastUtils.showToast(info);
						} else {
							ToastUtils.showToast(info);
						}
					}
				});
	}

	// 注册
	private void register() {
		phone = et_register_phone.getText().toString().trim();
		code = et_register_code.getText().toString().trim();
		pwd = et_register_password.getText().toString().trim();
		re_pwd = et_register_repeat_password.getText().toString().trim();
		// Checks run in order and stop at the first failure, focusing the field at fault. For
		// example, a 5-character password fails the 6 to 16 length check before the repeat field
		// is looked at.
		if (phone.length() <= 0) {
			et_register_phone.requestFocus();
			ToastUtils.showToast(getApplicationContext(), getResources().getString(R.string.input_phone_number));
		} else if (!Tools.isMobile(phone)) {
			et_register_phone.requestFocus();
			ToastUtils.showToast(getApplicationContext(), getResources().getString(R.string.input_correct_phone));
		} else if (code.length() <= 0) {
			et_register_code.requestFocus();
			ToastUtils.showToast(getApplicationContext(), getResources().getString(R.string.input_verification_code2));
		} else if (pwd.length() <= 0) {
			et_register_password.requestFocus();
			ToastUtils.showToast(getApplicationContext(), getResources().getString(R.string.input_login_password));
		} else if (pwd.length() < 6 | pwd.length() > 16) {
			et_register_password.requestFocus();
			ToastUtils.showToast(getApplicationContext(), getResources().getString(R.string.input_password16));
		} else if (re_pwd.length() <= 0) {
			et_register_repeat_password.requestFocus();
			ToastUtils.showToast(getApplicationContext(), getResources().getString(R.string.input_login_password2));

		} else if (re_pwd.length() < 6 | re_pwd.length() > 16) {
			et_register_repeat_password.requestFocus();
			ToastUtils.showToast(getApplicationContext(), getResources().getString(R.string.input_repeat_password16));
		} else if (!pwd.equals(re_pwd)) {
			et_register_repeat_password.requestFocus();
			ToastUtils.showToast(getApplicationContext(), getResources().getString(R.string.password_error2));
		} else if (!isAgree) {
			ToastUtils.showToast(getResources().getString(R.string.agree));

		} else {
			toRegister();
		}

	}

	// 向服务器发送注册请求
	private void toRegister() {
		// Stays disabled until handler processes TO_LOGIN or TO_FIRST_LOGIN, so a second tap
		// cannot send a duplicate request.
		tv_register_sure.setEnabled(false);
		dialog.show();
		HttpPrarmsUtils.Build build = HttpPrarmsUtils.create();
		build.addParam("mobile", phone);
		// The password and its repeat are each RC4-encrypted with the same key string and then
		// Base64-encoded before sending.
		build.addParam("password", EncryptUtils.encryptToBase64(EncryptUtils.encryptRC4Byte(pwd, "RC4_KEY_PLACEHOLDER")));
		build.addParam("pwd", EncryptUtils.encryptToBase64(EncryptUtils.encryptRC4Byte(re_pwd, "RC4_KEY_PLACEHOLDER")));
		build.addParam("verify", code);
		VolleyRequest.RequestPost(this, Tools.getDomain() + "register", "register", build.getParms(),
				new VolleyInterFace<Result>(Result.class) {

					@Override
					public void onMySuccess(Result result) {
						dialog.dismiss();
						isFirstGo = false;
						ToastUtils.showToast("注册成功");

						// After one second handler re-enables the button and opens LoginActivity.
						handler.sendEmptyMessageDelayed(TO_LOGIN, 1000);
					}

					@Override
					public void onMyError(int status, String info) {
						// On failure handler re-enables the button a second later, and isFirstGo
						// goes back to true so Enter can resubmit; an unknown status with null or
						// empty info shows no toast.
						handler.sendEmptyMessageDelayed(TO_FIRST_LOGIN, 1000);
						dialog.dismiss();
						isFirstGo = true;
						if (status == 101) {
							ToastUtils.showToast("账号已注册");
						} else if (status == 111) {
							ToastUtils.showToast("短信验证码错误");
						} else if (status == 151) {
							ToastUtils.showToast("注册失败");
						} else if (status == 160) {
							ToastUtils.showToast("邀请码错误");
						} else if (info != null && info.length() > 0) {
							ToastUtils.showToast(info);
						}
					}
				});
	}

	private void toGetLogin() {
		HttpPrarmsUtils.Build build = HttpPrarmsUtils.create();
		build.addParam("mobile", phone);
		build.addParam("password", EncryptUtils.encryptToBase64(EncryptUtils.encryptRC4Byte(pwd, "RC4_KEY_PLACEHOLDER")));
		build.addParam("verify", "");
		// ua carries the SHA digest of the device's Android ID.
		build.addParam("ua", EncryptUtils.encryptToSHA(Tools.getAndroidId(getApplicationContext())));
		VolleyRequest.RequestPost(this, Tools.getDomain() + "login", "register_login", build.getParms(),
				new VolleyInterFace<LoginResult>(LoginResult.class) {

					@Override
					public void onMySuccess(LoginResult result) {
						dialog.dismiss();
						isFirstGo = false;
						// Closes any open LoginActivity before saving the session and navigating
						// away.
						ActivityPageManager.getInstance().finishActivity(LoginActivity.class);
						MyApplication.instance.saveLoginUserInfo(result.getData());
						MyApplication.instance.saveCurrTime(System.currentTimeMillis() + "");
						// clsName must be a fully qualified activity class name for this explicit
						// intent.
						if (backType == -1) {
							Intent intent = new Intent().setClassName(RegisterActivity.this, clsName);
							startActivity(intent);
						} else {
							HomeActivity.create(RegisterActivity.this, 3);
						}
						finish();
					}

					@Override
					public void onMyError(int status, String error) {
						dialog.dismiss();
						isFirstGo = true;
						if (status == 102) {
							ToastUtils.showToast("账号未注册");
						} else if (status == 103) {
							ToastUtils.showToast("密码错误");
						} else if (status == 104) {
							ToastUtils.showToast("密码错误，需图形验证码");
						} else if (status == 110) {
							ToastUtils.showToast("图形验证码错误");
						} else {
							ToastUtils.showToast(error);
						}
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		UIManager.dismissDialog(dialog);
		// These tags match the ones passed to RequestPost in getCode, toRegister and toGetLogin.
		closeRequest("code", "register", "register_login");
		// Removes pending countdown ticks so codeHandler stops updating views after destruction.
		codeHandler.removeCallbacksAndMessages(null);

	}

	private Handler codeHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Each tick decrements count. While count is above zero, the tick shows (Ns) and
			// schedules the next tick a second later. At zero it resets count to 60 and re-enables
			// the button, so a full cycle lasts about 60 seconds.
			count--;
			if (count > 0) {

				tv_register_send_code.setText("(" + count + "s)");
				tv_register_send_code.setEnabled(false);
				codeHandler.sendEmptyMessageDelayed(0, 1000);

			} else {
				tv_register_send_code.requestFocus();
				count = 60;
				tv_register_send_code.setText(R.string.get_verification_code);
				tv_register_send_code.setEnabled(true);
			}
		}

	};

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Only the ACTION_DOWN of Enter triggers, so one key press submits once; returning false
		// lets the EditText still handle the key.
		if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN && isFirstGo) {
			register();
		}
		return false;
	}

	/**
	 * 进入注册页面
	 */
	public static void create(Context context, int backType, String activityName) {
		Intent intent = new Intent(context, RegisterActivity.class);
		intent.putExtra("backType", backType);
		intent.putExtra("backClass", activityName);
		context.startActivity(intent);
	}

	/**
	 * Built with the no-argument constructor, so it runs on the creating thread's looper, where
	 * the button and startActivity calls belong.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TO_LOGIN:
				tv_register_sure.setEnabled(true);
				startActivity(LoginActivity.class);
				break;
			case TO_FIRST_LOGIN:
				tv_register_sure.setEnabled(true);
				break;

			default:
				break;
			}
		}

	};
}
