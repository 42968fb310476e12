/*
 * Shows the user's profile (nickname, gender, phone, bound payout account and avatar) and lets the
 * user edit it or open the password screens. On create, getData posts to the "userinfo" endpoint
 * and fills the views; when offline or on a request error, getUserInfo fills them from the
 * application's userInfoSp preferences instead. Nickname and account edits happen in child
 * activities, and onActivityResult then rereads the preferences rather than the returned intent.
 * An avatar change goes HeadPortraitDialog, then MediaManager camera or album, then
 * onActivityResult, then headHandler message 3, then sendPictureInfo, then pictureHandler. A
 * gender change goes through submitGender and then the "editInfo" endpoint.
 */
package com.meldetor.fyq.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.android.volley.upload.MultiPartStack;
import com.google.gson.Gson;
import com.meldetor.fyq.R;
import com.meldetor.fyq.activity.bean.BaseActivity;
import com.meldetor.fyq.bean.model.FileEntity;
import com.meldetor.fyq.bean.model.Result;
import com.meldetor.fyq.bean.result.UserinfoResult;
import com.meldetor.fyq.config.MyApplication;
import com.meldetor.fyq.dialog.GenderDialog;
import com.meldetor.fyq.dialog.HeadPortraitDialog;
import com.meldetor.fyq.dialog.ModifyPasswordDialog;
import com.meldetor.fyq.tools.DebugUtility;
import com.meldetor.fyq.tools.HttpPrarmsUtils;
import com.meldetor.fyq.tools.MediaManager;
import com.meldetor.fyq.tools.NetManager;
import com.meldetor.fyq.tools.ToastUtils;
import com.meldetor.fyq.tools.Tools;
import com.meldetor.fyq.tools.UIManager;
import com.meldetor.fyq.tools.UploadUtils;
import com.meldetor.fyq.tools.VolleyInterFace;
import com.meldetor.fyq.tools.VolleyRequest;
import com.meldetor.fyq.view.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * A single onClick, registered in initView for each tappable row and the back arrow, dispatches
 * every tap by view id.
 */
public class PersonInformationActivity extends BaseActivity implements OnClickListener{
	private TextView tv_top_common_title;//标题
	private ImageView iv_top_common_return;//返回
	private TextView tv_person_name;//昵称文本
	private ImageView iv_bound;//绑定状态
	private TextView tv_person_gender;//性别文本
	private TextView tv_person_phone;//手机号文本
	private TextView tv_bound;//绑定文本
	private RelativeLayout rl_person_head_portrait;//头像布局
	private RelativeLayout rl_person_nickname;//用户昵称布局
	private RelativeLayout rl_person_gender;//性别布局
	private RelativeLayout rl_person_phone;//手机号布局
	private LinearLayout rl_bound;//绑定布局
	private RoundImageView riv_person_img;//头像
	private RelativeLayout rl_modify_password;//修改密码布局
	
