/*
 * Lets the user reset their password with an SMS verification code sent to the mobile number
 * stored in userInfoSp. The send-code button calls getCode, which posts to sendsms under the tag
 * "code". On success it sends codeHandler its first message, starting a 60-second countdown that
 * keeps the button disabled. Submit requires a non-empty code and a password of 6 to 16
 * characters, then commitPassword posts the code and the encrypted password to modifyPass under
 * the tag "modifyPassPhone". On success the screen finishes after a 2-second delay through
 * handler. Both requests share the loading dialog, which every callback dismisses; onDestroy
 * cancels both tags and clears pending countdown messages.
 */
package com.meldetor.fyq.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldetor.fyq.R;
import com.meldetor.fyq.activity.bean.BaseActivity;
import com.meldetor.fyq.bean.model.Result;
import com.meldetor.fyq.config.MyApplication;
import com.meldetor.fyq.dialog.OldPasswordDialog;
import com.meldetor.fyq.tools.EncryptUtils;
import com.meldetor.fyq.tools.HttpPrarmsUtils;
import com.meldetor.fyq.tools.NetManager;
import com.meldetor.fyq.tools.ToastUtils;
import com.meldetor.fyq.tools.Tools;
import com.meldetor.fyq.tools.UIManager;
import com.meldetor.fyq.tools.VolleyInterFace;
import com.meldetor.fyq.tools.VolleyRequest;

/**
 * 手机验证码修改密码
 */
public class ModifyPasswordPhoneActivity extends BaseActivity implements View.OnClickListener {
	// 定义handler值
	protected static final int FINISH_MSG = 0;
	private ImageView iv_top_common_return;
	private TextView tv_top_common_title;
	private TextView tv_top_common_right;
	private TextView tv_password_send_phone;
	private TextView tv_password_send_code;
	private EditText et_password_code;
	private EditText et_phone_password;
	private ImageView iv_phone_password_delete;

