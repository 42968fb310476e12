/*
 * Drop-down menu that lets the user pick one of three financial views, total, expenditure or
 * income, numbered 0, 1 and 2. The constructor inflates the layout, sizes the window to the screen
 * width, looks up the three rows and their check icons, and highlights the row for the starting
 * position. A tap on a row resets every row, highlights the chosen one, reports its number through
 * OnFinancialDetailsPopClickListener and dismisses the window. The reset-then-highlight order
 * keeps exactly one row marked at a time.
 */
package com.meldetor.fyq.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.meldetor.fyq.R;

public class FinancialDetailsPopWindow extends PopupWindow implements View.OnClickListener {

	private Context mcontext;
	private RelativeLayout rl_financial_total;
	private RelativeLayout rl_financial_expenditure;
	private RelativeLayout rl_financial_income;
	private ImageView iv_financial_total;
	private ImageView iv_financial_expenditure;
	private ImageView iv_financial_income;
	/**
	 * Starting selection: 0 total, 1 expenditure, any other value income.
	 */
	private int currPosition;

	public FinancialDetailsPopWindow(Activity context, int currPosition) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View contentView = inflater.inflate(R.layout.activity_financial_details_popwindow, null);
		mcontext = context;
		this.currPosition = currPosition;
		// Display width in pixels, so the window spans the whole screen horizontally.
		int w = context.getWindowManager().getDefaultDisplay().getWidth();
		// 设置弹出窗体的View
		this.setContentView(contentView);
		// 设置弹出窗体的宽
		this.setWidth(w);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// Together with focusability and the background drawable set below, a touch outside the
		// window dismisses it.
		this.setOutsideTouchable(true);
		this.update();
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(context.getResources().getColor(R.color.transparent));
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimationPreview);
		findView(contentView);
		changePopWindowView();
	}

	private void changePopWindowView() {
		resetBgAndHonk();
		// Any value other than 0 or 1 falls through to income, so a bad index still leaves one row
		// marked.
		if (currPosition == 0) {
			showTotal();
		} else if (currPosition == 1) {
			showExpenditure();
		} else {
			showIncome();
		}
	}

	private void findView(View contentView) {
		// Each row is tied to its icon; the ids here must match the cases in onClick for taps to
		// be recognised.
		rl_financial_total = (RelativeLayout) contentView.findViewById(R.id.rl_financial_total);
		rl_financial_expenditure = (RelativeLayout) contentView.findViewById(R.id.rl_financial_expenditure);
		rl_financial_income = (RelativeLayout) contentView.findViewById(R.id.rl_financial_income);

		iv_financial_total = (ImageView) contentView.findViewById(R.id.iv_financial_total);
		iv_financial_expenditure = (ImageView) contentView.findViewById(R.id.iv_financial_expenditure);
		iv_financial_income = (ImageView) contentView.findViewById(R.id.iv_financial_income);

		rl_financial_total.setOnClickListener(this);
		rl_financial_expenditure.setOnClickListener(this);
		rl_financial_income.setOnClickListener(this);
	}

	/**
	 * 显示popupWindow
	 * 
	 * @param parent
	 */
	public void showPopupWindow(View parent) {
		// Acts as a toggle: a second call while showing closes it. The x offset is half the
		// anchor's layout width; for MATCH_PARENT (-1) or WRAP_CONTENT (-2) integer division gives
		// 0 or -1, so the window is shifted by at most one pixel.
		if (!this.isShowing()) {
			// 以下拉方式显示popupwindow
			this.showAsDropDown(parent, parent.getLayoutParams().width / 2, 0);
		} else {
			this.dismiss();
		}
	}

	/**
	 * Receives the chosen position; setFinancialDetailsPopClickListener must be called before any
	 * row is tapped, because onClick invokes it directly.
	 */
	private OnFinancialDetailsPopClickListener listener;

	public interface OnFinancialDetailsPopClickListener {
		public void getPosition(int position);
	}

	public void setFinancialDetailsPopClickListener(OnFinancialDetailsPopClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		// Clears all rows first so only the tapped row ends up highlighted, even though the window
		// is dismissed right after.
		resetBgAndHonk();
		switch (v.getId()) {
		case R.id.rl_financial_total:
			showTotal();
			listener.getPosition(0);
			this.dismiss();
			break;
		case R.id.rl_financial_expenditure:
			showExpenditure();
			listener.getPosition(1);
			this.dismiss();
			break;
		case R.id.rl_financial_income:
			showIncome();
			listener.getPosition(2);
			this.dismiss();
			break;
		default:
			break;
		}

	}

	private void showIncome() {
		rl_financial_income.setBackgroundColor(mcontext.getResources().getColor(R.color.financial_bg_selected_color));
		iv_financial_income.setImageResource(R.drawable.financial_hook);
	}

	private void showExpenditure() {
		rl_financial_expenditure.setBackgroundColor(mcontext.getResources().getColor(R.color.financial_bg_selected_color));
		iv_financial_expenditure.setImageResource(R.drawable.financial_hook);
	}

	private void showTotal() {
		rl_financial_total.setBackgroundColor(mcontext.getResources().getColor(R.color.financial_bg_selected_color));
		iv_financial_total.setImageResource(R.drawable.financial_hook);
	}

	/**
	 * Restores every row to the main color and the unchecked icon; a show method then marks
	 * exactly one.
	 */
	private void resetBgAndHonk() {
		rl_financial_total.setBackgroundColor(mcontext.getResources().getColor(R.color.main_color));
		rl_financial_expenditure.setBackgroundColor(mcontext.getResources().getColor(R.color.main_color));
		rl_financial_income.setBackgroundColor(mcontext.getResources().getColor(R.color.main_color));
		iv_financial_total.setImageResource(R.drawable.financial_normal_honk);
		iv_financial_expenditure.setImageResource(R.drawable.financial_normal_honk);
		iv_financial_income.setImageResource(R.drawable.financial_normal_honk);
	}
}
