/*
 * ViewPager that takes every touch from its children and reports taps, touch-down and touch-up to
 * an optional OnSingleTouchListener. onInterceptTouchEvent always returns true, so each gesture is
 * handled in onTouchEvent here, and paging still runs through super except when a release counts
 * as a tap.
 */
package com.meldetor.fyq.view;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class MyViewPager extends ViewPager {
	PointF downPoint = new PointF();
	OnSingleTouchListener onSingleTouchListener;

	public MyViewPager(Context context) {
		super(context);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public boolean onInterceptTouchEvent(MotionEvent evt) {
		return true;
	}

	/**
	 * A release within 5 px of the down point counts as a tap: the listener gets the current item,
	 * and the event is consumed without reaching super. Example: down at (10,10) and up at (13,14)
	 * gives a length of 5, which is not a tap.
	 */
	public boolean onTouchEvent(MotionEvent evt) {
		switch (evt.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downPoint.x = evt.getX();
			downPoint.y = evt.getY();
			// With more than one page, the parent is asked not to intercept, so the gesture stays
			// with the pager.
			if (getChildCount() > 1)
				getParent().requestDisallowInterceptTouchEvent(true);
			onTouchDown();
			break;
		case MotionEvent.ACTION_UP:
			onTouchUp();
			float length = PointF.length(evt.getX() - downPoint.x, evt.getY()
					- downPoint.y);
			if (length < 5.0F) {
				onSingleTouch(this, this.getCurrentItem());
				return true;
			}
			break;
		// Cancel reports only touch-up and never a tap.
		case MotionEvent.ACTION_CANCEL:
			onTouchUp();
			break;
		case MotionEvent.ACTION_MOVE:
			if (getChildCount() > 1)
				getParent().requestDisallowInterceptTouchEvent(true);
			break;
		default:
			break;
		}
		return super.onTouchEvent(evt);
	}

	private void onTouchUp() {
		if(onSingleTouchListener != null){
			onSingleTouchListener.onTouchUp();
		}
	}
	
	private void onTouchDown() {
		if(onSingleTouchListener != null){
			onSingleTouchListener.onTouchDown();
		}
	}


	public void onSingleTouch(View v, int position) {
		if (onSingleTouchListener != null) {
			onSingleTouchListener.onSingleTouch(v, position);
		}
	}

	public void setOnSingleTouchListener(
			OnSingleTouchListener onSingleTouchListener) {
		this.onSingleTouchListener = onSingleTouchListener;
	}

	public static interface OnSingleTouchListener {
		public void onSingleTouch(View v, int position);

		public void onTouchUp();

		public void onTouchDown();
	}
}
