/*
 * Binds novel-route entries into list rows and handles two taps per row: the row body and the
 * forward button. Tapping the body either shows two popups telling the user how many shares are
 * still needed, or opens the route page in a WebView. Tapping forward fetches share info from the
 * server, may first show a dialog with the server's info text or a no-earnings warning, and then
 * shows a share sheet. A successful share posts a record back to the server. The aid field carries
 * the tapped route id from the forward tap, through the network callbacks, to that final post.
 */
package com.meldetor.fyq.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldetor.fyq.R;
import com.meldetor.fyq.activity.WebViewActivity;
import com.meldetor.fyq.bean.model.Result;
import com.meldetor.fyq.bean.model.ShareInfo;
import com.meldetor.fyq.bean.result.NovelRouteResult;
import com.meldetor.fyq.bean.result.ShareInfoResult;
import com.meldetor.fyq.config.MyApplication;
import com.meldetor.fyq.dialog.AlipayDialog;
import com.meldetor.fyq.dialog.ShareDialog;
import com.meldetor.fyq.tools.DebugUtility;
import com.meldetor.fyq.tools.HttpPrarmsUtils;
import com.meldetor.fyq.tools.ShareUtils;
import com.meldetor.fyq.tools.StringUtil;
import com.meldetor.fyq.tools.ToastUtils;
import com.meldetor.fyq.tools.Tools;
import com.meldetor.fyq.tools.VolleyInterFace;
import com.meldetor.fyq.tools.VolleyRequest;
import com.meldetor.fyq.view.NovelRoutePopBottomWindow;
import com.meldetor.fyq.view.NovelRoutePopWindow;
import com.meldetor.fyq.view.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Calendar;

public class NovelRouteAdapter extends BaseAdapter {

	/**
	 * Backing list; may be null, in which case getCount reports 0, but getItem and the bind code
	 * index it without a check.
	 */
	private ArrayList<NovelRouteResult.Data> data;
	// 上下文对象
	private Context context;
	// 布局填充器
	private LayoutInflater inflater;

	/**
	 * Recreated on every tap of a row whose look is 0, so these fields keep only the most recent
	 * popups.
	 */
	private NovelRoutePopBottomWindow novelRoutePopBottomWindow;
	private NovelRoutePopWindow novelRoutePopWindow;

	/**
	 * Reassigned on every getView call; the click listeners keep the per-row holder passed into
	 * getNovelRouteData, not this field.
	 */
	private ViewHolder holder = null;

	public NovelRouteAdapter(Context context, ArrayList<NovelRouteResult.Data> novelRouteData) {
		this.context = context;
		this.data = novelRouteData;
		inflater = LayoutInflater.from(context);

		if (novelRouteData != null && novelRouteData.size() > 0) {
			setData(novelRouteData);
		}

	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are list positions, so they shift when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Rows are recycled: a view is inflated and its children cached in a ViewHolder tag only
		// when no convertView is offered; otherwise the cached holder is reused and rebound below.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.activity_novel_route_item, parent, false);
			holder.ll_novel_route = (LinearLayout) convertView.findViewById(R.id.ll_novel_route);
			holder.riv_novel_img = (RoundImageView) convertView.findViewById(R.id.riv_novel_img);
			holder.tv_novel_title = (TextView) convertView.findViewById(R.id.tv_novel_title);
			holder.tv_novel_content = (TextView) convertView.findViewById(R.id.tv_novel_content);
			holder.tv_novel_share_profit = (TextView) convertView.findViewById(R.id.tv_novel_share_profit);
			holder.tv_novel_read_profit = (TextView) convertView.findViewById(R.id.tv_novel_read_profit);
			holder.tv_novel_forward = (TextView) convertView.findViewById(R.id.tv_novel_forward);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		getNovelRouteData(position, convertView, holder);

		return convertView;
	}

