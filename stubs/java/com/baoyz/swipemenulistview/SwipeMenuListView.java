// Stand-in for the SwipeMenuListView library (com.baoyz.swipemenulistview): only what the app calls.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 每行包在一个横向布局里：行内容占满宽度，菜单项排在右侧屏幕外；向左拖动即滚动该布局露出菜单。
 */
public class SwipeMenuListView extends ListView {

	public interface OnMenuItemClickListener {
		/** 返回false时收起菜单 */
		boolean onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	private final int mSlop;
	private SwipeMenuCreator mMenuCreator;
	private OnMenuItemClickListener mListener;
	private Row mRow;// 按下的行
	private boolean mSwiping;
	private float mDownX, mDownY;
	private int mStartScroll;

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMenuCreator(SwipeMenuCreator creator) {
		mMenuCreator = creator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		mListener = listener;
	}

	@Override
	public void setAdapter(final ListAdapter adapter) {
		super.setAdapter(new BaseAdapter() {
			{
				adapter.registerDataSetObserver(new DataSetObserver() {
					@Override
					public void onChanged() {
						notifyDataSetChanged();
					}

					@Override
					public void onInvalidated() {
						notifyDataSetInvalidated();
					}
				});
			}

			public int getCount() {
				return adapter.getCount();
			}

			public Object getItem(int position) {
				return adapter.getItem(position);
			}

			public long getItemId(int position) {
				return adapter.getItemId(position);
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				Row row = (Row) convertView;
				View old = row == null ? null : row.getChildAt(0);
				View content = adapter.getView(position, old, parent);
				if (content != old) row = new Row(getContext(), content);
				row.position = position;
				row.scrollTo(0, 0);
				return row;
			}
		});
	}

	private class Row extends LinearLayout {
		int position, menuWidth;

		Row(Context context, View content) {
			super(context);
			addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			final SwipeMenu menu = new SwipeMenu();
			// The creator is called with no null check, so building a row before setMenuCreator
			// throws here; the library skips the call when no creator is set.
			mMenuCreator.create(menu);
			for (int i = 0; i < menu.items.size(); i++) {
				final int index = i;
				SwipeMenuItem item = menu.items.get(i);
				item.view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The listener is called with no null check here; the library treats a
						// missing listener as returning false and closes the menu.
						if (!mListener.onMenuItemClick(position, menu, index)) scrollTo(0, 0);
					}
				});
				addView(item.view, new LayoutParams(item.width, LayoutParams.MATCH_PARENT));
				menuWidth += item.width;
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return swipe(ev) || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!swipe(ev)) return super.onTouchEvent(ev);
		// 横滑时列表自身不滚动、不点击
		MotionEvent cancel = MotionEvent.obtain(ev);
		cancel.setAction(MotionEvent.ACTION_CANCEL);
		super.onTouchEvent(cancel);
		cancel.recycle();
		return true;
	}

	/** 返回true表示正在横滑一行；松手时拉出过半则展开菜单，否则收起 */
	private boolean swipe(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			View touched = getChildAt(pointToPosition((int) mDownX, (int) mDownY) - getFirstVisiblePosition());
			// 收起其它行的菜单
			for (int i = 0; i < getChildCount(); i++) {
				if (getChildAt(i) != touched) getChildAt(i).scrollTo(0, 0);
			}
			mRow = touched instanceof Row ? (Row) touched : null;
			mSwiping = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = mDownX - ev.getX();
			if (!mSwiping && mRow != null && Math.abs(dx) > mSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
				mSwiping = true;
				mStartScroll = mRow.getScrollX();
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			if (mSwiping) mRow.scrollTo((int) Math.max(0, Math.min(mRow.menuWidth, mStartScroll + dx)), 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!mSwiping) break;
			// The row jumps straight to open or closed here, where the library slides it there
			// with an animation.
			mRow.scrollTo(mRow.getScrollX() * 2 > mRow.menuWidth ? mRow.menuWidth : 0, 0);
			mSwiping = false;
			return true;
		}
		return mSwiping;
	}
}