	/**
	 * Seconds left on the resend countdown; it is reset to 60 when the countdown reaches zero.
	 */
	private int count = 60;
	private String code;
	private String pwd;
	/**
	 * Sent as the "type" parameter to sendsms.
	 */
	private String codeType = "3";
	// 创建对话框
	private Dialog dialog;
	// 开启handler，60秒获取验证码
	private Handler codeHandler = new Handler() {
		// Each message lowers count by one, whatever its what value. While count stays positive,
		// it shows "(Ns)", keeps the button disabled and schedules the next tick 1000 ms later.
		// Trace: the first tick takes 60 to 59 and shows "(59s)". After 59 more ticks count
		// reaches 0, which resets it to 60, restores the label and re-enables the button.
		public void handleMessage(Message msg) {
			count--;
			if (count > 0) {
				tv_password_send_code.setText("(" + count + "s)");
				tv_password_send_code.setEnabled(false);
				codeHandler.sendEmptyMessageDelayed(FINISH_MSG, 1000);
			} else {
				tv_password_send_code.requestFocus();
				count = 60;
				tv_password_send_code.setText("获取验证码");
				tv_password_send_code.setEnabled(true);
			}
		}
	};
	// 延时关闭页面
	private Handler handler = new Handler() {
		// Finishes the activity when it receives FINISH_MSG; commitPassword posts that message
		// with a delay after a successful change.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FINISH_MSG:
				finish();
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modifypassword_phone);
		findView();
		initView();
		// Created once here and shared by getCode and commitPassword, which show it before each
		// request.
		dialog = UIManager.getLoadingDialog(this);
	}

	/**
	 * 初始化view
	 */
	private void findView() {
		iv_top_common_return = (ImageView) findViewById(R.id.iv_top_common_return);
		tv_top_common_title = (TextView) findViewById(R.id.tv_top_common_title);
		tv_top_common_right = (TextView) findViewById(R.id.tv_top_common_right);

		tv_password_send_phone = (TextView) findViewById(R.id.tv_password_send_phone);
		tv_password_send_code = (TextView) findViewById(R.id.tv_password_send_code);
		et_password_code = (EditText) findViewById(R.id.et_password_code);
		et_phone_password = (EditText) findViewById(R.id.et_phone_password);
		iv_phone_password_delete = (ImageView) findViewById(R.id.iv_phone_password_delete);
		iv_top_common_return.setVisibility(View.VISIBLE);
		tv_top_common_right.setVisibility(View.VISIBLE);

		tv_top_common_title.setText(R.string.modify_password);
		tv_top_common_right.setText(R.string.submit);

		// Requires userInfoSp to hold a "mobile" entry; if it is absent, toString is called on
		// null and throws.
		tv_password_send_phone.setText(getResources().getString(R.string.modify_password_prompt)
				+ Tools.formatPhone(MyApplication.instance.userInfoSp.getAll().get("mobile").toString()));
	}

	/**
	 * 初始化点击事件
	 */
	private void initView() {
		iv_top_common_return.setOnClickListener(this);
		tv_top_common_right.setOnClickListener(this);
		tv_password_send_code.setOnClickListener(this);
		iv_phone_password_delete.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// 返回
		case R.id.iv_top_common_return:
			initPhonePasswordDialog();
			break;
		// 提交
		case R.id.tv_top_common_right:
			// 获取数据
			code = et_password_code.getText().toString().trim();
			pwd = et_phone_password.getText().toString().trim();

			if (code.length() <= 0) {
				et_password_code.requestFocus();
				ToastUtils.cancelToast();
				ToastUtils.showToast(getApplicationContext(), getResources().getString(R.string.input_verification_code));
			} else if (pwd.length() <= 0) {
				et_phone_password.requestFocus();
				ToastUtils.cancelToast();
				ToastUtils.showToast(getApplicationContext(), getResources().getString(R.string.input_password_hint));
			} else if (pwd.length() < 6 | pwd.length() > 16) {
				et_phone_password.requestFocus();
				ToastUtils.cancelToast();
				ToastUtils.showToast(getApplicationContext(), getResources().getString(R.string.input_password16));
			} else if (NetManager.isNetworkConnected(getApplicationContext())) {
				commitPassword();
			} else {
				ToastUtils.cancelToast();
				ToastUtils.showToast(getApplicationContext(), getResources().getString(R.string.no_network_prompt));
			}
			break;
		case R.id.iv_phone_password_delete:
			et_phone_password.setText("");
			et_phone_password.requestFocus();
			break;
		case R.id.tv_password_send_code:
			// The SMS request is sent only when a connection is detected; otherwise a no-network
			// toast is shown.
			if (NetManager.isNetworkConnected(getApplicationContext())) {
				try {
					getCode();
				} catch (Exception e) {
				}
			} else {
				ToastUtils.cancelToast();
				ToastUtils.showToast(getApplicationContext(), getResources().getString(R.string.no_network_prompt));
			}

			break;
		default:
			break;
		}
	}

	/***
	 * 创建actionSheet
	 */
	private void initPhonePasswordDialog() {
		OldPasswordDialog.showSheet(this, new OldPasswordDialog.OnActionSheetSelected() {
			public void onClick(int which) {
				switch (which) {
				// 确认返回
				case 1:
					finish();
					break;
				default:
					break;
				}
			}
		}, null);
	}

	/**
	 * 获取短信验证码
	 */
	private void getCode() {
		dialog.show();
		HttpPrarmsUtils.Build build = HttpPrarmsUtils.create();
		build.addParam("mobile", (String) MyApplication.instance.userInfoSp.getAll().get("mobile"));
		// The verify parameter is always sent empty from this screen.
		build.addParam("verify", "");
		build.addParam("type", codeType);

		// The tag "code" is what onDestroy passes to closeRequest.
		VolleyRequest.RequestPost(this, Tools.getDomain() + "sendsms", "code", build.getParms(),
				new VolleyInterFace<Result>(Result.class) {
					@Override
					public void onMySuccess(Result result) {
						dialog.dismiss();
						// Sending the message with no delay makes the first countdown tick run
						// right away, so the button shows "(59s)" almost immediately.
						codeHandler.sendEmptyMessage(FINISH_MSG);
						ToastUtils.showToast("验证码发送成功");
					}

					@Override
					public void onMyError(int status, String info) {
						dialog.dismiss();
						// Restores the button after a failed send; count is not touched, because
						// no countdown has started.
						tv_password_send_code.setText(R.string.get_verification_code);
						tv_password_send_code.setEnabled(true);
						if (status == 131) {
							ToastUtils.showToast("验证码未过期");
						} else if (status == 132) {
							ToastUtils.showToast("发送短信失败");
						} else if (status == 110) {
							ToastUtils.showToast("图形验证码错误");
						} else {
							ToastUtils.showToast(info);
						}
					}
				});
	}

	/**
	 * 修改密码
	 */
	private void commitPassword() {
		dialog.show();
		// 添加参数
		HttpPrarmsUtils.Build prarm = HttpPrarmsUtils.create();
		prarm.addParam("verify", code);
		// Only the new password is sent, encrypted the same way as in the old-password flow; the
		// SMS code stands in place of the current password.
		prarm.addParam("password", EncryptUtils.encryptToBase64(EncryptUtils.encryptRC4Byte(pwd, "RC4_KEY_PLACEHOLDER")));

		// 请求网络
		VolleyRequest.RequestPost(this, Tools.getDomain() + "modifyPass", "modifyPassPhone", prarm.getParms(),
				new VolleyInterFace<Result>(Result.class) {
					@Override
					public void onMySuccess(Result result) {
						dialog.dismiss();
						// 成功
						ToastUtils.showToast("修改密码成功");
						// Delays finish by 2000 ms so the success toast shows while the screen is
						// still open.
						handler.sendEmptyMessageDelayed(FINISH_MSG, 2000);
					}

					@Override
					public void onMyError(int status, String info) {
						dialog.dismiss();
						// 失败
						if (status == 150) {
							ToastUtils.showToast("修改失败");
						} else if (status == 103) {
							ToastUtils.showToast("密码错误");
						} else if (status == 111) {
							ToastUtils.showToast("短信验证码错误");
						} else {
							ToastUtils.showToast(info);
						}
					}
				});
	}

	@SuppressLint("NewApi")
	@Override
	public void onBackPressed() {
		// The back key goes through the same confirmation sheet as the top return icon.
		initPhonePasswordDialog();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (MyApplication.instance.getHttpQueues() != null) {
			MyApplication.instance.getHttpQueues().cancelAll("modifyPassPhone");
		}
		// Passes the tag that getCode's SMS request was sent with.
		closeRequest("code");
		// Removes pending countdown ticks so that no tick touches the views after the activity is
		// destroyed.
		codeHandler.removeCallbacksAndMessages(null);
	}

}
