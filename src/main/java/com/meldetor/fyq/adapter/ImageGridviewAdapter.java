package com.meldetor.fyq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.meldetor.fyq.R;
import com.meldetor.fyq.dialog.DeleteImageDialog;
import com.meldetor.fyq.tools.DebugUtility;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

public class ImageGridviewAdapter extends BaseAdapter {
	/**
	 * Each map must hold a non-null "itemImage" entry, since getView calls toString on it.
	 */
	private ArrayList<HashMap<String, Object>> imageItem;
	private LayoutInflater inflater;
	private Context context;
	private OnImageItemClickListener listener;
	private int currPosition;
	
	public ImageGridviewAdapter(Context context,
			ArrayList<HashMap<String, Object>> mDate) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.imageItem = mDate;

	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return imageItem == null ? 0 : imageItem.size();
	}

	@Override
	public Object getItem(int position) {
		return imageItem.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.griditem_addpic, null);
			holder.iv_grid_img = (ImageView) convertView.findViewById(R.id.iv_grid_img);
			holder.iv_grid_delete = (ImageView) convertView.findViewById(R.id.iv_grid_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		DebugUtility.showLog("图片地址:"+imageItem.get(position).get("itemImage").toString());
		imageLoader.displayImage(imageItem.get(position).get("itemImage").toString(), holder.iv_grid_img);
		if (imageItem.get(position).get("itemImage").toString().contains("drawable://")) {
			holder.iv_grid_delete.setVisibility(View.GONE);
		} else {
			holder.iv_grid_delete.setVisibility(View.VISIBLE);
		}
		// The listener is attached on every bind, so a recycled cell reports its current position,
		// captured through the final parameter.
		holder.iv_grid_delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DeleteImageDialog.showSheet(context, new DeleteImageDialog.OnActionSheetSelected() {
				
					@Override
					public void onClick(int whichButton) {
						switch (whichButton) {
							case 1:
								DebugUtility.showLog("position位置:"+position);
								currPosition = position;
								// setImageItemClickListener must be called before a delete is
								// confirmed, because listener is used here without a null check.
								listener.getPosition(currPosition);
								break;
							default:
								break;
						}
					}
				}, null);
			}
		});
		return convertView;
	}
	
	/**
	 * Initialized along with the instance, before the constructor body runs, so it is ready for
	 * the first getView even though it is declared below it.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	static class ViewHolder {
		public ImageView iv_grid_img;
		public ImageView iv_grid_delete;
	}

	
	
	public void setImageItemClickListener(OnImageItemClickListener l){
		listener = l;
	}
	
	public interface OnImageItemClickListener{
		public void getPosition(int position);
	}
	
}
