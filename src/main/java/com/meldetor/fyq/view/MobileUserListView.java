/*
 * Lists the phone's contacts that have mobile numbers, grouped by first letter, and returns the
 * one the user taps to the hosting activity. onCreateView inflates once, and getData starts a
 * MyRunnable thread. That thread reads SIM contacts and then phone contacts, drops duplicate
 * numbers, sorts them with SortComparator, and posts the list to the main-thread handler as what
 * 1, or posts what 0 when nothing was found. The handler fills the users list, which the adapter
 * also reads, so clearing users and notifying empties the view. The Sidebar jumps through
 * MyAdpter.getSections and getPositionForSection, and a failed load shows an error with a link to
 * the app's settings.
 */
package com.meldetor.fyq.view;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.util.HanziToPinyin;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.meldetor.fyq.R;
import com.meldetor.fyq.tools.DebugUtility;
import com.meldetor.fyq.tools.ToastUtils;
import com.meldetor.fyq.tools.Tools;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

/**
 * 手机通讯录
 */
@SuppressLint("HandlerLeak")
public class MobileUserListView extends Fragment {
	/**
	 * Intent extra keys under which the tapped contact's name, number and avatar are returned.
	 */
	public static final String USERNAME = "username";
	/**
	 * 手机号码
	 */
	public static final String PHONE_NUM = "phone_num";
	/**
	 * 用户头像
	 */
	public static final String USER_AVATAR = "user_avatar";
	/**
	 * Result code passed to setResult just before the row click handler finishes the activity.
	 */
	public static final int RESULT_CODE = 3;
	/** 通讯录信息 **/
	private static final int PHONES_DISPLAY_NAME_INDEX = 0;
	/** 获取库Phone表字段 **/
	private static final int PHONES_NUMBER_INDEX = 1;
	/** 获取库Phone表字段 **/
	private static final int PHONES_PHOTO_URI_INDEX = 2;
	/** 联系人的ID **/
	private static final int PHONES_CONTACT_ID_INDEX = 3;
	private PullToRefreshListView mPullToRefreshListView;
	private ListView mlistView;
	private MyAdpter mAdpter;
	/**
	 * Backing list, shared by reference with MyAdpter as its filterData; it is created in
	 * initView, cleared in getData and filled only by the handler on the main thread.
	 */
	private ArrayList<PhoneUserEntity> users;
	private Context mContext;
	/** 快速滑动导航控件 **/
	private Sidebar sidebar;
	private View view;
	/**
	 * Bound to the main looper, so the list and the views are only touched on the UI thread; what
	 * 1 carries a sorted contact list in obj, and any other what shows the permission error.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				if (msg.obj instanceof ArrayList) {
					ArrayList<?> list = (ArrayList<?>) msg.obj;
					if (list != null) {
						// Copies only PhoneUserEntity elements into users; getData has already
						// cleared users, so this replaces the old rows rather than adding to them.
						for (int i = 0; i < list.size(); i++) {
							if (list.get(i) instanceof PhoneUserEntity) {
								users.add((PhoneUserEntity) list.get(i));
							}
						}
					}
				}
				// An empty result that still arrived as what 1 is sent back to this same handler
				// as what 0, so it ends in the error branch.
				if (users.size() == 0) {
					handler.sendEmptyMessage(0);
				} else {
					// The adapter is built once around users; later loads only notify it, because
					// it reads the same list.
					if (mAdpter == null) {
						mAdpter = new MyAdpter(mContext, users);
						mlistView.setAdapter(mAdpter);
					} else {
						mAdpter.notifyDataSetChanged();
					}
					sidebar.setIsTouch(true);
				}
				// The refresh header is closed in both branches, so a pull never stays spinning.
				mPullToRefreshListView.onRefreshComplete();
			} else {
				mPullToRefreshListView.onRefreshComplete();
				mPullToRefreshListView.showError("获取通讯录失败,可能没有相关权限",
						"去设置权限", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								gotoSetingView();
							}
						});
			}
		};
	};

	/**
	 * Adapter over the shared contact list; it draws a section label above the first row of each
	 * header and returns the tapped contact as the activity result.
	 */
	public class MyAdpter extends ArrayAdapter<PhoneUserEntity> {
		private ArrayList<PhoneUserEntity> filterData;
		private Context context;

