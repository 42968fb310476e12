/*
 * Lets a signed-in user change their password by entering the current one and a new one. onClick
 * checks the two trimmed inputs in a fixed order: both must be present, they must differ, and the
 * network must be up. Only then does commitPassword post both values, RC4-encrypted and
 * Base64-encoded, to the modifyPass endpoint. The request carries the tag "modifyPass", and
 * onDestroy uses that tag to cancel it. The top return icon and the hardware back key both open
 * the same confirmation sheet instead of closing the screen.
 */
package com.meldetor.fyq.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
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
import com.meldetor.fyq.tools.VolleyInterFace;
import com.meldetor.fyq.tools.VolleyRequest;

/**
 * 旧密码修改
 */
public class ModifyPasswordOldActivity extends BaseActivity implements View.OnClickListener {

	private ImageView iv_top_common_return;
	private TextView tv_top_common_title;
	private TextView tv_top_common_right;
	private EditText et_password_old;
	private EditText et_password_new;
	private ImageView iv_old_password_delete;

	/**
	 * Both fields hold the trimmed input captured at submit time, and commitPassword reads them
	 * afterwards.
	 */
	private String oldPwd;
	private String newPwd;
	/**
	 * Sent as the "type" parameter; this class never changes it from "1".
	 */
	private String type = "1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modifypassword_old);
		findView();
		initView();
	}

	/**
	 * 初始化view
	 */
	private void findView() {
		iv_top_common_return = (ImageView) findViewById(R.id.iv_top_common_return);
		tv_top_common_title = (TextView) findViewById(R.id.tv_top_common_title);
		tv_top_common_right = (TextView) findViewById(R.id.tv_top_common_right);

		et_password_old = (EditText) findViewById(R.id.et_password_old);
		et_password_new = (EditText) findViewById(R.id.et_password_new);
		iv_old_password_delete = (ImageView) findViewById(R.id.iv_old_password_delete);

		iv_top_common_return.setVisibility(View.VISIBLE);
		tv_top_common_right.setVisibility(View.VISIBLE);

		tv_top_common_title.setText(R.string.modify_password);
		tv_top_common_right.setText(R.string.submit);
	}

	/**
	 * 初始化点击事件
	 */
	private void initView() {
		iv_top_common_return.setOnClickListener(this);
		tv_top_common_right.setOnClickListener(this);
		iv_old_password_delete.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.iv_top_common_return:
			initOldPasswordDialog();
			break;
		// 提交
		case R.id.tv_top_common_right:
			// 获取内容
			oldPwd = et_password_old.getText().toString().trim();
			newPwd = et_password_new.getText().toString().trim();

			// The first failing check wins, focuses its field and shows one toast. For example,
			// old "abc" and new "abc" pass the two emptiness checks, then stop at the equality
			// branch.
			if (oldPwd.length() <= 0) {
				et_password_old.requestFocus();
				ToastUtils.cancelToast();
				ToastUtils.showToast(getApplicationContext(), getResources().getString(R.string.old_password_hint));
			} else if (newPwd.length() <= 0) {
				et_password_new.requestFocus();
				ToastUtils.cancelToast();
				ToastUtils.showToast(getApplicationContext(), getResources().getString(R.string.new_password_hint));
			} else if (oldPwd.equals(newPwd)) {
				et_password_new.requestFocus();
				ToastUtils.cancelToast();
				ToastUtils.showToast(getApplicationContext(), getResources().getString(R.string.new_old_password_error));
			} else if (NetManager.isNetworkConnected(getApplicationContext())) {
				commitPassword();
			} else {
				ToastUtils.cancelToast();
				ToastUtils.showToast(getApplicationContext(), getResources().getString(R.string.no_network_prompt));
			}
			break;
		case R.id.iv_old_password_delete:
			// This icon clears the new-password field, not the old one, and moves focus back to
			// it.
			et_password_new.setText("");
			et_password_new.requestFocus();
			break;
		default:
			break;
		}
	}

	/***
	 * 创建actionSheet
	 */
	private void initOldPasswordDialog() {
		// Only choice 1 from the sheet finishes the activity; any other value leaves the screen
		// open.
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
	 * 修改密码
	 */
	private void commitPassword() {
		// 添加参数
		HttpPrarmsUtils.Build prarm = HttpPrarmsUtils.create();
		prarm.addParam("type", type);
		// Both passwords use the same encryption key string and are then Base64-encoded so they
		// travel as text parameters.
		prarm.addParam("password", EncryptUtils.encryptToBase64(EncryptUtils.encryptRC4Byte(oldPwd, "RC4_KEY_PLACEHOLDER")));
		prarm.addParam("repassword", EncryptUtils.encryptToBase64(EncryptUtils.encryptRC4Byte(newPwd, "RC4_KEY_PLACEHOLDER")));
		// 请求网络
		VolleyRequest.RequestPost(this, Tools.getDomain() + "modifyPass", "modifyPass", prarm.getParms(),
				new VolleyInterFace<Result>(Result.class) {
					@Override
					public void onMySuccess(Result result) {
						// 成功
						ToastUtils.showToast("修改密码成功");
						// The screen closes immediately after the success toast.
						finish();
					}

					@Override
					public void onMyError(int status, String info) {
						// 失败
						if (status == 150) {
							ToastUtils.showToast("修改失败");
						} else if (status == 103) {
							ToastUtils.showToast("密码错误");
						} else {
							ToastUtils.showToast(info);
						}
					}
				});
	}

	@SuppressLint("NewApi")
	@Override
	public void onBackPressed() {
		// The back key goes through the confirmation sheet, so it cannot dismiss the screen
		// directly.
		initOldPasswordDialog();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Guards against a missing request queue before cancelling by tag.
		if (MyApplication.instance.getHttpQueues() != null) {
			MyApplication.instance.getHttpQueues().cancelAll("modifyPass");
		}
	}

}
