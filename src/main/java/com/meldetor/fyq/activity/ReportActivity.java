/*
 * Collects a free-text report, checks that it is 1 to 300 characters after trimming, and posts it
 * with a fixed category to the domain's feedback endpoint. onClick validates the text and passes
 * valid input to submit, which shows the shared loading dialog and closes the screen on success.
 * The request is tagged "feedback" so that onDestroy can cancel it while also dismissing the
 * dialog.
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
 * 举报界面
 */
public class ReportActivity extends BaseActivity implements View.OnClickListener{
	private ImageView iv_top_common_return;
	private TextView tv_top_common_title;
	private TextView tv_report_submit;
	private EditText et_report_content;
	private Dialog dialog;
	/**
	 * Category value sent with every report; nothing in this class changes it.
	 */
	private String category="1";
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
		tv_top_common_title.setText(R.string.report);
	}

	private void initView() {
		iv_top_common_return.setOnClickListener(this);
		tv_report_submit.setOnClickListener(this);
		// The dialog is created once here and reused by every submit, so submit relies on initView
		// having run first.
		dialog=UIManager.getLoadingDialog(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_report_submit:
			String report=et_report_content.getText().toString().trim();
			// Length is measured after trim, so input made only of spaces counts as empty and is
			// rejected here; 300 characters passes, and 301 falls to the next branch.
			if(report.length()<=0){
				et_report_content.requestFocus();
				ToastUtils.cancelToast();
				ToastUtils.showToast(getApplicationContext(),getResources().getString(R.string.report_prompt));
			}else if(report.length()>300){
				et_report_content.requestFocus();
				ToastUtils.showToast(getResources().getString(R.string.report_context_prompt));
			}else{
				submit(report);
			}
			break;
		case R.id.iv_top_common_return:
			finish();
			break;
		}
	}
	/**
	 * 提交举报信息
	 * @param report
	 */
	private void submit(String report) {
		dialog.show();
		HttpPrarmsUtils.Build prarme=HttpPrarmsUtils.create();
		prarme.addParam("category", category);
		// getBytes converts the text with the platform default charset before it is passed through
		// EncryptUtils.encryptToBase64.
		prarme.addParam("content", EncryptUtils.encryptToBase64(report.getBytes()));
		// On success the field is cleared and the activity finishes; on error only the dialog is
		// dismissed and the server message shown, so the typed text stays for another try.
		VolleyRequest.RequestPost(this,Tools.getDomain()+"feedback","feedback", prarme.getParms(), new VolleyInterFace<Result>(Result.class){
			@Override
			public void onMySuccess(Result result) {
				dialog.dismiss();
				et_report_content.setText("");
				ToastUtils.showToast("举报成功");
				finish();
			}
			
			@Override
			public void onMyError(int errorNo, String strMsg) {
				dialog.dismiss();
				ToastUtils.showToast(strMsg);
			}
		});
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		UIManager.dismissDialog(dialog);
		closeRequest("feedback");
	}
	
}