		public MyAdpter(Context mContext, ArrayList<PhoneUserEntity> users) {
			super(mContext, R.layout.item_mobile_user, users);
			this.context = mContext;
			this.filterData = users;
		}

		public int getCount() {
			return filterData.size();
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Rows are reused when convertView is given, so every child view below is reset and
			// nothing from a recycled row shows through.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.item_mobile_user,
						parent, false);
			}

			ImageView user_img = (ImageView) convertView
					.findViewById(R.id.user_img);
			TextView user_name = (TextView) convertView.findViewById(R.id.user_name);
			TextView user_number = (TextView) convertView
					.findViewById(R.id.user_number);
			LinearLayout user_control = (LinearLayout) convertView
					.findViewById(R.id.user_control);
			TextView group_name = (TextView) convertView
					.findViewById(R.id.follow_list_group_name);

			// section is the char code of this row's header, and getSections(int) finds the first
			// row with that header, so only that row shows the label. Example: headers A, A, B put
			// labels on rows 0 and 2.
			int section = getSectionForPosition(position);
			if (position == getSections(section)) {
				// 如果是当前组中第一次出现的item，则设置组名可见
				group_name.setVisibility(View.VISIBLE);
				group_name.setText(filterData.get(position).getHeader());
			} else {
				// 隐藏组名label
				group_name.setVisibility(View.GONE);
			}

			user_name.setText(filterData.get(position).getUsername());
			user_number.setText(filterData.get(position).getNumber());
			String img_url = filterData.get(position).getHeader_img();
			// content: URIs, such as contact photo URIs, are set directly; any other non-empty
			// string is loaded by ImageLoader, and an empty one gets the default avatar.
			if (!Tools.isEmpty(img_url)) {
				if (img_url.startsWith("content:")) {
					user_img.setImageURI(Uri.parse(img_url));
				} else {
					ImageLoader.getInstance().displayImage(img_url, user_img);
				}
			} else {
				user_img.setImageResource(R.drawable.default_avatar);
			}

