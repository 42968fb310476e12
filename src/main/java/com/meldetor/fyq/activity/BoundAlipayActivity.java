/*
 * Lets the user enter a name and an account, checks them locally, and posts both to the server's
 * editInfo endpoint. The save button runs its checks in a fixed order and stops at the first
 * failure, focusing the bad field and showing a toast. Only when every check passes does it show
 * the loading dialog and send the request. On success the values are stored in the application
 * instance, result code 200 is set and the screen closes. Both the return icon and the back key
 * open a confirmation sheet instead of leaving directly.
 */
package com.meldetor.fyq.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldetor.fyq.R;
import com.meldetor.fyq.activity.bean.BaseActivity;
import com.meldetor.fyq.bean.model.Result;
import com.meldetor.fyq.config.MyApplication;
import com.meldetor.fyq.dialog.AlipayDialog;
import com.meldetor.fyq.tools.HttpPrarmsUtils;
import com.meldetor.fyq.tools.NetManager;
import com.meldetor.fyq.tools.ToastUtils;
import com.meldetor.fyq.tools.Tools;
import com.meldetor.fyq.tools.UIManager;
import com.meldetor.fyq.tools.VolleyInterFace;
import com.meldetor.fyq.tools.VolleyRequest;

/**
 * 
 * 绑定支付宝
 */
public class BoundAlipayActivity extends BaseActivity implements View.OnClickListener {
	
	private ImageView iv_top_common_return;
	private TextView tv_top_common_title,tv_top_common_right;
	private EditText et_alipay_account,et_alipay_name;
	
	private Dialog loadingDialog;
	
	/**
	 * These are filled in onClick just before toBoundAlipay runs. That method and its success
	 * callback both read them.
	 */
	private String name,account;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bound_alipay);
		// The dialog is created here, before any click, because onClick shows it and both
		// callbacks dismiss it.
		loadingDialog = UIManager.getLoadingDialog(this);
		findView();
		initView();
	}

	private void findView() {
		iv_top_common_return = (ImageView) findViewById(R.id.iv_top_common_return);
		tv_top_common_title = (TextView) findViewById(R.id.tv_top_common_title);
		et_alipay_account = (EditText) findViewById(R.id.et_alipay_account);
		et_alipay_name = (EditText) findViewById(R.id.et_alipay_name);
		tv_top_common_right = (TextView) findViewById(R.id.tv_top_common_right);
		iv_top_common_return.setVisibility(View.VISIBLE);
		tv_top_common_right.setVisibility(View.VISIBLE);
		tv_top_common_title.setText(R.string.bound_alipay2);
		tv_top_common_right.setText(R.string.save);
	}
	
	private void initView(){
		iv_top_common_return.setOnClickListener(this);
		tv_top_common_right.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_top_common_return:
			initAlipayDialog();
			break;
		case R.id.tv_top_common_right:
			account = et_alipay_account.getText().toString().trim();
			name = et_alipay_name.getText().toString().trim();
			if (name.length() <= 0) {
				et_alipay_name.requestFocus();
				ToastUtils.showToast(getApplicationContext(), getResources().getString(R.string.name_input));
				return;
			}
			// Accepts 2 to 6 characters after trimming. For example, a 7-character name stops
			// here.
			if (name.length() < 2 | name.length() > 6) {
				et_alipay_name.requestFocus();
				ToastUtils.showToast(getApplicationContext(), getResources().getString(R.string.name_error26));
				return;
			}
			if (!Tools.checkAllChinesename(name)) {
				et_alipay_name.requestFocus();
				ToastUtils.showToast(getApplicationContext(), getResources().getString(R.string.name_chinese_error));
				return;
			}
			// The account must be 5 to 32 characters and then pass Tools.isMobileOrEmail. Both
			// failures show the same account_error message.
			if (account.length() <= 0) {
				et_alipay_account.requestFocus();
				ToastUtils.showToast(getApplicationContext(), getResources().getString(R.string.account_hint));
				return;
			} else if (account.length() < 5 | account.length() > 32) {
				et_alipay_account.requestFocus();
				ToastUtils.showToast(getApplicationContext(), getResources().getString(R.string.account_error));
				return;
			}
			if (!Tools.isMobileOrEmail(account)) {
				et_alipay_account.requestFocus();
				ToastUtils.showToast(getApplicationContext(), getResources().getString(R.string.account_error));
				return;
			}
			// The dialog is shown before the network check, so the offline branch has to dismiss
			// it again.
			loadingDialog.show();
			if (NetManager.isNetworkConnected(getApplicationContext())) {
				try {
					toBoundAlipay();
				} catch (Exception e) {
				}
			} else {
				UIManager.dismissDialog(loadingDialog);
				ToastUtils.showToast(getApplicationContext(), getResources().getString(R.string.no_network_prompt));
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 请求绑定支付宝
	 */
	private void toBoundAlipay() {
		HttpPrarmsUtils.Build prarm = HttpPrarmsUtils.create();
		prarm.addParam("pay_name", name);
		prarm.addParam("pay_account", account);
		// The tag "editInfo_pay" is the same one onDestroy passes to closeRequest.
		VolleyRequest.RequestPost(this, Tools.getDomain() + "editInfo", "editInfo_pay",  prarm.getParms(), new VolleyInterFace<Result>(Result.class) {
			
			@Override
			public void onMySuccess(Result result) {
				UIManager.dismissDialog(loadingDialog);
				ToastUtils.showToast(getApplicationContext(), "绑定成功");
				MyApplication.instance.changeAlipay(name, account);
				// An activity that started this one for a result receives 200 after a successful
				// binding.
				setResult(200);
				finish();
			}
			
			@Override
			public void onMyError(int status, String error) {
				UIManager.dismissDialog(loadingDialog);
				// Status 150 shows a binding-failed toast. Any other status shows the no-network
				// message.
				if (status == 150) {
					ToastUtils.showToast(getApplicationContext(), "绑定失败");
				} else {
					ToastUtils.showToast(getApplicationContext(), getResources().getString(R.string.no_network_prompt));
				}
			}
		});
	}
	
	/**
	 * 初期化支付宝Dialog布局
	 */
	private void initAlipayDialog()
	{
		AlipayDialog.showSheet(this, getString(R.string.alipay_dialog_title), new AlipayDialog.OnActionSheetSelected()
		{

			@Override
			public void onClick(int whichButton)
			{
				switch (whichButton)
				{
				// Only button index 1 closes the screen. Any other index leaves it open.
				case 1:
					finish();
					break;
				}
			}
		}, null);
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		closeRequest("editInfo_pay");
	}
	
	@SuppressLint("NewApi")
	@Override
    public void onBackPressed() {   
        // super.onBackPressed is not called, so the back key alone never closes the activity. Only
        // the sheet's button 1 does.
        initAlipayDialog();
        return;   
    } 
	
}
