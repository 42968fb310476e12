/*
 * Shows the wallet balance and bound Alipay account, with links to binding, withdrawal and
 * financial details screens. getData posts to myWallet behind a loading dialog. putDataToView then
 * fills the views, enables the binding and withdrawal rows and sets isAlipay from whether an
 * account exists. The wallet is fetched again on each restart. onResume also fills a missing
 * account from the user preferences, so a binding made elsewhere shows at once.
 */
package com.meldetor.fyq.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldetor.fyq.R;
import com.meldetor.fyq.activity.bean.BaseActivity;
import com.meldetor.fyq.bean.result.MyWalletResult;
import com.meldetor.fyq.config.MyApplication;
import com.meldetor.fyq.tools.HttpPrarmsUtils;
import com.meldetor.fyq.tools.ToastUtils;
import com.meldetor.fyq.tools.Tools;
import com.meldetor.fyq.tools.UIManager;
import com.meldetor.fyq.tools.VolleyInterFace;
import com.meldetor.fyq.tools.VolleyRequest;

/**
 * 我的钱包界面
 */
public class MyWalletActivity extends BaseActivity implements View.OnClickListener {
	// Top
	private ImageView iv_top_common_return;// 返回
	private TextView tv_top_common_title;// 标题
	private TextView tv_top_common_right;// 财务明细

	// Down
	private TextView tv_my_wallet_money;// 账户余额
	private LinearLayout rl_my_wallet_bound;// 绑定支付宝
	private RelativeLayout rl_my_wallet_withdrawal;// 申请提现
	private Dialog dialog;
	/**
	 * Wallet from the last successful load. While it is null, getAlipayData does nothing, as on
	 * the first resume.
	 */
	private MyWalletResult.Wallet info;
	/**
	 * True once an account is shown; a tap on the binding row then gives a toast instead of
	 * opening the binding screen.
	 */
	private boolean isAlipay = false;
	private TextView bound_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_wallet);
		findView();
		initView();
		getData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		getAlipayData();
	}

	/*
	 * 回到界面时检测是否绑定支付宝
	 */
	private void getAlipayData() {
		// Acts only on a loaded wallet with no account. It copies the stored money and pay_account
		// into it, but only the account label changes on screen.
		if (info != null) {
			if (TextUtils.isEmpty(info.getPay_account())) {

				info.setMoney(MyApplication.instance.userInfoSp.getString("money", ""));
				String alipay = MyApplication.instance.userInfoSp.getString("pay_account", "");
				info.setPay_account(alipay);
				if (!Tools.isEmpty(alipay)) {
					bound_text.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
					bound_text.setText(info.getPay_account());
					isAlipay=true;
				}

			}
		}
	}

	@SuppressLint("WrongViewCast")
	private void findView() {
		// Top
		iv_top_common_return = (ImageView) findViewById(R.id.iv_top_common_return);
		tv_top_common_title = (TextView) findViewById(R.id.tv_top_common_title);
		tv_top_common_right = (TextView) findViewById(R.id.tv_top_common_right);
		// Down
		tv_my_wallet_money = (TextView) findViewById(R.id.tv_my_wallet_money);
		rl_my_wallet_bound = (LinearLayout) findViewById(R.id.rl_my_wallet_bound);
		rl_my_wallet_withdrawal = (RelativeLayout) findViewById(R.id.rl_my_wallet_withdrawal);
		bound_text = (TextView) findViewById(R.id.bound_text);
		// Top
		tv_top_common_title.setText(R.string.my_wallet);
		tv_top_common_right.setText(R.string.financial_details);
		iv_top_common_return.setVisibility(View.VISIBLE);
		tv_top_common_right.setVisibility(View.VISIBLE);

	}

	private void initView() {
		iv_top_common_return.setOnClickListener(this);
		tv_top_common_right.setOnClickListener(this);

		dialog = UIManager.getLoadingDialog(this);

	}

	private void putDataToView(MyWalletResult.Wallet info) {
		this.info = info;
		// 设置数据
		tv_my_wallet_money.setText(this.info.getMoney());
		// These rows get their listeners only here, so taps do nothing until a wallet has loaded.
		rl_my_wallet_withdrawal.setOnClickListener(this);
		rl_my_wallet_bound.setOnClickListener(this);

		// 如果绑定支付宝
		if (!TextUtils.isEmpty(this.info.getPay_account())) {
			bound_text.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			bound_text.setText(this.info.getPay_account());
			isAlipay=true;
		}else{
			isAlipay=false;
		}

	}

	/**
	 * <p>
	 * Description:获取数据
	 * </p>
	 * 
	 */
	private void getData() {
		// The dialog is shown before the request and dismissed in both callbacks.
		dialog.show();
		VolleyRequest.RequestPost(this, Tools.getDomain() + "myWallet", "advertise", HttpPrarmsUtils.create().getParms(), new VolleyInterFace<MyWalletResult>(MyWalletResult.class) {

			@Override
			public void onMySuccess(MyWalletResult result) {
				dialog.dismiss();
				// An empty result only produces a toast, and the views keep what they showed
				// before.
				if (result.isEmpty()) {
					onMyError(-200, "暂无数据");
				} else {
					putDataToView(result.getData());
				}
			}

			@Override
			public void onMyError(int status, String info) {
				dialog.dismiss();
				ToastUtils.showToast(info);
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.rl_my_wallet_bound:
				if(isAlipay){
					ToastUtils.showToast(getResources().getString(R.string.alipay_edit));
					return;
				}
				// 绑定支付宝
				startActivity(BoundAlipayActivity.class);
				break;
			case R.id.rl_my_wallet_withdrawal:
				// 申请提现
				startActivity(WithdrawalsActivity.class);
				break;
			case R.id.iv_top_common_return:
				// 返回
				finish();
				break;
			case R.id.tv_top_common_right:
				// 财务明细
				startActivity(FinancialDetailsActivity.class);
				break;
			default:
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		UIManager.dismissDialog(dialog);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads after coming back from another screen. onResume runs right after this, so
		// getAlipayData still sees the previous wallet, not this reply.
		getData();
	}
}
