/*
 * Hosts four tab pages in one container and switches between them with setSelect, which hides
 * every page created so far and then adds the chosen one on first use or refreshes and shows it
 * afterwards. The tab to open comes from the saved state, the index extra, or the default 0. Pages
 * the system rebuilds are recovered by tag. For its whole lifetime the activity stays bound to
 * KeeplineService. onCreate also answers a share callback link and, until the config flag is set,
 * walks the user through three guide dialogs, and Back must be pressed twice within two seconds to
 * leave.
 */
package com.meldetor.fyq.activity;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldetor.fyq.R;
import com.meldetor.fyq.activity.bean.BaseFragmentActivity;
import com.meldetor.fyq.bean.model.Result;
import com.meldetor.fyq.dialog.GuideImage1Dialog;
import com.meldetor.fyq.dialog.GuideImage2Dialog;
import com.meldetor.fyq.dialog.GuideImage3Dialog;
import com.meldetor.fyq.fragment.CrazyCircleFragment;
import com.meldetor.fyq.fragment.HomeFragment;
import com.meldetor.fyq.fragment.MineFragment;
import com.meldetor.fyq.fragment.ServiceFragment;
import com.meldetor.fyq.receiver.KeeplineService;
import com.meldetor.fyq.tools.DebugUtility;
import com.meldetor.fyq.tools.HttpPrarmsUtils;
import com.meldetor.fyq.tools.ToastUtils;
import com.meldetor.fyq.tools.Tools;
import com.meldetor.fyq.tools.VolleyInterFace;
import com.meldetor.fyq.tools.VolleyRequest;

