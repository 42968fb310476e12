/*
 * Feeds a ViewPager an image carousel that seems endless. With more than one image it reports
 * Integer.MAX_VALUE pages and maps each position onto an image by modulo. Consecutive blocks of
 * pages alternate between mImageViews and mImageCopy, so two neighbouring blocks never need the
 * same View instance at the same time. instantiateItem and destroyItem use identical arithmetic
 * and must stay in step.
 */
package com.meldetor.fyq.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

public class ViewPagerAdapter extends PagerAdapter {

	private ArrayList<ImageView> mImageViews;
	private ArrayList<ImageView> mImageCopy;
	private Context context;

	// 构造函数
	public ViewPagerAdapter(Context context, ArrayList<ImageView> mImageViews,
			ArrayList<ImageView> mImageCopy) {
		this.context = context;
		this.mImageViews = mImageViews;
		this.mImageCopy = mImageCopy;
	}

	// 获得size
	@Override
	public int getCount() {
		// A single image gives exactly one page with no scrolling. Otherwise the count is
		// effectively unbounded.
		return mImageViews.size() == 1 ? 1 : Integer.MAX_VALUE;
	}

	// 判断是否由对象生成界面
	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {

		return arg0 == arg1;
	}

	// 实例化一个条目
	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		if (mImageViews.size() == 1) {

			container.addView(mImageViews.get(0));
			return mImageViews.get(0);

		} else {

			// The block number picks the list, and the index within the block picks the image.
			// With 3 images, positions 0–2 use mImageViews, 3–5 use mImageCopy and 6–8 use
			// mImageViews again; position 4 gives 4/3=1, which is odd, so it takes mImageCopy
			// index 1.
			if (position / mImageViews.size() % 2 == 0) {

				int currentIndex = position % mImageViews.size();
				container.addView(mImageViews.get(currentIndex));
				return mImageViews.get(currentIndex);

			} else {

				int currentIndex = position % mImageViews.size();
				container.addView(mImageCopy.get(currentIndex));
				return mImageCopy.get(currentIndex);

			}

		}

	}

	// 销毁一个条目
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {

		if (mImageViews.size() == 1) {

			container.removeView(mImageViews.get(0));

		} else {

			// Mirrors the choice in instantiateItem, so the View removed is the one that was added
			// for this position.
			if (position / mImageViews.size() % 2 == 0) {

				int currentIndex = position % mImageViews.size();
				container.removeView(mImageViews.get(currentIndex));

			} else {

				int currentIndex = position % mImageViews.size();
				container.removeView(mImageCopy.get(currentIndex));

			}

		}

	}

	@Override
	public int getItemPosition(Object object) {
		// Makes the pager rebuild every page after notifyDataSetChanged instead of keeping the old
		// ones.
		return POSITION_NONE;

	}

}