	/**
	 * 
	 * 绑定数据
	 * 
	 * @param position
	 * @param convertView
	 * @param holder
	 */
	private void getNovelRouteData(final int position, View convertView, final ViewHolder holder) {
		holder.riv_novel_img.setType(1);
		// The first entry of long_img is the image; a null or empty list passes an empty string to
		// ImageLoader instead.
		ImageLoader.getInstance().displayImage(
				data.get(position).getLong_img() == null ? "" : data.get(position).getLong_img().size() <= 0 ? ""
						: data.get(position).getLong_img().get(0), holder.riv_novel_img);
		holder.tv_novel_title.setText(data.get(position).getTitle());
		holder.tv_novel_content.setText(data.get(position).getSummary());
		// Both amounts are formatted to two decimals behind a yuan sign.
		holder.tv_novel_share_profit.setText("¥ " + StringUtil.formatNumber(data.get(position).getShare_money(), 2));
		holder.tv_novel_read_profit.setText("¥ " + StringUtil.formatNumber(data.get(position).getRead_money(), 2));

		// 点击小说主页
		holder.ll_novel_route.setOnClickListener(new View.OnClickListener() {
			// lastClickTime belongs to this listener, and each bind creates a new listener, so the
			// gap is measured only between taps on the same binding.
			public static final int MIN_CLICK_DELAY_TIME = 1000;
			private long lastClickTime = 0;

			@Override
			public void onClick(View v) {
				// 取的当前的时间的毫秒数，长整型，用来判断两次间隔小于多少毫秒即为连续点击
				long currentTime = Calendar.getInstance().getTimeInMillis();
				// A tap counts only if more than 1000 ms have passed since the last accepted one:
				// taps at 5000 and 5600 ms accept only the first. The first tap always passes
				// because lastClickTime starts at 0.
				if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
					lastClickTime = currentTime;
					// look 0 shows the need-more-shares popups and look 1 opens the route page;
					// any other value makes the tap do nothing.
					if (data.get(position).getLook() == 0) {
						// The context must be an Activity here, since both popups are built from
						// it and the cast fails otherwise.
						novelRoutePopBottomWindow = new NovelRoutePopBottomWindow((Activity) context);
						novelRoutePopBottomWindow.showPopupWindow(holder.tv_novel_title);

						// The message embeds need_share_num and check_share_num exactly as the
						// server sent them.
						novelRoutePopWindow = new NovelRoutePopWindow((Activity) context, "转发给您的"
								+ data.get(position).getNeed_share_num() + "个小伙伴即可获取我们的路线(还差"
								+ data.get(position).getCheck_share_num() + "个)");
						novelRoutePopWindow.showPopupWindow(holder.tv_novel_forward);
					} else if (data.get(position).getLook() == 1) {
						// 点击了小说路线详情跳转到网页
						ShareInfo shareInfo = new ShareInfo(data.get(position).get_id(), data.get(position).getView_link_android(), data.get(position).getShare_link_android(), data.get(position).getTitle(), data.get(position).getHeadimg(), data.get(position).getIs_share(), 0,
								3);
						// ShareInfo bundles the id, view and share links, title, head image and
						// is_share for WebViewActivity.create, titled with the access_line string.
						WebViewActivity.create(context, shareInfo, context.getResources().getString(R.string.access_line));
					}
				}
			}
		});

