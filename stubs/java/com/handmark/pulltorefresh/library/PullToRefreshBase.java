// Stand-in for the pull-to-refresh library (com.handmark.pulltorefresh.library) with the project's
// own additions (showLoading, showError, isHeaderShown): only what the app calls.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 标签 + 可刷新控件 + 标签，竖排。控件在顶端时下拉、在底端时上拉(Mode.BOTH)，松手即回调onRefresh。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode { DISABLED, PULL_FROM_START, BOTH }

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public class LoadingLayoutProxy {
		public void setPullLabel(CharSequence label) { mPullLabel = label; }
		public void setRefreshingLabel(CharSequence label) { mRefreshingLabel = label; }
		public void setLastUpdatedLabel(CharSequence label) { mUpdatedLabel = label; }
	}

	private final T mRefreshableView;
	private final TextView mHeader, mFooter;
	private final LoadingLayoutProxy mProxy = new LoadingLayoutProxy();
	private final int mSlop;
	private CharSequence mPullLabel, mRefreshingLabel, mUpdatedLabel;
	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener<T> mListener;
	private EmptyView mEmptyView;
	private float mDownY;
	private int mPull;// 1 下拉，-1 上拉，0 未拉动
	private boolean mRefreshing, mHeaderShown;

	protected PullToRefreshBase(Context context, AttributeSet attrs, T refreshableView) {
		// The library reads the mode from its ptrMode layout attribute; attrs are not read for it
		// here, so only setMode changes the mode.
		super(context, attrs);
		setOrientation(VERTICAL);
		mSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mPullLabel = context.getString(R.string.pull_to_load);
		mRefreshingLabel = context.getString(R.string.loading);
		mRefreshableView = refreshableView;
		// 布局属性(如numColumns)已交给内部控件，id只留在外层
		refreshableView.setId(View.NO_ID);
		mHeader = label(context);
		super.addView(refreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		mFooter = label(context);
	}

	private TextView label(Context context) {
		TextView v = new TextView(context);
		v.setGravity(Gravity.CENTER);
		v.setPadding(0, mSlop, 0, mSlop);
		v.setVisibility(GONE);
		super.addView(v, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		return v;
	}

	private void showLabel(TextView v, CharSequence text) {
		v.setText(mUpdatedLabel == null ? text : text + "\n" + mUpdatedLabel);
		v.setVisibility(VISIBLE);
	}

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setMode(Mode mode) {
		mMode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mListener = listener;
	}

	public LoadingLayoutProxy getLoadingLayoutProxy() {
		return mProxy;
	}

	/** 下拉刷新进行中时为true */
	public boolean isHeaderShown() {
		return mHeaderShown;
	}

	public void onRefreshComplete() {
		mRefreshing = false;
		mHeaderShown = false;
		mHeader.setVisibility(GONE);
		mFooter.setVisibility(GONE);
	}

	/** 列表为空时显示加载中，有数据后由AdapterView自动隐藏 */
	public void showLoading() {
		emptyView().setLoading(mRefreshingLabel.toString());
	}

	public void showError(String errorText, String buttonText, View.OnClickListener listener) {
		emptyView().showError(errorText, buttonText, listener);
	}

	private EmptyView emptyView() {
		if (mEmptyView == null) {
			mEmptyView = new EmptyView(this, getContext());
			super.addView(mEmptyView.getView(), 2, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
			((AdapterView<?>) mRefreshableView).setEmptyView(mEmptyView.getView());
		}
		return mEmptyView;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		return track(e);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		return track(e) || e.getActionMasked() == MotionEvent.ACTION_DOWN && mMode != Mode.DISABLED;
	}

	/** 返回true表示正在拉动，由本控件接管触摸 */
	private boolean track(MotionEvent e) {
		float dy = e.getY() - mDownY;
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = e.getY();
			mPull = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mPull == 0 && !mRefreshing && mMode != Mode.DISABLED) {
				if (dy > mSlop && !mRefreshableView.canScrollVertically(-1)) {
					mPull = 1;
				} else if (dy < -mSlop && mMode == Mode.BOTH && !mRefreshableView.canScrollVertically(1)) {
					mPull = -1;
				}
				// Only a text label appears here and the content does not move with the finger,
				// where the library drags the view and its header along by the pull distance.
				if (mPull != 0) showLabel(mPull > 0 ? mHeader : mFooter, mPullLabel);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mPull != 0 && dy * mPull > 3 * mSlop) {
				// 拉过边缘足够远：开始刷新
				mRefreshing = true;
				mHeaderShown = mPull > 0;
				showLabel(mHeaderShown ? mHeader : mFooter, mRefreshingLabel);
				mPull = 0;
				// Called with no null check, so finishing a pull with no listener set throws here;
				// the library skips the call when no listener is set.
				mListener.onRefresh(this);
				return true;
			}
			// fall through
		case MotionEvent.ACTION_CANCEL:
			if (mPull != 0) onRefreshComplete();
			mPull = 0;
			break;
		}
		return mPull != 0;
	}
}
