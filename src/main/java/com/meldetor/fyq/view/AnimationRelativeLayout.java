/*
 * Gives a RelativeLayout press feedback: it shrinks slightly while touched, springs back on
 * release, and only then delivers a click. setOnClickListener keeps the listener for itself
 * instead of passing it to the parent view, so clicks reach it only from the end of the release
 * animation and only if the finger lifted inside the view. The down flag ties onTouchEvent to
 * clearAnimation so each press is restored once. A private TextView holds the text; the setText
 * variants add it as a child on first use.
 */
package com.meldetor.fyq.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class AnimationRelativeLayout extends RelativeLayout {
	/**
	 * Margin in dp read by getF.
	 */
	private float f = 10;
	/**
	 * True between a press and its restoration; blocks a second shrink and a second restore.
	 */
	private boolean down = false;
	private TextView tv;
	private OnClickListener l;

	public AnimationRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		tv = new TextView(context);
	}

	public AnimationRelativeLayout(Context context) {
		super(context);
		tv = new TextView(context);
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		this.l = l;
	}

	public void setTextSize(float size) {
		tv.setTextSize(size);
	}

	public void setTextSize(int unit, float size) {
		tv.setTextSize(unit, size);
	}

	public void setTextColor(int color) {
		tv.setTextColor(color);
	}

	public void setTextColor(ColorStateList colors) {
		tv.setTextColor(colors);
	}

	public final void setText(int resid) {
		tv.setText(resid);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Adds the label only once; later calls just change its text.
		if (tv.getParent() == null) {
			addView(tv, lp);
		}
	}

	public final void setText(int resid, TextView.BufferType type) {
		tv.setText(resid, type);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		if (tv.getParent() == null) {
			addView(tv, lp);
		}
	}

	public final void setText(CharSequence text) {
		tv.setText(text);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		if (tv.getParent() == null) {
			addView(tv, lp);
		}
	}

	public void setText(CharSequence text, TextView.BufferType type) {
		tv.setText(text, type);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		if (tv.getParent() == null) {
			addView(tv, lp);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Rect rect = new Rect();
		// Visible bounds in local coordinates; the strict comparisons count a touch exactly on the
		// edge as outside.
		getLocalVisibleRect(rect);
		boolean inside = true;
		if (event.getX() < rect.right && event.getX() > rect.left && event.getY() < rect.bottom && event.getY() > rect.top) {
			inside = true;
		} else {
			inside = false;
		}
		ScaleAnimation scaleAnimation = null;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!down) {
				// Scales to 96% about the view's center over 100 ms and holds that size through
				// fillAfter.
				scaleAnimation = new ScaleAnimation(1.0f, 0.96f, 1.0f, 0.96f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
				scaleAnimation.setDuration(100);
				scaleAnimation.setFillAfter(true);
				startAnimation(scaleAnimation);
				down = true;
			} else {
				// A DOWN arriving while already pressed is refused.
				return false;
			}

			break;
		case MotionEvent.ACTION_MOVE:

			if (!inside) {
				// Dragging out of bounds restores the size without a click, and later events then
				// find down false.
				clearAnimation(scaleAnimation, inside, false);
			} else {
				return false;
			}

			break;
		case MotionEvent.ACTION_UP:
			// Release restores the size; the click fires only when that animation ends.
			clearAnimation(scaleAnimation, inside, true);
			break;

		case MotionEvent.ACTION_CANCEL:
			clearAnimation(scaleAnimation, inside, false);
			break;
		}
		return true;
	}

	public float getF() {
		// Converts f from dp to whole pixels and subtracts its share of the width from 1; with
		// density 2 and width 400 px, 10 dp becomes 20 px and the result is 1 - 20/400 = 0.95.
		return 1 - (Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, f, getResources().getDisplayMetrics())) / (float) getWidth());
	}

	private void clearAnimation(ScaleAnimation scaleAnimation, final boolean inside, boolean up) {
		// Returns early when no press is active, so an UP after a drag-out does not restore a
		// second time.
		if (!down) {
			return;
		}
		down = false;
		ScaleAnimation restoreAnimation = new ScaleAnimation(0.96f, 1.0f, 0.96f, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
		restoreAnimation.setFillAfter(true);
		restoreAnimation.setDuration(100);
		if (up) {
			restoreAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// inside is the value seen at the UP event, captured through the final
					// parameter.
					if (l != null && inside) {
						l.onClick(AnimationRelativeLayout.this);
					}
				}
			});
		}
		startAnimation(restoreAnimation);
	}

}