	/**
	 * Set from the GenderDialog choice (0 or 1) just before submitGender is called.
	 */
	private int sexType;
	/**
	 * Last known payout account, from the server or from preferences; null or empty means unbound,
	 * which decides what a tap on rl_bound does.
	 */
	private String alipay;
	private Dialog loadingDialog;
	private RequestQueue mSingleQueue;
	/**
	 * Any request code other than NICKNAME_REQUEST and ALIPAY_REQUEST is handed to MediaManager in
	 * onActivityResult, so a new child screen needs its own branch there.
	 */
	private static final int NICKNAME_REQUEST = 2;//昵称结果返回码
	private static final int ALIPAY_REQUEST = 3;//支付宝结果返回码
	/**
	 * Sent as the "type" form field with every avatar upload.
	 */
	private String headType = "1";//用户上传图片类型
	private Bitmap bm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_information);
		loadingDialog = UIManager.getLoadingDialog(this);
		// Must run before initView and getData, since both dereference the views it assigns.
		findView();
		// Each screen has its own queue, stopped in onDestroy.
		mSingleQueue = Volley.newRequestQueue(this,new MultiPartStack());
		initView();
		getData();
	}
	
	private void findView(){
		tv_top_common_title = (TextView)findViewById(R.id.tv_top_common_title);
		iv_top_common_return = (ImageView)findViewById(R.id.iv_top_common_return);
		tv_person_name = (TextView)findViewById(R.id.tv_person_name);
		iv_bound = (ImageView)findViewById(R.id.iv_bound);
		tv_person_gender = (TextView)findViewById(R.id.tv_person_gender);
		tv_person_phone = (TextView)findViewById(R.id.tv_person_phone);
		tv_bound = (TextView)findViewById(R.id.tv_bound);
		rl_person_head_portrait = (RelativeLayout)findViewById(R.id.rl_person_head_portrait);
		rl_person_nickname = (RelativeLayout)findViewById(R.id.rl_person_nickname);
		rl_person_gender = (RelativeLayout)findViewById(R.id.rl_person_gender);
		rl_person_phone = (RelativeLayout)findViewById(R.id.rl_person_phone);
		rl_bound = (LinearLayout)findViewById(R.id.rl_bound);
		riv_person_img = (RoundImageView)findViewById(R.id.riv_person_img);
		rl_modify_password = (RelativeLayout)findViewById(R.id.rl_modify_password);
		
		tv_top_common_title.setText(R.string.person_information);
		iv_top_common_return.setVisibility(View.VISIBLE);
	}
	
	private void initView(){
		iv_top_common_return.setOnClickListener(this);
		rl_person_head_portrait.setOnClickListener(this);
		rl_person_nickname.setOnClickListener(this);
		rl_person_gender.setOnClickListener(this);
		rl_bound.setOnClickListener(this);
		rl_modify_password.setOnClickListener(this);
	}
	
	/**
	 * Shows the loading dialog, then posts the base parameters from HttpPrarmsUtils.create under
	 * the request tag "userinfo"; a success with null data dismisses the dialog and leaves the
	 * views as they are.
	 */
	private void getData() {
		loadingDialog.show();
		if (NetManager.isNetworkConnected(getApplicationContext())) {// 有网络
			HttpPrarmsUtils.Build prarm = HttpPrarmsUtils.create();
			VolleyRequest.RequestPost(this, Tools.getDomain()+"userinfo", "userinfo",
					prarm.getParms(), new VolleyInterFace<UserinfoResult>(
							UserinfoResult.class) {
						@Override
						public void onMySuccess(UserinfoResult result) {
							UIManager.dismissDialog(loadingDialog);
							if (result.getData() != null) {
								tv_person_name.setText( Tools.isEmpty(result.getData().getNickname())?"未填写":result.getData().getNickname());
								// The sex value is appended to "" so formatGender can compare
								// text: for example 1 becomes "1" and shows 女.
								tv_person_gender.setText(formatGender(result.getData().getSex()+""));
								tv_person_phone.setText(result.getData().getMobile());
								// Kept in the field so onClick can tell later whether an account
								// is already bound.
								alipay = result.getData().getPay_account();
								if (Tools.isEmpty(alipay)){
									tv_bound.setText(R.string.no_bound);
									iv_bound.setVisibility(View.VISIBLE);
								}
								else{
									tv_bound.setText(alipay);
									iv_bound.setVisibility(View.GONE);
								}
								if(!Tools.isEmpty(result.getData().getAvatar())){
									ImageLoader.getInstance().displayImage(result.getData().getAvatar(), riv_person_img);
								}else{
									riv_person_img.setImageResource(R.drawable.default_avatar);
								}
							}
						}

						@Override
						public void onMyError(int status, String info) {
							UIManager.dismissDialog(loadingDialog);
							DebugUtility.showLog("status:"+status); 
							// On a server error the views still get the cached values from
							// preferences.
							getUserInfo();
						}
					});
		} else {// 无网络
			UIManager.dismissDialog(loadingDialog);
			ToastUtils.showToast(
					getResources().getString(R.string.no_network_prompt));
			getUserInfo();
		}
	}
	/**
	 * 从SharePreferences中获得用户信息
	 */
	private void getUserInfo() {
		if (MyApplication.instance.userInfoSp.getString("nickname", "").equals("")) {
			tv_person_name.setText("未填写");
		}else{
			tv_person_name.setText(MyApplication.instance.userInfoSp.getString("nickname", "未填写"));
		}
		tv_person_gender.setText(formatGender(MyApplication.instance.userInfoSp.getString("sex", "0")));
		tv_person_phone.setText(MyApplication.instance.userInfoSp.getString("mobile", ""));
		alipay = MyApplication.instance.userInfoSp.getString("pay_account", "");
		// An empty account shows the no_bound text with the iv_bound marker; otherwise the account
		// text replaces it and the marker is hidden.
		if (alipay == null | alipay.equals("")) {
			tv_bound.setText(R.string.no_bound);
			iv_bound.setVisibility(View.VISIBLE);
		}
		else{
			tv_bound.setText( MyApplication.instance.userInfoSp.getString( "pay_account", ""));
			iv_bound.setVisibility(View.GONE);
		}
		if (!MyApplication.instance.userInfoSp.getString("avatar", "").equals("")) {
			ImageLoader.getInstance().displayImage(MyApplication.instance.userInfoSp.getString("avatar", ""), riv_person_img);
		}
		else{
			riv_person_img.setImageResource(R.drawable.default_avatar);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//头像布局
		case R.id.rl_person_head_portrait:
			HeadPortraitDialog.showSheet(this, new HeadPortraitDialog.OnActionSheetSelected() {
				@Override
				public void onClick(int whichButton) {
					// Button 0 takes a camera photo and 1 picks from the album; either result
					// comes back through the last branch of onActivityResult.
					switch (whichButton) {
					case 0:
						MediaManager.getPhotoFromCamera(PersonInformationActivity.this);
						break;
					case 1:
						MediaManager.getPhotoFromAlbum(PersonInformationActivity.this);
						break;
					default:
						break;
					}
				}
			}, null);
			break;
		case R.id.rl_person_nickname:
			Intent nickIntent = new Intent(this, NickNameActivity.class);
			// Passes the stored nickname, not the one on screen; when the child returns,
			// onActivityResult rereads preferences whatever its resultCode.
			nickIntent.putExtra("nickname",MyApplication.instance.userInfoSp.getString("nickname", ""));
			startActivityForResult(nickIntent,NICKNAME_REQUEST);
			this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			break;
		case R.id.rl_person_gender:
			GenderDialog.showSheet(this, new GenderDialog.OnActionSheetSelected() {
				@Override
				public void onClick(int whichButton) {
					// Buttons 0 and 1 match the codes formatGender reads (0 男, 1 女); any other
					// button index changes nothing.
					switch (whichButton) {
					case 0:
						sexType = 0;
						submitGender(sexType);
						break;
					case 1:
						sexType = 1;
						submitGender(sexType);
						break;
					default:
						break;
					}
				}
			}, null);
			break;
		case R.id.rl_bound:
			// The binding screen opens only while no account is bound; a bound account just shows
			// the alipay_edit toast.
			if (alipay == null || alipay.equals("")) {
				Intent alipayIntent = new Intent(this,BoundAlipayActivity.class);
				startActivityForResult(alipayIntent, ALIPAY_REQUEST);
				this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			}else{
				ToastUtils.showToast(
						getResources().getString(R.string.alipay_edit));
			}
			break;
		case R.id.rl_modify_password:
			ModifyPasswordDialog.showSheet(this, new ModifyPasswordDialog.OnActionSheetSelected() {
				@Override
				public void onClick(int whichButton) {
					// Button 0 opens the old-password route and 1 the phone route; other indexes
					// do nothing.
					switch (whichButton) {
					case 0:
						startActivity(ModifyPasswordOldActivity.class);
						break;
					case 1:
						startActivity(ModifyPasswordPhoneActivity.class);
						break;
					default:
						break;
					}
				}
			}, null);
			break;

		case R.id.iv_top_common_return:
			finish();
			break;
		default:
			break;
		}
	}
	/**
	 * 提交性别
	 */
	protected void submitGender(int type) {
		loadingDialog.show();
		if (NetManager.isNetworkConnected(getApplicationContext())) {// 网络可用
			toSubmitGender(type);
		} else {// 网络不可用
			UIManager.dismissDialog(loadingDialog);
			ToastUtils.showToast(getApplicationContext(), getResources().getString(R.string.no_network_prompt));
		}
	}

	/**
	 * 提交性别
	 */
	private void toSubmitGender(final int type) {
		HttpPrarmsUtils.Build prarm = HttpPrarmsUtils.create();
		prarm.addParam("sex", type +"");
		VolleyRequest.RequestPost(this, Tools.getDomain()+"editInfo",
				"editInfo_gender", prarm.getParms(), new VolleyInterFace<Result>(
						Result.class) {
					@Override
					public void onMySuccess(Result result) {
						UIManager.dismissDialog(loadingDialog);
						ToastUtils.showToast(getApplicationContext(),"修改成功");
						// type is final so this callback can capture it; changeSex stores it
						// before the label is reread below.
						MyApplication.instance.changeSex(type + "");
						// The label is reread from preferences; if "sex" were absent, the fallback
						// "写" would show 未知.
						tv_person_gender.setText(formatGender(MyApplication.instance.userInfoSp.getString("sex","写")));
					}

					@Override
					public void onMyError(int status, String info) {
						UIManager.dismissDialog(loadingDialog);
						// Status 150 closes the dialog without a toast; any other error status
						// shows the no-network prompt.
						if (status != 150){
							ToastUtils
							.showToast(getApplicationContext(),getResources().getString(R.string.no_network_prompt));
						}
					}
				});
	}

	/**
	 * 将性别对应的数字转为汉字
	 * 
	 * @param gender
	 *            0代表男，1代表女
	 * @return 返回汉字性别
	 */
	protected String formatGender(String gender) {
		return gender.equals("0") ? "男" : gender.equals("1") ? "女" : "未知";

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps the loading dialog from outliving its window when the screen
		// closes mid-request.
		UIManager.dismissDialog(loadingDialog);
		// Cancels pending requests carrying these two tags before the queue below is stopped.
		closeRequest("editInfo_gender","uploadPicture");
		mSingleQueue.stop();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		DebugUtility.showLog("requestCode = " + requestCode);
		if(requestCode==NICKNAME_REQUEST){
			if ( MyApplication.instance.userInfoSp.getString("nickname", "").equals("")) {
				tv_person_name.setText("未填写");
			}else{
				tv_person_name.setText(MyApplication.instance.userInfoSp.getString("nickname", "未填写"));
			}
		}else if(requestCode==ALIPAY_REQUEST){
			alipay = MyApplication.instance.userInfoSp.getString("pay_account", "");
			if (alipay == null | alipay.equals("")) {
				tv_bound.setText(R.string.no_bound);
				iv_bound.setVisibility(View.VISIBLE);
			}
			else{
				tv_bound.setText( MyApplication.instance.userInfoSp.getString( "pay_account", ""));
				iv_bound.setVisibility(View.GONE);
			}
		}else{
			// Camera, album and any other request codes go to MediaManager, which reports a ready
			// image file back through headHandler.
			MediaManager.onActivityResult(this, headHandler, requestCode, resultCode, data);
		}
		
		
	}

	/**
	 * Created with the no-argument Handler constructor during activity construction, so messages
	 * are handled on the main looper. Only what == 3 is acted on, and its obj must be a File; any
	 * other what is ignored.
	 */
	private final Handler headHandler = new Handler() 
	{
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 3:
			DebugUtility.showLog("头像原始地址:" + ((File) msg.obj).toString());
			// 上传图片向后台
			sendPictureInfo((File) msg.obj);
			break;
			default:
			break;
			}
		}
	};
	
	/**
	 * 网络上传图片
	 * @param file 
	 */
	private void sendPictureInfo(File file) {
		// The dialog stays up until pictureHandler receives the upload result.
		loadingDialog.show();
		HttpPrarmsUtils.Build prarm = HttpPrarmsUtils.create();
		prarm.addParam("type", headType);
		// 图片数据
		ArrayList<FileEntity> entitys = new ArrayList<FileEntity>();
		String path = file.getAbsolutePath();
		// Lowercasing with Locale.ENGLISH keeps "PHOTO.JPG" matching ".jpg" whatever the device
		// locale is.
		String ext = path.toLowerCase(Locale.ENGLISH);
		DebugUtility.showLog("path:"+path);
		// The part name is always "fileN", and a .jpeg or .gif goes out under a .jpg name as
		// image/jpeg. The extension is matched in any case; a path with any other extension adds
		// nothing, so uploadFiles receives an empty list.
		if (ext.endsWith(".jpg") || ext.endsWith(".jpeg")){
			entitys.add(new FileEntity("fileN", path,"fileN.jpg", "image/jpeg", true));
		}
		else if(ext.endsWith(".gif")){
			entitys.add(new FileEntity("fileN", path,"fileN.jpg", "image/jpeg", true));	
		}
		else if(ext.endsWith(".png")){
			entitys.add(new FileEntity("fileN", path,"fileN.png", "image/png", true));
		}
		// The server reply is delivered to pictureHandler, which expects msg.obj to be the
		// response text.
		UploadUtils.uploadFiles(Tools.getDomain()+"uploadPicture", entitys, prarm.getParms(), pictureHandler);
	}
	
	/**
	 * Parses msg.obj as a JSON Result: status 200 means success, 160 means the server's info text
	 * is shown, and any other status means failure. A null reply makes fromJson return null, so
	 * getStatus throws and the catch shows the failure toast.
	 */
	private final Handler pictureHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			try{
				// The dialog is closed before parsing, so it goes away even when the JSON cannot
				// be read; the catch below then shows the failure toast.
				UIManager.dismissDialog(loadingDialog);
				String result = (String) msg.obj ;
				DebugUtility.showLog("图片上传result:" + result);
				Gson gson = new Gson();
				Result r = gson.fromJson(result,Result.class);
				
				// On success the info field carries the new avatar address, which is displayed and
				// saved through saveAvatar; an empty info keeps the old image.
				if (r.getStatus() == 200) {
					ToastUtils.showToast(getApplicationContext(), "图片上传成功");
					if(!Tools.isEmpty(r.getInfo())){
						ImageLoader.getInstance().displayImage(r.getInfo(), riv_person_img);
						MyApplication.instance.saveAvatar(r.getInfo());
					}
				}else if(r.getStatus() == 160){
					// For status 160 the info text itself is the message, and nothing is shown
					// when it is empty.
					if(!Tools.isEmpty(r.getInfo())){
						ToastUtils.showToast(getApplicationContext(), r.getInfo());
					}
				}else {
					ToastUtils.showToast(getApplicationContext(), "图片上传失败");
				}
			}catch(Exception e){
				ToastUtils.showToast(getApplicationContext(), "图片上传失败");
			}
		}
	};
}