		holder.tv_novel_forward.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 点击了转发，进入转发
				aid = data.get(position).get_id();
				// aid is stored in the field before the request so the success listener can post
				// it after sharing; a later forward tap on another row overwrites it.
				getShareInfoFromNet(position,aid);
			}
		});

	}

	/**
	 * Shared by the request, the share sheet and the success listener; null until the first
	 * forward tap.
	 */
	private String aid;

	/**
	 * 
	 * 从网络获取分享信息
	 * 
	 * @Title: getShareInfoFromNet
	 * @param position
	 */
	private void getShareInfoFromNet(final int position ,String aid) {
		// Posts aid to the shares endpoint under the tag share and parses the reply as
		// ShareInfoResult.
		HttpPrarmsUtils.Build parms = HttpPrarmsUtils.create();
		parms.addParam("aid", aid);
		VolleyRequest.RequestPost(context, Tools.getDomain() + "shares", "share", parms.getParms(), new VolleyInterFace<ShareInfoResult>(ShareInfoResult.class) {

			@Override
			public void onMySuccess(final ShareInfoResult result) {
				// An empty result is routed to onMyError, so the user sees the failure toast just
				// as for a request error.
				if (result.isEmpty()) {
					onMyError(-200, "分享失败");
					return;
				}
				// When is_over is 1 the user is asked first: the dialog shows the server's info
				// text or a no-earnings fallback. Only button 1 continues to the share sheet, and
				// only if the share link is non-empty.
				if (result.getData().getIs_over() == 1) {
					AlipayDialog.showSheet(context, Tools.isEmpty(result.getData().getInfo()) ? "本次分享将没有收益!" : result.getData().getInfo(), new AlipayDialog.OnActionSheetSelected() {

						@Override
						public void onClick(int whichButton) {
							switch (whichButton) {
							case 1: // shareList
								if (result.getData().getShare_link_android() == null || result.getData().getShare_link_android().equals("")) {
									ToastUtils.showToast(context.getResources().getString(R.string.invalid_share_link));
									return;
								}
								showShareList(result);
								break;
							default:
								break;
							}
						}
					}, null);

				} else {
					DebugUtility.showLog("getShare_link_android():" + result.getData().getShare_link_android());
					// With is_over not 1, the share sheet opens straight away.
					showShareList(result);
				}

			}

			@Override
			public void onMyError(int error, String info) {
				ToastUtils.showToast(info);
			}
		});
	}
	
	/**
	 * Maps share-sheet buttons to ShareUtils types. Buttons 0 and 1 become types 1 and 2 with a
	 * link; buttons 2, 3 and 4 become types 4, 5 and 3 without one, so they share nothing.
	 */
	private void showShareList(final ShareInfoResult result) {
		ShareDialog.showSheet(context, new ShareDialog.OnActionSheetSelected() {

			private int type = -1;
			private String share_url;

			@Override
			public void onClick(int whichButton) {
				switch (whichButton) {
				case 0:
					type = 1;
					// The st query value tells the two linked types apart: 0 for button 0, 1 for
					// button 1.
					share_url = formatShareUrl(result.getData().getShare_link_android()) + "p=android&st=0";
					
					break;
				case 1:
					type = 2;
					share_url = formatShareUrl(result.getData().getShare_link_android()) + "p=android&st=1";
					break;
				case 2:
					type = 4;
					break;
				case 3:
					type = 5;
					break;
				case 4:
					type = 3;
					break;
				default:
					break;
				}
				// 只有类型1和2带有分享链接，才执行分享
				boolean isShare = type == 1 || type == 2;
				if (isShare && aid != null) {
					// share_type comes from the user preferences, defaults to "1", and must parse
					// as an integer.
					new ShareUtils(context).setChange(result.getChages()).setSuccess(success).share(result.getData().getTitle(), share_url, result.getData().getHeadimg(), type, Integer.parseInt(MyApplication.instance.user
							.getString("share_type", "1")));
				}
				// The sheet is dismissed on every button, whether or not a share started.
				ShareDialog.dismissDialog();
			}

		}, null);

	}

	/**
	 * 分享成功后提交分享记录
	 */
	private ShareUtils.SuccessListener success = new ShareUtils.SuccessListener() {
		@Override
		public void onSuccess(int change) {
			// Reads aid at callback time, so the record carries the id of the last forward tap;
			// change is sent as the chages string.
			HttpPrarmsUtils.Build parms = HttpPrarmsUtils.create();
			parms.addParam("type", "1");
			parms.addParam("aid", aid);
			parms.addParam("chages", change + "");
			VolleyRequest.RequestPost(context, Tools.getDomain() + "addshare", "addshare", parms.getParms(), new VolleyInterFace<Result>(Result.class) {

				@Override
				public void onMySuccess(Result result) {
					ToastUtils.showToast("分享成功");
				}

				@Override
				public void onMyError(int error, String info) {
					ToastUtils.showToast("分享失败");
				}
			});

		}
	};
	
	/**
	 * Chooses the joiner for the appended query parameters: "a" becomes "a?" and "a?id=5" becomes
	 * "a?id=5&". share_url must be non-null, because contains is called on it.
	 */
	protected String formatShareUrl(String share_url) {
		if (!share_url.contains("?")) {
			return share_url + "?";
		} else {
			return share_url + "&";
		}
	}

	public ArrayList<NovelRouteResult.Data> getData() {
		return data;
	}

	/**
	 * Replaces the list reference only; callers need notifyDataSetChanged to refresh the rows.
	 */
	public void setData(ArrayList<NovelRouteResult.Data> data) {
		this.data = data;
	}

	static class ViewHolder {
		// 小说路线信息
		// 小说路线主要布局
		private LinearLayout ll_novel_route;
		// 图片
		private RoundImageView riv_novel_img;
		// 题目
		private TextView tv_novel_title;
		// 内容
		private TextView tv_novel_content;
		// 分享收益
		private TextView tv_novel_share_profit;
		// 阅读收益
		private TextView tv_novel_read_profit;
		// 分享按钮
		private TextView tv_novel_forward;

	}
}