public class HomeActivity extends BaseFragmentActivity implements View.OnClickListener {
	private LinearLayout ll_tab,ll_tab_home,ll_tab_find,ll_tab_service,ll_tab_mine;
	private ImageButton ib_tab_home_img,ib_tab_find_img,ib_tab_service_img,ib_tab_mine_img;
	private TextView tv_home,tv_find,tv_service,tv_mine;
	private HomeFragment homeFragment;
	private CrazyCircleFragment crazyCircleFragment;
	private ServiceFragment serviceFragment;
	private MineFragment mineFragment;
	private FragmentTransaction transaction;
	/**
	 * Index of the visible tab (0 home, 1 find, 2 service, 3 mine), saved across recreation under
	 * the key current.
	 */
	private int currentItem=0;
	/**
	 * Time of the last back press that showed the quit hint; starting at 0 makes the first press
	 * always show it.
	 */
	private long exitTime;
	/**
	 * Holds the isguide flag that stops the guide dialogs once it is set.
	 */
	public SharedPreferences config;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// On KitKat and later the status bar is made translucent.
			getWindow().getAttributes().flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		}
		config = getSharedPreferences("config", MODE_PRIVATE);
		findView();
		initView();
		if(savedInstanceState!=null){
			currentItem=savedInstanceState.getInt("current");
			// 重建时系统已恢复各页，取回它们而不是再添加一份
			FragmentManager fm=getSupportFragmentManager();
			// These tags must match the ones passed to transaction.add in setSelect; a page that
			// was never created comes back null and is added later on demand.
			homeFragment=(HomeFragment) fm.findFragmentByTag("homeFragment");
			crazyCircleFragment=(CrazyCircleFragment) fm.findFragmentByTag("CrazyCircleFragment");
			serviceFragment=(ServiceFragment) fm.findFragmentByTag("serviceFragment");
			mineFragment=(MineFragment) fm.findFragmentByTag("mineFragment");
		}
		// The index may arrive as a string extra, parsed here (a non-numeric value throws
		// NumberFormatException), or as the int extra put by getIntent(Context,int); with neither,
		// item is -1.
		String index=getIntent().getStringExtra("index");
		int item=index!=null?Integer.parseInt(index):getIntent().getIntExtra("index", -1);
		// The intent's tab is used only on a fresh start; after recreation the saved currentItem
		// wins, so a restored activity does not jump back to the tab it was launched with.
		if(item!=-1&&savedInstanceState==null){
			setSelect(item);
		}else{
			setSelect(currentItem);
		}
		// BIND_AUTO_CREATE creates the service if needed and keeps it running while bound; the
		// connection callbacks do nothing, and onDestroy unbinds.
		keepService= new Intent(this, KeeplineService.class);
		keepService.setAction("android.meldetor.fyq.keepline");
		bindService(keepService, conn, BIND_AUTO_CREATE);
		shareResult();
		// The guide appears again on each creation until the third dialog reports index 0.
		if (!config.getBoolean("isguide", false)) {
			initGuideImageDialog();
		}
	}
	
	/**
	 * Each dialog's index 0 opens the next one; any other index ends the chain without writing the
	 * flag.
	 */
	private void initGuideImageDialog() {
		GuideImage1Dialog.showSheet(HomeActivity.this,
				new GuideImage1Dialog.OnActionSheetSelected() {
					@Override
					public void onClick(int index) {
						switch (index) {
						case 0:
							GuideImage2Dialog.showSheet(HomeActivity.this,
									new GuideImage2Dialog.OnActionSheetSelected() {
										@Override
										public void onClick(int index) {
											switch (index) {
											case 0:
												GuideImage3Dialog.showSheet(HomeActivity.this,
														new GuideImage3Dialog.OnActionSheetSelected() {
															@Override
															public void onClick(int index) {
																switch (index) {
																case 0:
																	// commit writes synchronously, and this is the only
																	// place isguide becomes true.
																	config.edit().putBoolean("isguide", true).commit();
																	break;
																default:
																	break;
																}
															}
														}, null);
												
												break;
											default:
												break;
											}
										}
									}, null);
							break;
						default:
							break;
						}
					}
				}, null);
	}


	private void findView() {
		ll_tab=(LinearLayout) findViewById(R.id.ll_tab);
		ll_tab_home=(LinearLayout) findViewById(R.id.ll_tab_home);
		ll_tab_find=(LinearLayout) findViewById(R.id.ll_tab_find);
		ll_tab_service=(LinearLayout) findViewById(R.id.ll_tab_service);
		ll_tab_mine=(LinearLayout) findViewById(R.id.ll_tab_mine);
		ib_tab_home_img=(ImageButton) findViewById(R.id.ib_tab_home_img);
		ib_tab_find_img=(ImageButton) findViewById(R.id.ib_tab_find_img);
		ib_tab_service_img=(ImageButton) findViewById(R.id.ib_tab_service_img);
		ib_tab_mine_img=(ImageButton) findViewById(R.id.ib_tab_mine_img);
		tv_home=(TextView) findViewById(R.id.tv_home);
		tv_find=(TextView) findViewById(R.id.tv_find);
		tv_service=(TextView) findViewById(R.id.tv_service);
		tv_mine=(TextView) findViewById(R.id.tv_mine);
	}

	private void initView() {
		ll_tab_home.setOnClickListener(this);
		ll_tab_find.setOnClickListener(this);
		ll_tab_service.setOnClickListener(this);
		ll_tab_mine.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		// This highlighting is done again by setSelect, which resets the tabs and highlights the
		// same one.
		resetImgsAndColors();
		switch (v.getId()) {
		case R.id.ll_tab_home:
			ib_tab_home_img.setImageResource(R.drawable.home_selected);
			tv_home.setTextColor(getResources().getColor(R.color.bottom_tx_color));
			setSelect(0);
			break;
		case R.id.ll_tab_find:
			ib_tab_find_img.setImageResource(R.drawable.find_selected);
			tv_find.setTextColor(getResources().getColor(R.color.bottom_tx_color));
			setSelect(1);
			break;
		case R.id.ll_tab_service:
			ib_tab_service_img.setImageResource(R.drawable.service_selected);
			tv_service.setTextColor(getResources().getColor(R.color.bottom_tx_color));
			setSelect(2);
			break;
		case R.id.ll_tab_mine:
			ib_tab_mine_img.setImageResource(R.drawable.mine_selected);
			tv_mine.setTextColor(getResources().getColor(R.color.bottom_tx_color));
			setSelect(3);
			break;
		default:
			break;
		}
	}
	private void resetImgsAndColors(){
		ib_tab_home_img.setImageResource(R.drawable.home_normal);
		ib_tab_find_img.setImageResource(R.drawable.find_normal);
		ib_tab_service_img.setImageResource(R.drawable.service_normal);
		ib_tab_mine_img.setImageResource(R.drawable.mine_normal);
		tv_home.setTextColor(getResources().getColor(R.color.tab_normal_color));
		tv_find.setTextColor(getResources().getColor(R.color.tab_normal_color));
		tv_service.setTextColor(getResources().getColor(R.color.tab_normal_color));
		tv_mine.setTextColor(getResources().getColor(R.color.tab_normal_color));
	}
	public void changeHomeFragemnt(){
		setSelect(0);
	}
	public void changeServiceFragment(){
		setSelect(2);
	}
	/**
	 * Example: selecting 2 when serviceFragment exists hides all pages, calls getData(false) on it
	 * and shows it; when it is null, a new one is added under the tag serviceFragment with no
	 * getData call. Values outside 0 to 3 hide every page and leave all tabs in their normal look.
	 */
	public void setSelect(int i) {
		currentItem=i;
		FragmentManager fm=getSupportFragmentManager();
		transaction = fm.beginTransaction();
		resetImgsAndColors();
		// Hiding every existing page first leaves only the chosen page visible.
		hideFragment(transaction);
		switch (i) {
		case 0:
			if (homeFragment == null) {
				DebugUtility.showLog("homeFragment1");
				homeFragment = new HomeFragment();
				transaction.add(R.id.fl_home_content, homeFragment, "homeFragment");
			} else {
				DebugUtility.showLog("homeFragment2");
				homeFragment.getData();
				transaction.show(homeFragment);
			}
			ib_tab_home_img.setImageResource(R.drawable.home_selected);
			tv_home.setTextColor(getResources().getColor(R.color.bottom_tx_color));
			break;
		case 1:
			if (crazyCircleFragment == null) {
				crazyCircleFragment = new CrazyCircleFragment();
				transaction.add(R.id.fl_home_content, crazyCircleFragment, "CrazyCircleFragment");
			} else {
				crazyCircleFragment.getData();
				transaction.show(crazyCircleFragment);
			}
			ib_tab_find_img.setImageResource(R.drawable.find_selected);
			tv_find.setTextColor(getResources().getColor(R.color.bottom_tx_color));
			break;
		case 2:
			if (serviceFragment == null) {
				serviceFragment = new ServiceFragment();
				transaction.add(R.id.fl_home_content, serviceFragment, "serviceFragment");
			} else {
				serviceFragment.getData(false);
				transaction.show(serviceFragment);
			}
			ib_tab_service_img.setImageResource(R.drawable.service_selected);
			tv_service.setTextColor(getResources().getColor(R.color.bottom_tx_color));
			break;
		case 3:
			if (mineFragment == null) {
				mineFragment = new MineFragment();
				transaction.add(R.id.fl_home_content, mineFragment, "mineFragment");
			} else {
				mineFragment.getData();
				transaction.show(mineFragment);
			}
			ib_tab_mine_img.setImageResource(R.drawable.mine_selected);
			tv_mine.setTextColor(getResources().getColor(R.color.bottom_tx_color));
			break;
		default:
			break;
		}
		// commitAllowingStateLoss does not throw when called after the state has been saved, but
		// the change may then be lost on recreation.
		transaction.commitAllowingStateLoss();
	}
	private Intent keepService;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unbindService(conn);
	}
	
	private ServiceConnection conn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
		}
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
		}
	};
	/**
	 * Pages are created lazily, so any of them may still be null.
	 */
	private void hideFragment(FragmentTransaction transaction) {
		if (homeFragment != null) {
			transaction.hide(homeFragment);
		}
		if (crazyCircleFragment != null) {
			transaction.hide(crazyCircleFragment);
		}
		if (serviceFragment != null) {
			transaction.hide(serviceFragment);
		}
		if (mineFragment != null) {
			transaction.hide(mineFragment);
		}
	}
	@SuppressLint("NewApi")
	@Override
	public void onBackPressed() {
		// Example: presses at 0 ms and 1500 ms exit; presses at 0 ms and 2500 ms both show the
		// hint.
		if(System.currentTimeMillis()-exitTime >2000){
			ToastUtils.showToast(getResources().getString(R.string.quit_remind));
			exitTime = System.currentTimeMillis();
		}else{
			// Leaving opens the launcher home screen and finishes this activity.
			Intent intent= new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("current", currentItem);
	}
	/**
	 * After the switch, tab 3 also gets changeData, on top of the getData call that setSelect
	 * makes for an existing page.
	 */
	public void setSelectItem(int index){
		setSelect(index);
		if(index==3){
			if(mineFragment!=null){
				mineFragment.changeData();
			}
		}
	}
	public static void create(Context context,int index){
		Intent intent =getIntent(context,index);
		context.startActivity(intent);
	}
	/**
	 * Puts index as an int, which onCreate reads through getIntExtra; this static overload is not
	 * the no-argument Activity.getIntent used in onCreate.
	 */
	public static Intent getIntent(Context context,int index){
		Intent intent =new Intent(context, HomeActivity.class);
		intent.putExtra("index", index);
		return intent;
	}
	// Reports a successful share when the app is opened through a share callback link
	private void shareResult(){
		DebugUtility.showLog("homeFragment重启"+currentItem);
		super.onRestart();
		Intent intent = getIntent();
		String action = intent.getAction();
		// Only ACTION_VIEW launches carrying a URI are checked; when type is 0 and state is
		// success, the aid query value is posted to addshare under the tag addshare and the
		// outcome is shown as a toast.
		if (Intent.ACTION_VIEW.equals(action)) {
			Uri uri = intent.getData();
			DebugUtility.showLog("Uri"+uri);
			if (uri != null) {
				String type = uri.getQueryParameter("type");
				String state = uri.getQueryParameter("state");
				String aid = uri.getQueryParameter("aid");
				if ("0".equals(type) && "success".equals(state)) {
					HttpPrarmsUtils.Build parms=HttpPrarmsUtils.create();
					parms.addParam("aid", aid);
					VolleyRequest.RequestPost(this, Tools.getDomain()+"addshare", "addshare", parms.getParms(), new VolleyInterFace<Result>(Result.class) {
						
						@Override
						public void onMySuccess(Result json) {
							ToastUtils.showToast("分享成功");
						}
						
						@Override
						public void onMyError(int code, String msg) {
							ToastUtils.showToast("分享失败");
						}
					});
				}
			}
		}
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		if(currentItem==3){
			if(mineFragment!=null){
				mineFragment.changeData();
			}
		}
	}
}
