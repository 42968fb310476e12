/*
 * Resets an account password by phone: the user asks for an SMS code, then submits the phone
 * number, the code and a new password. Taps reach onClick, which checks the fields in order and
 * then calls getCode or commitPassword. Both post through VolleyRequest with tags that onDestroy
 * later cancels, and both show the shared loading dialog until a callback dismisses it. A
 * successful code request starts codeHandler, which disables the send button and counts down from
 * count; a successful reset makes handler close the screen two seconds later. phone, code and pwd
 * are read from the fields on each tap and then used by the request methods.
 */
package com.meldetor.fyq.activity;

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
import com.meldetor.fyq.tools.EncryptUtils;
import com.meldetor.fyq.tools.HttpPrarmsUtils;
import com.meldetor.fyq.tools.ToastUtils;
import com.meldetor.fyq.tools.Tools;
import com.meldetor.fyq.tools.UIManager;
import com.meldetor.fyq.tools.VolleyInterFace;
import com.meldetor.fyq.tools.VolleyRequest;

public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener {
	private EditText et_forget_phone, et_forget_password, et_forget_code;
	private ImageView iv_top_common_return;
	private TextView tv_top_common_title, tv_forget_submit,tv_forget_send_code;
	/**
	 * Seconds left before another code can be requested; it is decremented before display, so a
	 * fresh 60 first shows (59s), and it is reset to 60 when it reaches 0.
	 */
	private int count=60;
	/**
	 * Sent as the type parameter of the sendsms request.
	 */
	private String codeType="2";
	/**
	 * Used as the what value for both handlers; codeHandler ignores it, while handler finishes the
	 * activity on it.
	 */
	protected static final int FINISH_MSG=0;
	private Dialog dialog;
	private String phone,code,pwd;
	// Counts down the resend delay once per second
	private Handler codeHandler = new Handler() {
		public void handleMessage(Message msg) {
			count--;
			// While time remains, the handler posts itself again one second later; at 0 it stops,
			// restores the label and re-enables the button.
			if(count>0){
				tv_forget_send_code.setText("("+count+"s)");
				tv_forget_send_code.setEnabled(false);
				codeHandler.sendEmptyMessageDelayed(FINISH_MSG, 1000);
			}else{
				tv_forget_send_code.requestFocus();
				count=60;
				tv_forget_send_code.setText("获取验证码");
				tv_forget_send_code.setEnabled(true);
			}
		}
	};
	
	private Handler handler = new Handler() {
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
		setContentView(R.layout.activity_forget_password);
		findView();
		initView();
		// Created once and shared by both requests: getCode and commitPassword show it, and each
		// of their callbacks dismisses it.
		dialog=UIManager.getLoadingDialog(ForgetPasswordActivity.this);
	}

	private void findView() {
		iv_top_common_return = (ImageView) findViewById(R.id.iv_top_common_return);
		tv_top_common_title = (TextView) findViewById(R.id.tv_top_common_title);
		tv_forget_submit = (TextView) findViewById(R.id.tv_forget_submit);
		tv_forget_send_code = (TextView) findViewById(R.id.tv_forget_send_code);
		et_forget_phone = (EditText) findViewById(R.id.et_forget_phone);
		et_forget_password = (EditText) findViewById(R.id.et_forget_password);
		et_forget_code = (EditText) findViewById(R.id.et_forget_code);
		iv_top_common_return.setVisibility(View.VISIBLE);
		tv_top_common_title.setText(R.string.forget_password_title);
	}

	private void initView() {
		iv_top_common_return.setOnClickListener(this);
		tv_forget_submit.setOnClickListener(this);
		tv_forget_send_code.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_top_common_return:
			finish();
			break;
		case R.id.tv_forget_submit:
			phone = et_forget_phone.getText().toString().trim();
			code = et_forget_code.getText().toString().trim();
			pwd = et_forget_password.getText().toString().trim();
			// Checks run in order and stop at the first failure, focusing the field at fault; only
			// when all pass is the reset sent.
			if (phone.length() <= 0){
				et_forget_phone.requestFocus();
				ToastUtils.showToast(getApplicationContext(), getResources().getString(R.string.input_phone_number2));
			}else if (!Tools.isMobile(phone)) {
				et_forget_phone.requestFocus();
				ToastUtils.showToast(getApplicationContext(), getResources().getString(R.string.input_correct_phone));
			} else if (code.length() <= 0) {
				et_forget_code.requestFocus();
				ToastUtils.cancelToast();
				ToastUtils.showToast(getApplicationContext(), getResources().getString(R.string.input_verification_code));
			} else if (pwd.length() <= 0) {
				et_forget_password.requestFocus();
				ToastUtils.cancelToast();
				ToastUtils.showToast(getApplicationContext(), getResources().getString(R.string.input_password_hint));
			} else if (pwd.length() < 6 | pwd.length() > 16) {
				et_forget_password.requestFocus();
				ToastUtils.cancelToast();
				ToastUtils.showToast(getApplicationContext(), getResources().getString(R.string.input_password16));
			}else {
				commitPassword();
			}
			break;
		case R.id.tv_forget_send_code:
			phone = et_forget_phone.getText().toString().trim();
			if (phone.length() <= 0){
				et_forget_phone.requestFocus();
				ToastUtils.showToast(getApplicationContext(), getResources().getString(R.string.input_phone_number2));
			}else if(!Tools.isMobile(phone)){
				et_forget_phone.requestFocus();
				ToastUtils.showToast(getApplicationContext(), getResources().getString(R.string.input_correct_phone));
			}else {
				getCode();
			}
			break;
		default:
			break;
		}
	}
	
	private void getCode(){
		dialog.show();
		HttpPrarmsUtils.Build build = HttpPrarmsUtils.create();
		build.addParam("mobile", phone);
		build.addParam("verify", "");
		build.addParam("type", codeType);
		VolleyRequest.RequestPost(this, Tools.getDomain()+"sendsms", "code",build.getParms(), new VolleyInterFace<Result>(Result.class) {
			@Override
			public void onMySuccess(Result json) {
				dialog.dismiss();
				// Starts the countdown; the message goes to codeHandler, not handler, so it does
				// not finish the activity.
				codeHandler.sendEmptyMessage(FINISH_MSG);
				ToastUtils.showToast("验证码发送成功");
			}
			@Override
			public void onMyError(int status, String msg) {
				dialog.dismiss();
				// A failure restores the send button so the user can retry at once.
				tv_forget_send_code.setText(R.string.get_verification_code);
				tv_forget_send_code.setEnabled(true);
				if(status==131){
					ToastUtils.showToast("验证码未过期");
				}else if(status==132){
					ToastUtils.showToast("发送短信失败");
				}else if(status==110){
					ToastUtils.showToast("图形验证码错误");
				}else if(status==102){
					ToastUtils.showToast("账号未注册");
				}else if(status==160){
					// Status 160 also starts the countdown, which disables the button again right
					// after it was re-enabled above.
					codeHandler.sendEmptyMessage(FINISH_MSG);
					ToastUtils.showToast(msg);
				}else{
					ToastUtils.showToast(msg);
				}
			}
		});
	}

	private void commitPassword(){
		dialog.show();
		HttpPrarmsUtils.Build prarm=HttpPrarmsUtils.create();
		prarm.addParam("mobile", phone);
		prarm.addParam("verify",code);
		// The password is RC4-encrypted with the literal key, then Base64-encoded, before it is
		// added as a parameter.
		prarm.addParam("password", EncryptUtils.encryptToBase64(EncryptUtils.encryptRC4Byte(pwd, "RC4_KEY_PLACEHOLDER")));
		VolleyRequest.RequestPost(this, Tools.getDomain()+"modifyPass",
				"modifyPassforget", prarm.getParms(), new VolleyInterFace<Result>(Result.class) {
					@Override
					public void onMySuccess(Result json) {
						dialog.dismiss();
						ToastUtils.showToast("修改密码成功");
						// The screen closes 2000 ms later through handler's FINISH_MSG case.
						handler.sendEmptyMessageDelayed(FINISH_MSG, 2000);
					}
					@Override
					public void onMyError(int status, String msg) {
						dialog.dismiss();
						if(status==150){
							ToastUtils.showToast("修改失败");
						}else if(status==103){
							ToastUtils.showToast("密码错误");
						}else if(status==111){
							ToastUtils.showToast("短信验证码错误");
						}else {
							ToastUtils.showToast(msg);
						}
					}
				});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// These tags match the ones passed to RequestPost in commitPassword and getCode; removing
		// codeHandler's messages stops the countdown from touching views after destruction.
		closeRequest("modifyPassforget","code");
		codeHandler.removeCallbacksAndMessages(null);
	}

}
