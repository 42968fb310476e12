/*
 * Shows the user's nickname and avatar, sends taps on the settings icon, profile header and menu
 * rows to other screens, and runs a sign-in request. onCreateView binds the views, builds the
 * loading dialog and calls getData. When online and logged in, getData asks the server for user
 * info; when offline, or when that request fails, getUserInfo fills the header from the values
 * stored in the user-info preferences. Screens opened through startOneActivity use PERSON_REQUEST,
 * so onActivityResult reloads the header when they return. sign() disables its text view during
 * the request, and the handler enables it again three seconds after the reply.
 */
package com.meldetor.fyq.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldetor.fyq.R;
import com.meldetor.fyq.activity.BeginnersActivity;
import com.meldetor.fyq.activity.LoginActivity;
import com.meldetor.fyq.activity.MessageCenterActivity;
import com.meldetor.fyq.activity.MyOrderActivity;
import com.meldetor.fyq.activity.MyWalletActivity;
import com.meldetor.fyq.activity.PersonInformationActivity;
import com.meldetor.fyq.activity.SettingActivity;
import com.meldetor.fyq.activity.WithdrawalsActivity;
import com.meldetor.fyq.bean.result.SignResult;
import com.meldetor.fyq.bean.result.UserinfoResult;
import com.meldetor.fyq.config.MyApplication;
import com.meldetor.fyq.fragment.bean.BaseFragment;
import com.meldetor.fyq.tools.DebugUtility;
import com.meldetor.fyq.tools.HttpPrarmsUtils;
import com.meldetor.fyq.tools.NetManager;
import com.meldetor.fyq.tools.ToastUtils;
import com.meldetor.fyq.tools.Tools;
import com.meldetor.fyq.tools.UIManager;
import com.meldetor.fyq.tools.VolleyInterFace;
import com.meldetor.fyq.tools.VolleyRequest;
import com.meldetor.fyq.view.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MineFragment extends BaseFragment implements View.OnClickListener{
	private ImageView iv_mine_setting;
	private TextView tv_mine_name,tv_mine_sign;
	private RoundImageView riv_mine_img;
	/**
	 * Only PERSON_REQUEST is passed to startActivityForResult here; LOGIN_RESULT is only logged in
	 * onActivityResult, and TO_SIGN is a handler message code, not a request code.
	 */
	private static final int LOGIN_RESULT = 0;
	private static final int PERSON_REQUEST = 2;
	private static final int TO_SIGN = 3;

	private RelativeLayout rl_notice,rl_withdrawals,rl_my_wallet,rl_my_order,rl_beginners;
	private LinearLayout ll_mine_person;
	/**
	 * Sent unchanged as the "type" parameter of every sign request.
	 */
	private String type="11";
	/**
	 * Created once for each new view in onCreateView; sign() shows it, and both of its callbacks
	 * dismiss it.
	 */
	private Dialog dialog;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.activity_home_mine_main, container,false);
		dialog = UIManager.getLoadingDialog(fa);
		// The views must be bound before getData runs, because its results and callbacks write
		// straight into them.
		findView(view);
		initView();
		getData();
		return view;
	}

	/**
	 * Reloads the displayed user info.
	 */
	public void changeData(){
		getData();
	}
	
	private void findView(View v){
		iv_mine_setting=(ImageView) v.findViewById(R.id.iv_mine_setting);
		ll_mine_person=(LinearLayout) v.findViewById(R.id.ll_mine_person);
		riv_mine_img=(RoundImageView) v.findViewById(R.id.riv_mine_img);
		tv_mine_name=(TextView) v.findViewById(R.id.tv_mine_name);
		tv_mine_sign=(TextView) v.findViewById(R.id.tv_mine_sign);
		rl_notice=(RelativeLayout) v.findViewById(R.id.rl_notice);
		rl_withdrawals=(RelativeLayout) v.findViewById(R.id.rl_withdrawals);
		rl_my_wallet=(RelativeLayout) v.findViewById(R.id.rl_my_wallet);
		rl_my_order=(RelativeLayout) v.findViewById(R.id.rl_my_order);
		rl_beginners=(RelativeLayout) v.findViewById(R.id.rl_beginners);

	}
	private void initView(){
		iv_mine_setting.setOnClickListener(this);
		ll_mine_person.setOnClickListener(this);
		rl_notice.setOnClickListener(this);
		rl_withdrawals.setOnClickListener(this);
		rl_my_wallet.setOnClickListener(this);
		rl_my_order.setOnClickListener(this);
		rl_beginners.setOnClickListener(this);
		// The sign text view shares this listener, so onClick routes its tap to sign().
		tv_mine_sign.setOnClickListener(this);
	}
	/**
	 * Loads user info from the network, or from the stored user info when offline.
	 */
	public void getData(){
		// The network check comes first. An online user who is not logged in gets the placeholder
		// name and avatar directly, with no request; an offline user falls through to the stored
		// values.
		if(NetManager.isNetworkConnected(fa.getApplicationContext())){
			if(MyApplication.instance.isLogin()){
			HttpPrarmsUtils.Build prarm = HttpPrarmsUtils.create();
			VolleyRequest.RequestPost(fa,Tools.getDomain()+"userinfo", "userinfo", prarm.getParms(), new VolleyInterFace<UserinfoResult>(UserinfoResult.class) {
				@Override
				public void onMySuccess(UserinfoResult result) {
					// A reply without data leaves the header as it was.
					if(result.getData()!=null){
						tv_mine_name.setText(Tools.isEmpty(result.getData().getNickname())?"未填写昵称":result.getData().getNickname());
						if(!Tools.isEmpty(result.getData().getAvatar())){
							ImageLoader.getInstance().displayImage(result.getData().getAvatar(),riv_mine_img);
						}else{
							riv_mine_img.setImageResource(R.drawable.default_avatar);
						}
					}
				}
				@Override
				public void onMyError(int status, String info) {
					// Failures fall back to the stored values, so the header still shows the last
					// known user.
					DebugUtility.showLog("status:"+status);
					getUserInfo();
				}
			});
			}
			else{
				tv_mine_name.setText(R.string.login_or_register);
				riv_mine_img.setImageResource(R.drawable.no_login_default_avatar);
			}
		}else{
			ToastUtils.showToast(fa.getResources().getString(R.string.no_network_prompt));
			getUserInfo();
		}
	}

	private void getUserInfo(){
		if(MyApplication.instance.isLogin()){
			// A missing key and an empty string both come back as "", so either one shows the
			// placeholder nickname.
			tv_mine_name.setText(MyApplication.instance.userInfoSp.getString("nickname","").equals("")?"未填写昵称":MyApplication.instance.userInfoSp.getString("nickname","") );
			if(!MyApplication.instance.userInfoSp.getString("avatar", "").equals("")){
				ImageLoader.getInstance().displayImage(MyApplication.instance.userInfoSp.getString("avatar", ""),riv_mine_img);
			}else{
				riv_mine_img.setImageResource(R.drawable.default_avatar);
			}
		}else{
			tv_mine_name.setText(R.string.login_or_register);
			riv_mine_img.setImageResource(R.drawable.no_login_default_avatar);
		}
	}

	@Override
	protected void lazyLoad() {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is not checked, so returning from any PERSON_REQUEST screen reloads the
		// header, even after a cancel.
		switch (requestCode) {
		case LOGIN_RESULT:
			DebugUtility.showLog("LOGIN_RESULT0");
			break;
		case PERSON_REQUEST:
			getData();
			break;
		default:
			break;
		}
	}
	@Override
	public void onClick(View v) {
		// The settings icon and the beginners row open without a login. Every other id needs one:
		// for example, tapping the wallet row while logged out opens LoginActivity with "3"
		// instead of the wallet.
		if(v.getId()==R.id.rl_beginners||v.getId()==R.id.iv_mine_setting||MyApplication.instance.isLogin()){
			switch (v.getId()) {
				case R.id.iv_mine_setting:
					startActivity(SettingActivity.class);
					break;
				case R.id.ll_mine_person:
					startOneActivity(PersonInformationActivity.class);
					break;
				case R.id.tv_mine_sign:
					sign();
					break;
				case R.id.rl_notice:
					startOneActivity(MessageCenterActivity.class);
					break;
				case R.id.rl_withdrawals:
					startOneActivity(WithdrawalsActivity.class);
					break;
				case R.id.rl_my_wallet:
					startOneActivity(MyWalletActivity.class);
					break;
				case R.id.rl_my_order:
					startOneActivity(MyOrderActivity.class);
					break;
				case R.id.rl_beginners:
					startActivity(BeginnersActivity.class);
					break;
				default:
					break;
			}
		}else{
			startActivity(LoginActivity.class,"3");
		}
	}
	
	/**
	 * Every screen opened here shares PERSON_REQUEST, so coming back from any of them triggers
	 * getData through onActivityResult.
	 */
	private void startOneActivity(Class clazz){
		Intent personIntent = new Intent(fa, clazz);
		startActivityForResult(personIntent, PERSON_REQUEST);
		fa.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}
	
	private void sign(){
		// Disabling the view before the request blocks repeated taps. Only the TO_SIGN message
		// posted by a callback enables it again.
		tv_mine_sign.setEnabled(false);
		dialog.show();
		HttpPrarmsUtils.Build param = HttpPrarmsUtils.create();
		param.addParam("type", type);
		
		VolleyRequest.RequestPost(fa,Tools.getDomain()+"sign","sign", param.getParms(), new VolleyInterFace<SignResult>(SignResult.class) {
			@Override
			public void onMySuccess(SignResult result) {
				// Both callbacks schedule the re-enable 3000 ms later, whether the request
				// succeeds or fails.
				handler.sendEmptyMessageDelayed(TO_SIGN, 3000);
				dialog.dismiss();
				// An empty result goes through onMyError with status -200. That status is not 160,
				// so the user sees its info text as a toast.
				if(result.isEmpty()){
					onMyError(-200, "暂无数据");
				}
				else{
					ToastUtils.showMyToast(fa, "签到成功", result.getData().getMoney()+"");
				}
			}
			@Override
			public void onMyError(int status, String info) {
				handler.sendEmptyMessageDelayed(TO_SIGN, 3000);
				dialog.dismiss();
				// Status 160 shows the signed string resource instead of the server's info text.
				if(status==160){
					ToastUtils.showToast(fa.getResources().getString(R.string.signed));
				}else{
					ToastUtils.showToast(info);
				}
			}
		});
	}
	
	// Re-enables the sign button after the delay set in sign()
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case TO_SIGN:
					tv_mine_sign.setEnabled(true);
					break;
				default:
					break;
			}
		}
	};

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cancels pending requests tagged "sign" through the base class when the view is
		// destroyed.
		closeRequest("sign");
	}
}
