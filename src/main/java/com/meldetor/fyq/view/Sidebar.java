/*
 * Vertical A to Z plus # index bar. The letters are drawn in equal-height rows; a touch or drag
 * maps the finger's y position to a row, shows that letter in the header TextView and passes it to
 * the SideberEvent callback. Any other action hides the header. setHeader and setSideberEvent must
 * be called before touches are enabled with setIsTouch(true), because the touch path uses both.
 */
package com.meldetor.fyq.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 通讯录右侧的字母索引条，触摸时显示字母并回调滚动。
 */
public class Sidebar extends View {
	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
			"N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private TextView header;
	/**
	 * False by default, so the bar ignores touches until its owner enables them.
	 */
	private boolean isTouch;
	private SideberEvent sideberEvent;

	public Sidebar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(0xff666666);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setHeader(TextView header) {
		this.header = header;
	}

	public void setIsTouch(boolean isTouch) {
		this.isTouch = isTouch;
	}

	public void setSideberEvent(SideberEvent sideberEvent) {
		this.sideberEvent = sideberEvent;
	}

	/** 宽约两个字，高每个字母一行半，再受父布局限制 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float size = paint.getTextSize();
		setMeasuredDimension(resolveSize((int) (size * 2), widthMeasureSpec),
				resolveSize((int) (size * 1.5f * LETTERS.length), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float h = getHeight() / (float) LETTERS.length;
		for (int i = 0; i < LETTERS.length; i++) {
			// The baseline is the row top plus half of the row height plus the text size, which
			// places the glyphs near the middle of the row.
			canvas.drawText(LETTERS[i], getWidth() / 2f, h * i + (h + paint.getTextSize()) / 2, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 没有数据时不响应
		if (!isTouch) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// Example: y 300 on a 540-pixel bar with 27 letters gives row 15, which is P;
			// positions above or below the bar clamp to the first or last letter.
			int index = (int) (event.getY() / getHeight() * LETTERS.length);
			String letter = LETTERS[Math.max(0, Math.min(index, LETTERS.length - 1))];
			header.setText(letter);
			header.setVisibility(View.VISIBLE);
			sideberEvent.headerTextAndscroll(letter);
			break;
		// Up, cancel and any other action hide the header.
		default:
			header.setVisibility(View.GONE);
			break;
		}
		// Returning true keeps the move and up events of this gesture coming to this view.
		return true;
	}

	public interface SideberEvent {
		void headerTextAndscroll(String headerString);
	}
}
