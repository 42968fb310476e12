/*
 * ImageView that clips its drawing to a circle by default, or to a rounded rectangle after
 * setType(1); the clip path is rebuilt from the current size on each draw.
 */
package com.meldetor.fyq.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片(头像)，setType(1)时为圆角矩形图片。
 */
public class RoundImageView extends ImageView {
	private int type;// 0 圆形，1 圆角
	private Path path = new Path();
	private RectF rect = new RectF();

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setType(int type) {
		this.type = type;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		path.reset();
		if (type == 1) {
			// The corner radius is 5 dp converted to pixels.
			float r = 5 * getResources().getDisplayMetrics().density;
			rect.set(0, 0, getWidth(), getHeight());
			path.addRoundRect(rect, r, r, Path.Direction.CW);
		} else {
			// Any type other than 1 draws a centred circle whose diameter is the shorter side.
			path.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
		}
		// 裁剪后再画图片
		canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		// Restoring drops the clip, so drawing after this view on the shared canvas is not
		// clipped.
		canvas.restore();
	}
}
