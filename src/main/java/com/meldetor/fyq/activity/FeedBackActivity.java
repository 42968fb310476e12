/*
 * Takes feedback text, checks that it is 1 to 300 characters after trimming, Base64-encodes it and
 * posts it with category "2" to the feedback endpoint. A loading dialog covers the request.
 * Success clears the field and closes the screen, while failure shows the error text from the
 * callback. onDestroy dismisses the dialog and cancels the request tagged "feedback".
 */
package com.meldetor.fyq.activity;

import android.app.Dialog;
import android.os.Bundle;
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

/**
 * 
 * 意见反馈
 */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener {

	private ImageView iv_top_common_return;
	private TextView tv_top_common_title, tv_report_submit;
	private EditText et_report_content;
	private Dialog dialog;
	
	/**
	 * The category is fixed at "2"; nothing in this class changes it.
	 */
	private String category = "2";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report);
		findView();
		initView();
	}

	private void findView() {
		iv_top_common_return = (ImageView) findViewById(R.id.iv_top_common_return);
		tv_top_common_title = (TextView) findViewById(R.id.tv_top_common_title);
		tv_report_submit = (TextView) findViewById(R.id.tv_report_submit);
		et_report_content = (EditText) findViewById(R.id.et_report_content);
		iv_top_common_return.setVisibility(View.VISIBLE);
		tv_top_common_title.setText(R.string.feedback);
	}

	private void initView() {
		iv_top_common_return.setOnClickListener(this);
		tv_report_submit.setOnClickListener(this);
		// The dialog is created here, before any click, because submit shows it and both callbacks
		// dismiss it.
		dialog = UIManager.getLoadingDialog(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_report_submit:
			String report = et_report_content.getText().toString().trim();
			if (report.length() <= 0) {
				et_report_content.requestFocus();
				ToastUtils.showToast(getResources().getString(R.string.report_prompt));
				return;
			} else if (report.length() > 300) {
				et_report_content.requestFocus();
				ToastUtils.showToast(getResources().getString(R.string.report_context_prompt));
				return;
			}
			submit(report);
			break;
		case R.id.iv_top_common_return:
			finish();
			break;
		default:
			break;
		}
	}
	
	private void submit(String report){
		dialog.show();
		HttpPrarmsUtils.Build prarme = HttpPrarmsUtils.create();
		prarme.addParam("category", category);
		// getBytes() uses the platform default charset, which is UTF-8 on Android, before the
		// bytes are Base64-encoded.
		prarme.addParam("content", EncryptUtils.encryptToBase64(report.getBytes()));
		VolleyRequest.RequestPost(this,Tools.getDomain()+"feedback","feedback", prarme.getParms(), new VolleyInterFace<Result>(Result.class) {
			
			@Override
			public void onMySuccess(Result result) {
				dialog.dismiss();
				// The field is cleared before finish. Otherwise the typed text would remain if the
				// screen were still shown.
				et_report_content.setText("");
				ToastUtils.showToast("提交成功，感谢您的宝贵意见");
				finish();
			}
			
			@Override
			public void onMyError(int status, String error) {
				dialog.dismiss();
				ToastUtils.showToast(error);
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps the dialog from outliving the activity when it is destroyed while
		// a request is still pending.
		UIManager.dismissDialog(dialog);
		closeRequest("feedback");
	}

}
