/*
 * Shows the user's invite code and a QR image, and lets the user copy the code or share an invite
 * link. onCreate shows a loading dialog and binds the views, then getData starts a worker thread
 * running networkTask. That task downloads the QR bitmap from the domain's inviteqr endpoint and
 * either posts it to the image view or sends ERROR_MSG to handler for a failure toast. Every path
 * out of the task closes the loading dialog. The invite code, link, title, content and logo are
 * read from MyApplication.instance.userInfoSp, and showShareList turns them into per-channel share
 * calls through ShareUtils.
 */
package com.meldetor.fyq.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldetor.fyq.R;
import com.meldetor.fyq.activity.bean.BaseActivity;
import com.meldetor.fyq.config.MyApplication;
import com.meldetor.fyq.dialog.InvitedDialog;
import com.meldetor.fyq.tools.DebugUtility;
import com.meldetor.fyq.tools.NetManager;
import com.meldetor.fyq.tools.ShareUtils;
import com.meldetor.fyq.tools.ToastUtils;
import com.meldetor.fyq.tools.Tools;
import com.meldetor.fyq.tools.UIManager;

public class RecommendedAwardsActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_top_common_title, tv_top_common_right;
	private ImageView iv_top_common_return;
	private TextView tv_awards_invitation, tv_awards_my_invite_code, tv_awards_invitation_rules;
	/**
	 * Link passed to ShareUtils. It is reloaded from preferences on each invitation click, then
	 * rewritten with channel parameters inside the share sheet callback for options 0 and 1.
	 */
	private String invite_link_android;
	private ImageView iv_awards_qr_code;
	private Dialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommended_awards);

		// Shown before the view lookup so it covers the QR download; the offline branch of getData
		// or networkTask closes it.
		loadingDialog = UIManager.getLoadingDialog(this);
		loadingDialog.show();

		findView();
		initView();
		getData();
	}

	private void findView() {
		iv_top_common_return = (ImageView) findViewById(R.id.iv_top_common_return);
		iv_awards_qr_code = (ImageView) findViewById(R.id.iv_awards_qr_code);
		tv_top_common_title = (TextView) findViewById(R.id.tv_top_common_title);
		tv_top_common_right = (TextView) findViewById(R.id.tv_top_common_right);
		tv_awards_invitation = (TextView) findViewById(R.id.tv_awards_invitation);
		tv_awards_my_invite_code = (TextView) findViewById(R.id.tv_awards_my_invite_code);
		tv_awards_invitation_rules = (TextView) findViewById(R.id.tv_awards_invitation_rules);
		iv_top_common_return.setVisibility(View.VISIBLE);
		tv_top_common_right.setVisibility(View.VISIBLE);
		tv_top_common_title.setText(R.string.recommended_awards);
		tv_top_common_right.setText(R.string.invitation_list);
		// The label is the resource text with the stored invite code appended; a missing code
		// leaves just the label.
		tv_awards_my_invite_code.setText(getResources().getString(R.string.my_invite_code)
				+ MyApplication.instance.userInfoSp.getString("invite", ""));
	}

	private void initView() {
		iv_top_common_return.setOnClickListener(this);
		tv_top_common_right.setOnClickListener(this);
		tv_awards_invitation_rules.setOnClickListener(this);
		tv_awards_invitation.setOnClickListener(this);
		tv_awards_my_invite_code.setOnClickListener(this);
	}

	private void getData() {
		// When offline no thread is started, so the dialog must be dismissed here or it would stay
		// on screen.
		if (NetManager.isNetworkConnected(getApplicationContext())) {
			try {
				thread = new Thread(networkTask);
				thread.start();
			} catch (Exception e) {
			}
		} else {
			UIManager.dismissDialog(loadingDialog);
			String string = getResources().getString(R.string.no_network_prompt);
			ToastUtils.showToast(getApplicationContext(), string);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_awards_invitation_rules:
			startActivity(InvitationRulesActivity.class);
			break;
		case R.id.tv_awards_my_invite_code:
			// Copies only the bare invite code, whereas share option 5 copies the full stored
			// invite link.
			copyLink(MyApplication.instance.userInfoSp.getString("invite", ""));
			break;
		case R.id.tv_awards_invitation:
			if (NetManager.isNetworkConnected(this)) {
				invite_link_android = MyApplication.instance.userInfoSp.getString("invite_link_android", "");
				showShareList();
			} else {
				ToastUtils.showToast(getResources().getString(R.string.no_network_prompt));
			}
			break;
		case R.id.tv_top_common_right:
			startActivity(InvitationListActivity.class);
			break;
		case R.id.iv_top_common_return:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * 显示分享列表
	 */
	private void showShareList() {
		InvitedDialog.showSheet(this, new InvitedDialog.OnActionSheetSelected() {

			// Starts at -1 and only options 0 to 4 assign it; the share step below runs only when
			// it is not -1.
			private int type = -1;

			@Override
			public void onClick(int which) {
				switch (which) {
				case 0:
					// Options 0 and 1 append p=android and st=0 or st=1 after formatShareUrl's
					// separator. For example, a stored link with no '?' ends in ?p=android&st=0,
					// and one that already has a query ends in &p=android&st=0.
					type = 1;
					invite_link_android = formatShareUrl(MyApplication.instance.userInfoSp.getString(
							"invite_link_android", ""))
							+ "p=android&st=0";
					break;
				case 1:
					type = 2;
					invite_link_android = formatShareUrl(MyApplication.instance.userInfoSp.getString(
							"invite_link_android", ""))
							+ "p=android&st=1";

					break;
				case 2:
					// Options 2 to 4 map to share types 4, 5 and 3 and keep the plain stored link
					// loaded in onClick.
					type = 4;

					break;
				case 3:
					type = 5;

					break;
				case 4:
					type = 3;

					break;
				case 5:// 复制
					copyLink(MyApplication.instance.userInfoSp.getString("invite_link_android", ""));

					break;
				}
				if (type != -1) {
					DebugUtility.showLog("invite_link_android:" + invite_link_android);
					// share_type comes from MyApplication.instance.user with a default of "1" and
					// is parsed as an int; a non-numeric stored value would throw
					// NumberFormatException here.
					new ShareUtils(RecommendedAwardsActivity.this).setContent(
							MyApplication.instance.userInfoSp.getString("invite_content", ""))
							.share(MyApplication.instance.userInfoSp.getString("invite_title", ""), invite_link_android,
									MyApplication.instance.userInfoSp.getString("logo_url", ""), type,
									Integer.parseInt(MyApplication.instance.user.getString("share_type", "1")));
				}

				// The sheet closes after every choice, including copy.
				InvitedDialog.dismissDialog();
			}
		}, null);
	}

	/**
	 * 分享链接添加参数分隔符
	 */
	protected String formatShareUrl(String shareUrl) {

		// Picks '?' or '&' so the caller can append key=value pairs directly.
		if (!shareUrl.contains("?")) {// 若不存在参数
			shareUrl += "?";
		} else {// 若存在参数
			shareUrl += "&";
		}
		return shareUrl;
	}

	/**
	 * 复制到粘贴板
	 */
	@SuppressLint("NewApi")
	protected void copyLink(String url) {
		ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		// ClipData exists only from API 11, so older devices use the legacy setText call; the
		// SuppressLint annotation covers the newer-API branch.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			ClipData clip = ClipData.newPlainText("url", url);
			cm.setPrimaryClip(clip);
		} else {
			cm.setText(url);
		}
		ToastUtils.showToast(getResources().getString(R.string.copy_success));
	}

	protected static final int ERROR_MSG = 0;
	private Thread thread;
	Runnable networkTask = new Runnable() {

		@Override
		public void run() {
			try {
				// Runs on the worker thread, so the bitmap is handed to the UI thread through post
				// and failures go through handler.
				final Bitmap bitmap = Tools.getBinaryBitmap(Tools.getDomain() + "inviteqr");
				DebugUtility.showLog("二维码地址:" + Tools.getDomain() + "inviteqr");
				if (bitmap != null) {
					iv_awards_qr_code.post(new Runnable() {

						@Override
						public void run() {
							UIManager.dismissDialog(loadingDialog);
							iv_awards_qr_code.setImageBitmap(bitmap);
						}
					});
				} else {
					// A null bitmap and any exception take the same path: queue the failure toast
					// and close the dialog.
					handler.sendEmptyMessageDelayed(ERROR_MSG, 0);
					UIManager.dismissDialog(loadingDialog);
				}
			} catch (Exception e) {
				handler.sendEmptyMessageDelayed(ERROR_MSG, 0);
				UIManager.dismissDialog(loadingDialog);
			}
		}
	};
	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that creates
	 * the activity, where the toast can be shown.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ERROR_MSG:
				ToastUtils.showToast(RecommendedAwardsActivity.this, "获取二维码失败,请检查您的网络");
				break;

			default:
				break;
			}
		}
	};
}