			// The position is stored as a tag and read back at click time to pick the row from
			// filterData.
			user_control.setTag(position);
			user_control.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (getActivity() != null) {
						int index = (Integer) v.getTag();
						Intent intent = new Intent();
						intent.putExtra(USERNAME, filterData.get(index)
								.getUsername());
						intent.putExtra(PHONE_NUM, filterData.get(index)
								.getNumber());
						intent.putExtra(USER_AVATAR, filterData.get(index)
								.getHeader_img());
						// Sends the chosen contact back with RESULT_CODE and closes the activity;
						// the getActivity check skips clicks that arrive after the fragment is
						// detached.
						getActivity().setResult(RESULT_CODE, intent);
						getActivity().finish();
					}

				}
			});

			return convertView;
		};

		/**
		 * Maps a section index, as in the array from getSections(), to that section's first row;
		 * it is rebuilt on every getSections() call.
		 */
		private SparseIntArray positionOfSection;

		/**
		 * 根据ListView的当前位置获取分类的首字母的char ascii值
		 */
		private int getSectionForPosition(int position) {
			// Returns the header's first char as an int, for example 65 for 'A', so that
			// getSections(int) can match it.
			return filterData.get(position).getHeader().charAt(0);
		}

		/**
		 * 根据分类的首字母获取其第一次出现该首字母的位置
		 */
		public int getPositionForSection(int section) {
			return positionOfSection.get(section);
		}

		/**
		 * 取当前ListView中，包含此item的组别首字母
		 * 
		 * @param section
		 * @return
		 */
		public int getSections(int section) {
			// Linear scan that returns the first row whose upper-cased header starts with the
			// given char code, or -1 if no row does.
			for (int i = 0; i < getCount(); i++) {
				String sortStr = filterData.get(i).getHeader();
				char firstChar = sortStr.toUpperCase(Locale.CHINA).charAt(0);
				if (firstChar == section) {
					return i;
				}
			}
			return -1;
		}

		/**
		 * 提取英文的首字母，非英文字母用#代替。
		 */
		public String[] getSections() {
			// Section 0 is the fixed "↑" entry, which points at row 0, and this depends on the
			// rows already being sorted by header. Example: headers A, A, B, # give
			// ["↑","A","B","#"] with first rows 0, 0, 2, 3.
			positionOfSection = new SparseIntArray();
			ArrayList<String> list = new ArrayList<String>();
			list.add("↑");
			positionOfSection.put(0, 0);
			// Compares each header with the last section added, so a new section is recorded only
			// where the header changes.
			for (int i = 0; i < getCount(); i++) {
				String letter = filterData.get(i).getHeader();
				int section = list.size() - 1;
				if (list.get(section) != null && !list.get(section).equals(letter)) {
					list.add(letter);
					section++;
					positionOfSection.put(section, i);
				}
			}
			return list.toArray(new String[list.size()]);
		}
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		// The view is inflated, wired and loaded only once and kept in the field; later calls
		// reuse it, detaching it first from its old parent, because a view can have only one
		// parent.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_mobile_user_ly,
					container, false);
			mPullToRefreshListView = (PullToRefreshListView) view
					.findViewById(R.id.list_view);
			sidebar = (Sidebar) view.findViewById(R.id.sidebar);
			sidebar.setHeader((TextView) view
					.findViewById(R.id.floating_header));

			// The inner ListView and the sidebar must be found before initView, which configures
			// both.
			mlistView = mPullToRefreshListView.getRefreshableView();
			initView();
			getData();
		} else {
			ViewGroup vp = (ViewGroup) view.getParent();
			if (vp != null) {
				vp.removeView(view);
			}
		}
		return view;
	}

	@SuppressWarnings("deprecation")
	private void initView() {
		// users must exist before getData runs, because getData and the handler both read it.
		users = new ArrayList<PhoneUserEntity>();
		// Only a pull down from the top triggers onRefresh, which updates the header labels and
		// then reloads.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						mPullToRefreshListView.getLoadingLayoutProxy()
								.setPullLabel(
										getString(R.string.pull_to_load));
						mPullToRefreshListView.getLoadingLayoutProxy()
								.setRefreshingLabel(
										getString(R.string.loading));
						mPullToRefreshListView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(
										Tools.formatCurrTime("yyyy-MM-dd HH:mm:ss"));
						getData();
					}
				});

		mlistView.setCacheColorHint(0);
		mlistView.setDividerHeight(0);
		mlistView.setSelector(android.R.color.transparent);
		// Switched off here and in every getData call, and switched on only by the handler once
		// rows exist.
		sidebar.setIsTouch(false);
		// 注册监听对象
		sidebar.setSideberEvent(new Sidebar.SideberEvent() {
			@Override
			public void headerTextAndscroll(String headerString) {
				// getSections() also rebuilds positionOfSection, so it has to run before
				// getPositionForSection; the scan runs from the last section down and jumps to the
				// first row of the match.
				String[] adapterSections = mAdpter.getSections();
				// 防止下标越界
				try {
					for (int i = adapterSections.length - 1; i > -1; i--) {
						if (adapterSections[i].equals(headerString)) {
							mlistView.setSelection(mAdpter
									.getPositionForSection(i));
							return;
						}
					}
				} catch (Exception e) {
					DebugUtility.showLog("setHeaderTextAndscroll"
							+ e.getMessage());
				}
			}
		});
	}

	/**
	 * On a reload this empties the current list and view; on the first load it shows the loading
	 * state instead. Then it reads contacts on a new thread, and the results come back through the
	 * handler.
	 */
	protected void getData() {
		sidebar.setIsTouch(false);
		if (users.size() > 0) {
			users.clear();
			mAdpter.notifyDataSetChanged();
		} else {
			mPullToRefreshListView.showLoading();
		}
		new Thread(new MyRunnable(handler)).start();
	}

	/**
	 * Background job that reads contacts off the UI thread and reports only through the handler it
	 * was given.
	 */
	class MyRunnable implements Runnable {
		private Handler mHandler;

		public MyRunnable(Handler handler) {
			this.mHandler = handler;
		}

		public void run() {
			ArrayList<PhoneUserEntity> list = new ArrayList<PhoneUserEntity>();
			try {
				// Without READ_CONTACTS nothing is read, and the empty list leads to what 0; an
				// exception keeps whatever was collected before it.
				if (checkCallingPermission("android.permission.READ_CONTACTS",
						"READ_CONTACTS")) {
					// SIM contacts are read first, so when a phone contact has the same number,
					// the SIM entry is the one kept.
					getSIMContacts(list);
					getPhoneContacts(list);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (list.size() == 0) {
				mHandler.obtainMessage(0).sendToTarget();
			} else {
				// Sorting here gives the adapter rows grouped by header with "#" last, which
				// getSections() relies on.
				Collections.sort(list, new SortComparator());
				// The list travels in obj with what 1; the handler never reads arg1 or arg2.
				mHandler.obtainMessage(1, 0, 0, list).sendToTarget();
			}
		}

		/**
		 * Reads name, number and photo URI from the phone contacts table, keeping only numbers
		 * that Tools.isMobile accepts.
		 */
		private void getPhoneContacts(ArrayList<PhoneUserEntity> list) {
			// 得到手机通讯录联系人信息
			Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
			ContentResolver resolver = mContext.getContentResolver();
			// Projection order must match the PHONES_*_INDEX constants: name 0, number 1, photo
			// URI 2, contact id 3.
			Cursor phoneCursor = resolver.query(uri, new String[] {
					ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
					ContactsContract.CommonDataKinds.Phone.NUMBER,
					ContactsContract.CommonDataKinds.Photo.PHOTO_URI,
					ContactsContract.CommonDataKinds.Phone.CONTACT_ID }, null,
					null, null);
			if (phoneCursor != null) {
				while (phoneCursor.moveToNext()) {
					// 得到手机号码
					String number = phoneCursor.getString(PHONES_NUMBER_INDEX);
					if (Tools.isMobile(number)) {
						// 过滤掉非手机号码
						// 得到联系人名称
						String username = phoneCursor
								.getString(PHONES_DISPLAY_NAME_INDEX);
						// 得到联系人头像地址
						String photoUri = phoneCursor
								.getString(PHONES_PHOTO_URI_INDEX);
						PhoneUserEntity user = new PhoneUserEntity();
						user.setUsername(username);
						user.setNumber(number);
						// photoUri 不为空表示联系人有头像
						if (!Tools.isEmpty(photoUri)) {
							user.setHeader_img(photoUri);
						}
						// The header comes from the name, or from the number if the name is blank;
						// see getHeaders.
						user.setHeader(getHeaders(username, number));
						
						// contains uses PhoneUserEntity.equals, which compares numbers only, so a
						// later entry with the same number is skipped.
						if (!list.contains(user)) {
							list.add(user);
						}
					}
				}
				phoneCursor.close();
			}
		}

		private void getSIMContacts(ArrayList<PhoneUserEntity> list) {
			ContentResolver resolver = mContext.getContentResolver();
			// 获取Sims卡联系人
			Uri uri = Uri.parse("content://icc/adn");
			// Rows are limited by the selection data2='2'. Projection order must match
			// PHONES_*_INDEX: name 0, number 1.
			Cursor phoneCursor = resolver.query(uri, new String[] {
					ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
					ContactsContract.CommonDataKinds.Phone.NUMBER,
					ContactsContract.CommonDataKinds.Phone.CONTACT_ID }, "data2='2'",
					null, null);
			if (phoneCursor != null) {
				while (phoneCursor.moveToNext()) {

					// 得到手机号码
					String number = phoneCursor.getString(PHONES_NUMBER_INDEX);
					if (Tools.isMobile(number)) {
						// 过滤掉非手机号码

						// 得到联系人名称
						String username = phoneCursor
								.getString(PHONES_DISPLAY_NAME_INDEX);

						PhoneUserEntity user = new PhoneUserEntity();
						user.setUsername(username);
						user.setNumber(number);
						user.setHeader(getHeaders(username, number));
						// SIM entries get no avatar; equality is by number only.
						if (!list.contains(user)) {
							list.add(user);
						}
					}
				}
				phoneCursor.close();
			}
		}

		private boolean checkCallingPermission(String permission,
				String managedString) {
			// True only when the given permission is granted to this app or to its caller.
			return mContext.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
		}

		/**
		 * Returns a one-letter upper-case header, or "#", used as the sort and section key. It
		 * uses the first argument that is not blank after trimming; if all are blank, or that
		 * argument starts with a digit, it returns "#". Otherwise it upper-cases the first
		 * HanziToPinyin token's target and keeps the first char only if its lower case is a to z.
		 * Example: ("", "123") falls through to "123" and gives "#", while a target of "Lee" gives
		 * "L".
		 */
		private String getHeaders(String... strs) {
			if (strs == null) {
				return "#";
			} else if (strs.length < 1) {
				return "#";
			}
			String str = strs[0].trim();
			for (int i = 0; i < strs.length; i++) {
				if (Tools.isEmpty(strs[i].trim())) {
					if (i < strs.length - 1) {
						str = strs[i + 1].trim();
					} else {
						return "#";
					}
				} else {
					break;
				}
			}

			if (Character.isDigit(str.charAt(0))) {
				return "#";
			}

			String header = HanziToPinyin.getInstance().get(str).get(0).target
					.toUpperCase(Locale.CHINA);
			if (Tools.isEmpty(header)) {
				return "#";
			}
			header = header.substring(0, 1);
			// 转换首字母为小写
			char headerChar = header.toLowerCase(Locale.CHINA).charAt(0);
			if (headerChar >= 'a' && headerChar <= 'z') {
				return header;
			}
			return "#";
		}
	}

	/**
	 * Opens this app's details page in system settings; if the package info cannot be read, only a
	 * toast is shown.
	 */
	private void gotoSetingView() {

		PackageManager pm = mContext.getPackageManager();// 获得PackageManager对象

		PackageInfo info = null;

		try {
			info = pm.getPackageInfo(mContext.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		if (info == null) {
			ToastUtils.showToast("打开权限设置页面失败,请手动打开!");
		} else {

			Intent localIntent = new Intent();
			localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			// API 9 and up use the application details settings action with a package: URI; API 8
			// and below open InstalledAppDetails by class name and pass the package as an extra.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
				localIntent
						.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
				localIntent.setData(Uri.fromParts("package", info.packageName,
						null));
			} else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
				localIntent.setAction(Intent.ACTION_VIEW);
				localIntent
						.setClassName("com.android.settings",
								"com.android.settings.InstalledAppDetails");
				localIntent.putExtra("com.android.settings.ApplicationPkgName",
						info.packageName);
			}

			mContext.startActivity(localIntent);// 打开权限设置界面

		}

	}

	/**
	 * Contact row model; the contact readers above set only username, number, header_img and
	 * header.
	 */
	public class PhoneUserEntity {
		private String username;
		private String number;
		private String header_img;
		private String isfriend;
		private String isfans;
		private int type;
		/**
		 * 根据排序排列
		 */
		private String header;
		/**
		 * 用户id
		 */
		private String userId;
		
		/**
		 * Two entries are equal when their numbers are equal, whatever their names; the readers'
		 * list.contains checks rely on this to drop duplicate numbers.
		 */
		public boolean equals(Object o){
			boolean isEquals = false;
			
			if(o!=null){
				if(o instanceof PhoneUserEntity){
					PhoneUserEntity ppu = (PhoneUserEntity)o;
					if(this.number.equals(ppu.getNumber())){
						isEquals = true;
					}
				}
			}
			
			return isEquals;
		}

		public String getUsername() {
			return username;
		}

		public void setUsername(String username) {
			this.username = username;
		}

		public String getNumber() {
			return number;
		}

		public void setNumber(String number) {
			this.number = number;
		}

		public String getHeader_img() {
			return header_img;
		}

		public void setHeader_img(String header_img) {
			this.header_img = header_img;
		}

		public String getIsfriend() {
			return isfriend;
		}

		public void setIsfriend(String isfriend) {
			this.isfriend = isfriend;
		}

		public String getIsfans() {
			return isfans;
		}

		public void setIsfans(String isfans) {
			this.isfans = isfans;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public String getUserId() {
			return userId;
		}

		public void setUserId(String userId) {
			this.userId = userId;
		}

		public String getHeader() {
			return header;
		}

		public void setHeader(String header) {
			this.header = header;
		}
	}

	/**
	 * Puts "#" headers after all letter headers and orders letters with String.compareTo. Example:
	 * comparing "A" with "#" returns -1, so "A" comes first. Equal headers keep their read order,
	 * because Collections.sort is stable.
	 */
	public class SortComparator implements Comparator<PhoneUserEntity> {
		public int compare(PhoneUserEntity lhs, PhoneUserEntity Rhs) {
			String strLhs = lhs.getHeader();
			String strRhs = Rhs.getHeader();
			// The right side is checked first; two "#" headers are equal.
			if (strRhs.equals("#")) {
				return strLhs.equals("#") ? 0 : -1;
			} else if (strLhs.equals("#")) {
				return 1;
			} else {
				return strLhs.compareTo(strRhs);
			}
		}
	}
}
