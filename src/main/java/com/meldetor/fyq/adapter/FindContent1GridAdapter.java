/*
 * Backs a grid of image URLs. Each cell is a plain ImageView, full width and 80 dp tall,
 * center-cropped, and Universal Image Loader fills it from the URL at that position.
 */
package com.meldetor.fyq.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.meldetor.fyq.tools.Tools;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 发现列表条目中的图片网格，每格一张图片。
 */
public class FindContent1GridAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<String> images;

	public FindContent1GridAdapter(Context context, ArrayList<String> images) {
		this.context = context;
		this.images = images;
	}

	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public String getItem(int position) {
		return images.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled cells are used as they come, and only new ones get layout params and a scale
		// type. The cast therefore relies on the grid holding only ImageViews made here.
		ImageView iv = (ImageView) convertView;
		if (iv == null) {
			iv = new ImageView(context);
			iv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Tools.dip2px(context, 80)));
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		// The image is requested on every bind, so a reused cell switches to the URL of its new
		// position.
		ImageLoader.getInstance().displayImage(images.get(position), iv);
		return iv;
	}
}
