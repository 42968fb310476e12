/*
 * Lets the user edit their nickname, starting from the "nickname" extra. Saving by the right title
 * button or Enter goes through judgeNickName, which trims the text and checks its length and the
 * network. saveNickName then posts it to editInfo and, on success, updates the app-wide nickname
 * and closes. The return icon and the back key both ask for confirmation through NickNameDialog
 * before leaving.
 */
package com.meldetor.fyq.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldetor.fyq.R;
import com.meldetor.fyq.activity.bean.BaseActivity;
import com.meldetor.fyq.bean.model.Result;
import com.meldetor.fyq.config.MyApplication;
import com.meldetor.fyq.dialog.NickNameDialog;
import com.meldetor.fyq.tools.HttpPrarmsUtils;
import com.meldetor.fyq.tools.NetManager;
import com.meldetor.fyq.tools.ToastUtils;
import com.meldetor.fyq.tools.Tools;
import com.meldetor.fyq.tools.UIManager;
import com.meldetor.fyq.tools.VolleyInterFace;
import com.meldetor.fyq.tools.VolleyRequest;

public class NickNameActivity extends BaseActivity implements View.OnClickListener, View.OnKeyListener {
	private ImageView iv_top_common_return;
	private TextView tv_top_common_title;
	private EditText et_nickname_modify;
	private TextView tv_top_common_right;
	/**
	 * Trimmed text set by judgeNickName and read later by saveNickName and its success callback.
	 */
	private String nickname;
	private ImageView iv_nickname_delete;
	private Dialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nickname);
		loadingDialog = UIManager.getLoadingDialog(this);
		findView();
		initView();

	}

	private void findView() {
		iv_top_common_return = (ImageView) findViewById(R.id.iv_top_common_return);
		tv_top_common_title = (TextView) findViewById(R.id.tv_top_common_title);
		et_nickname_modify = (EditText) findViewById(R.id.et_nickname_modify);
		tv_top_common_right = (TextView) findViewById(R.id.tv_top_common_right);
		iv_nickname_delete = (ImageView) findViewById(R.id.iv_nickname_delete);

		iv_top_common_return.setVisibility(View.VISIBLE);
		tv_top_common_right.setVisibility(View.VISIBLE);
		tv_top_common_title.setText(R.string.nickname);
		tv_top_common_right.setText(R.string.save);

		et_nickname_modify.requestFocus();
		et_nickname_modify.setText(getIntent().getStringExtra("nickname"));
		// Places the cursor after the prefilled nickname so typing appends to it.
		et_nickname_modify.setSelection(et_nickname_modify.getText().toString().length());
	}

	private void initView() {
		iv_top_common_return.setOnClickListener(this);
		iv_nickname_delete.setOnClickListener(this);
		tv_top_common_right.setOnClickListener(this);
		et_nickname_modify.setOnKeyListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_top_common_return:
				initNickNameDialog();
				break;
			case R.id.tv_top_common_right:
				judgeNickName();
				break;
			case R.id.iv_nickname_delete:
				et_nickname_modify.setText("");
				et_nickname_modify.requestFocus();
				break;
		}
	}

	/**
	 * 判断昵称是否符合规则
	 */
	private void judgeNickName() {
		/** 获取输入的昵称 **/
		nickname = et_nickname_modify.getText().toString().trim();

		/** 判断昵称是否符合规则 **/
		if (nickname.length() <= 0) {
			et_nickname_modify.requestFocus();
			ToastUtils.showToast(getApplicationContext(), getResources().getString(R.string.nickname_error));
		} else if (nickname.length() < 2 | nickname.length() > 12) {
			et_nickname_modify.requestFocus();
			ToastUtils.showToast(getApplicationContext(), getResources().getString(R.string.nickname_error2));
		} else {
			// Reached only for 2 to 12 characters after trimming. For example, " a " trims to "a"
			// (length 1) and gets nickname_error2, while an all-blank entry trims to "" and gets
			// nickname_error.
			loadingDialog.show();
			// The dialog is shown before the connectivity check, so the offline branch must
			// dismiss it itself.
			if (NetManager.isNetworkConnected(getApplicationContext())) {
				saveNickName();// 昵称符合规则，执行网络请求，提交昵称信息
			} else {

				UIManager.dismissDialog(loadingDialog);
				ToastUtils.showToast(getApplicationContext(), getResources().getString(R.string.no_network_prompt));
			}
		}

	}

	/**
	 * 提示是否需要保存昵称的弹出框
	 */
	private void initNickNameDialog() {
		// Only choice 1 closes the screen; any other choice keeps editing.
		NickNameDialog.showSheet(NickNameActivity.this, new NickNameDialog.OnActionSheetSelected() {
			@Override
			public void onClick(int which) {
				switch (which) {
					case 1:
						finish();
						break;
				}
			}
		}, null);
	}

	/**
	 * 提交昵称
	 */
	private void saveNickName() {
		HttpPrarmsUtils.Build prarm = HttpPrarmsUtils.create();
		prarm.addParam("nickname", nickname);
		/** 发送网络请求 **/
		VolleyRequest.RequestPost(this, Tools.getDomain() + "editInfo", "editInfo_nick", prarm.getParms(), new VolleyInterFace<Result>(Result.class) {

			@Override
			public void onMySuccess(Result result) {
				// The screen closes and toasts before the shared nickname is updated; the toast
				// uses the application context.
				UIManager.dismissDialog(loadingDialog);
				finish();
				ToastUtils.showToast(NickNameActivity.this.getApplicationContext(), "修改成功");
				MyApplication.instance.changeNickName(nickname);
			}

			@Override
			public void onMyError(int status, String info) {
				UIManager.dismissDialog(loadingDialog);
				// Status 150 gets a fixed message saying the nickname is unchanged; other errors
				// show the server's text.
				if (status == 150) {
					ToastUtils.showToast(NickNameActivity.this.getApplicationContext(), "您输入的昵称与当前昵称相同");
				} else {
					ToastUtils.showToast(info);
				}
			}
		});
	}

	/**
	 * 返回按钮的事件处理
	 */
	@SuppressLint("NewApi")
	@Override
	public void onBackPressed() {
		// super is not called, so leaving by the back key always goes through the confirmation
		// sheet.
		initNickNameDialog();
	}

	/**
	 * 监听输入昵称时的回車事件
	 */
	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event) {
		// react only once per key press, not on both down and up
		if (keyCode == KeyEvent.KEYCODE_ENTER && (event == null || event.getAction() == KeyEvent.ACTION_DOWN)) {
			judgeNickName();
		}
		// Returning false leaves the key to the EditText's own handling after the save attempt.
		return false;
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		// Tag matches the one given to RequestPost in saveNickName.
		closeRequest("editInfo_nick");
	}
}
