/*
 * Lets the user write a text post, attach up to nine pictures from the camera or a picker screen,
 * and upload both as one multipart request. The photos list holds the pictures to send. After
 * every change, refreshGirdview rebuilds imageItem from photos, adding an add-picture placeholder
 * while fewer than nine are attached, and the grid adapter draws imageItem. Picture sources return
 * through onActivityResult, keyed by request code, while grid taps and adapter delete callbacks
 * edit photos. The send button posts through UploadUtils, and the reply reaches handler, which
 * either closes the screen or reports failure.
 */
package com.meldetor.fyq.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.meldetor.fyq.R;
import com.meldetor.fyq.activity.bean.BaseActivity;
import com.meldetor.fyq.adapter.ImageGridviewAdapter;
import com.meldetor.fyq.bean.model.FileEntity;
import com.meldetor.fyq.bean.model.Result;
import com.meldetor.fyq.config.Config;
import com.meldetor.fyq.config.MyApplication;
import com.meldetor.fyq.dialog.HeadPortraitDialog;
import com.meldetor.fyq.tools.DebugUtility;
import com.meldetor.fyq.tools.HttpPrarmsUtils;
import com.meldetor.fyq.tools.ToastUtils;
import com.meldetor.fyq.tools.Tools;
import com.meldetor.fyq.tools.UIManager;
import com.meldetor.fyq.tools.UploadUtils;
import com.meldetor.fyq.view.MyGridView;
import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoSelectorActivity;
import com.photoselector.util.CommonUtils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class PublishContentActivity extends BaseActivity implements
		View.OnClickListener, ImageGridviewAdapter.OnImageItemClickListener,AdapterView.OnItemClickListener {
	
	private ImageView iv_top_common_return;
	private TextView tv_top_common_title;
	private TextView tv_top_common_right;
	private EditText et_publish_content;
	private RelativeLayout rl_publish_img;
	private ImageView iv_publish_img;
	private MyGridView mgv_add_imgs;
	private String pathImage;
	private ImageGridviewAdapter imageAdapter;
	/**
	 * Backing list of the grid adapter: each map holds one "itemImage" URI string, with photo
	 * entries first in photos order and the placeholder last.
	 */
	private ArrayList<HashMap<String, Object>> imageItem;
	private ArrayList<HashMap<String, Object>> selectImageItem;
	private PhotoModel takePhotoModel;
	/**
	 * Pictures to upload; grid positions 0 to size-1 map one to one onto this list, and
	 * getPosition relies on that.
	 */
	private ArrayList<PhotoModel> photos;
	private ArrayList<PhotoModel> selectPhotos;
	private ArrayList<PhotoModel> delBackPhotos;// 存储编辑完成得照片
	/**
	 * Request code for the picker screen; it must differ from REQUEST_CAMERA and from 0, which
	 * onActivityResult treats as the return from editing.
	 */
	private final int IMAGE_OPEN = 1;// 打开图片标记
	private static final int REQUEST_CAMERA = 2;
	private String content;
	private Dialog loadingDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_content);
		loadingDialog = UIManager.getLoadingDialog(this);
		findView();
		initView();
	}
	private void findView(){
		iv_top_common_return = (ImageView) findViewById(R.id.iv_top_common_return);
		tv_top_common_title = (TextView) findViewById(R.id.tv_top_common_title);
		tv_top_common_right = (TextView) findViewById(R.id.tv_top_common_right);
		et_publish_content = (EditText) findViewById(R.id.et_publish_content);
		rl_publish_img = (RelativeLayout) findViewById(R.id.rl_publish_img);
		iv_publish_img = (ImageView) findViewById(R.id.iv_publish_img);
		mgv_add_imgs = (MyGridView) findViewById(R.id.mgv_add_imgs);
		iv_top_common_return.setVisibility(View.VISIBLE);
		tv_top_common_right.setVisibility(View.VISIBLE);
		tv_top_common_title.setText(R.string.publish_content);
		tv_top_common_right.setText(R.string.send);
		tv_top_common_right.setTextColor(getResources().getColor(R.color.mine_title_color));
		imageItem = new ArrayList<HashMap<String, Object>>();
		selectImageItem = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> map = new HashMap<String, Object>();
		// The grid starts with only the add-picture placeholder, so a tap on position 0 opens the
		// picture source dialog.
		String imageUri = "drawable://2130837591";
		map.put("itemImage", imageUri);
		imageItem.add(map);
		imageAdapter = new ImageGridviewAdapter(this, imageItem);
		imageAdapter.setImageItemClickListener(this);
		mgv_add_imgs.setAdapter(imageAdapter);
		mgv_add_imgs.setOnItemClickListener(this);
		photos = new ArrayList<PhotoModel>();
		selectPhotos = new ArrayList<PhotoModel>();
		delBackPhotos = new ArrayList<PhotoModel>();
	}
	private void initView(){
		iv_top_common_return.setOnClickListener(this);
		tv_top_common_right.setOnClickListener(this);
		iv_publish_img.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_top_common_return:
			finish();
			break;
		case R.id.tv_top_common_right:
			content = et_publish_content.getText().toString().trim();
			// A toast is shown only when the text is empty or longer than 300 and, at the same
			// time, the photo count is zero or above nine; any other mix, such as empty text with
			// two photos, goes straight to upload.
			if((content.length()<=0||content.length()>300)&&(photos.size()<=0||photos.size()>9)){
				if(content.length()<=0){
					ToastUtils.showToast(getResources().getString(R.string.report_prompt));
				}else if(content.length()>300){
					ToastUtils.showToast(getResources().getString(R.string.report_context_prompt));
				}else if(photos.size()>9){
					ToastUtils.showToast(getResources().getString(R.string.photograph_prompt));
				}
			}else{
				// The loading dialog stays up until handler dismisses it when the reply arrives.
				loadingDialog.show();
				sendDynamicInfo();
			}
			break;
		case R.id.iv_publish_img:
			// Nine is the cap, so a full set never reaches the source dialog.
			if(photos.size()<9){
				initPictureDialog();
			}else{
				ToastUtils.showToast(getResources().getString(R.string.photograph_prompt));
			}
			
			break;
			
		}
	}
	/**
	 * Builds the form fields from the trimmed text and the cached avatar and nickname (empty
	 * strings when not stored), then maps each photo to a file part by extension: a photo at index
	 * 2 ending .png becomes part "file3" named file3.png with type image/png. Paths with other
	 * endings are not attached, and because numbering follows the photo index, such a path leaves
	 * a gap in the part names.
	 */
	private void sendDynamicInfo(){
		HttpPrarmsUtils.Build prarm = HttpPrarmsUtils.create();
		prarm.addParam("content", content);
		prarm.addParam("avatar", MyApplication.instance.userInfoSp.getString("avatar", ""));
		prarm.addParam("nickname", MyApplication.instance.userInfoSp.getString("nickname", ""));
		ArrayList<FileEntity> entitys=new ArrayList<FileEntity>();
		for (int i = 0; i < photos.size(); i++) {
			if(photos.get(i).getOriginalPath().endsWith(".jpg")){
				entitys.add(new FileEntity("file"+(i+1), photos.get(i).getOriginalPath(), "file"+(i+1)+".jpg", "image/jpeg", true));
			}else if(photos.get(i).getOriginalPath().endsWith(".gif")){
				entitys.add(new FileEntity("file"+(i+1), photos.get(i).getOriginalPath(), "file"+(i+1)+".gif", "image/gif", true));
			}else if(photos.get(i).getOriginalPath().endsWith(".png")){
				entitys.add(new FileEntity("file"+(i+1), photos.get(i).getOriginalPath(), "file"+(i+1)+".png", "image/png", true));
			}
		}
		DebugUtility.showLog("选择图片数量:"+photos.size());
		UploadUtils.uploadFiles(Tools.getDomain()+"uploadDynamic", entitys, prarm.getParms(), handler);
	}
	private void initPictureDialog() {
		HeadPortraitDialog.showSheet(this,
				new HeadPortraitDialog.OnActionSheetSelected() {
					@Override
					public void onClick(int whichButton) {
						switch (whichButton) {
						case 0:
							DebugUtility.showLog("拍照");
							/*
							 * 拍照成功后，返回Intent，需要对该拍照图片进行读取，显示在
							 * ImageView控件上
							 */
							Intent photographIntent = new Intent(
									"android.media.action.IMAGE_CAPTURE");

							// No output location is given, so the result comes back as a bitmap in
							// the intent extras and is saved in onActivityResult.
							CommonUtils.launchActivityForResult(
									PublishContentActivity.this,
									photographIntent, REQUEST_CAMERA);
							break;
						case 1:
							DebugUtility.showLog("相册");
							Intent intent = new Intent(PublishContentActivity.this,
									PhotoSelectorActivity.class);
							// 设置最多可以选择多少张照片
							intent.putExtra("key_max", 9);
							// Passes the picker the current count along with the cap of 9;
							// whatever list comes back is appended to photos rather than replacing
							// it.
							intent.putExtra("number", photos.size());
							intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
							startActivityForResult(
									intent,
									IMAGE_OPEN);
							break;
						}
					}
				}, null);
	}
	/**
	 * Rebuilds the grid from scratch. For example, 3 photos give 4 items (3 file URIs plus the
	 * placeholder), while 9 photos give 9 items with no placeholder.
	 */
	private void refreshGirdview(List<PhotoModel>photos){
		imageItem.clear();
		for (PhotoModel photo : photos) {
			pathImage = "file://" + photo.getOriginalPath();
			DebugUtility.showLog("选择的照片：" + pathImage);
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("itemImage", pathImage);
			imageItem.add(map);
		}
		if(photos.size()<9){
			HashMap<String, Object> map = new HashMap<String, Object>();
			String imageUri = "drawable://2130837591";
			map.put("itemImage", imageUri);
			imageItem.add(map);
		}
		imageAdapter.notifyDataSetChanged();
		// pathImage only serves as scratch space inside the loop.
		pathImage = null;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The picker result is read whatever resultCode is; only the presence of extras decides.
		if (requestCode == IMAGE_OPEN) {
			if (data != null && data.getExtras() != null) {
				// 获取选择器返回的数据
				selectPhotos = (ArrayList<PhotoModel>) data.getExtras()
						.getSerializable("photos");

				if (selectPhotos == null || selectPhotos.isEmpty()) {
					DebugUtility.showLog("没有选择任何照片");
				} else {
					photos.addAll(selectPhotos);
					refreshGirdview(photos);
				}
			}
		} else if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK) {
			if (!Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				Log.i("TestFile",
						"SD card is not avaiable/writeable right now.");
				// Returning here also skips the visibility update at the end of the method.
				return;
			}
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyyMMddHHmmss");

			// The file name is the current time to the second, fourteen digits, plus .png.
			String timeStamp = formatter.format(new Date());
			String name = timeStamp + ".png";

			// Without an output location, the camera puts a thumbnail Bitmap under the "data"
			// extra.
			Bitmap bitmap = (Bitmap) data.getExtras().get("data");

			try {
				Tools.saveFile(bitmap,
						name, "/fyq/");
			} catch (IOException e) {
				e.printStackTrace();
				// A failed save adds no photo and leaves the views as they were.
				return;
			}

			DebugUtility.showLog("####拍照后返回#####"
					+ Config.SAVE_PIC_PATH + "/fyq/" + name);
			// This path is built from the same name and "/fyq/" folder passed to saveFile. The
			// photo is added only when saving succeeded.
			takePhotoModel = new PhotoModel(
					Config.SAVE_PIC_PATH + "/fyq/"
							+ name);

			photos.add(takePhotoModel);
			refreshGirdview(photos);
		} else {
			/**
			 * 如果requestCode == 0 且有返回数据，
			 * 将编辑完成后保留得图片路径集合更新给原图片路径集合
			 */
			if (requestCode == 0
					&& data != null && data.getExtras() != null) {
				// The return from editing replaces photos entirely with the kept set, so deletions
				// made there take effect here.
				delBackPhotos = (ArrayList<PhotoModel>) data
						.getExtras().getSerializable("photos");
				
				DebugUtility.showLog("删除后照片集合："
						+ delBackPhotos.toString());
				
				photos.clear();
				photos.addAll(delBackPhotos);
				refreshGirdview(photos);
			}
		}
		// The placeholder alone gives size 1, so a larger size means at least one photo and the
		// grid replaces the single add-picture view. A cancelled camera shot still reaches this
		// check.
		if (imageItem.size() > 1) {
			rl_publish_img.setVisibility(View.GONE);
			mgv_add_imgs.setVisibility(View.VISIBLE);
		} else {
			rl_publish_img.setVisibility(View.VISIBLE);
			mgv_add_imgs.setVisibility(View.GONE);
		}
	}
	@Override
	public void getPosition(int position) {
		// The position is a grid index, and it equals the photos index because photo entries come
		// before the placeholder.
		photos.remove(position);
		refreshGirdview(photos);
		if (imageItem.size() > 1) {
			rl_publish_img.setVisibility(View.GONE);
			mgv_add_imgs.setVisibility(View.VISIBLE);
		} else {
			rl_publish_img.setVisibility(View.VISIBLE);
			mgv_add_imgs.setVisibility(View.GONE);
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The last item is the placeholder only while fewer than nine photos are attached; with
		// nine, the last item is a photo and a tap shows the limit toast. Taps on other positions
		// do nothing here.
		if (position == imageItem.size() - 1) {
			if(photos.size()<9){
				initPictureDialog();
			}else{
				ToastUtils.showToast(getResources().getString(R.string.photograph_prompt));
			}
		}
		
	}
	
	/**
	 * Receives the upload reply as a String in msg.obj. The dialog is dismissed on every path.
	 * Status 200 closes the screen, and any other status, or any exception while parsing (for
	 * example a null or non-JSON reply), shows the failure toast.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				UIManager.dismissDialog(loadingDialog);  
				String result = (String) msg.obj;
				DebugUtility.showLog("发表内容result:"+result);
				Gson gson = new Gson();
				Result r = gson.fromJson(result, Result.class);
				if (r.getStatus() == 200) {
					PublishContentActivity.this.finish();
					ToastUtils.showToast("发表成功");
				} else {
					ToastUtils.showToast("发表失败");
				}
			} catch (Exception e) {
				// 上传失败(无返回)也提示
				UIManager.dismissDialog(loadingDialog);
				ToastUtils.showToast("发表失败");
			}
		}
	};
}
