/*
 * Two-page screen with a withdrawal fragment at index 0 and a recharge fragment at index 1 in a
 * ViewPager; two top texts act as tabs. Tapping a tab calls setSelect, which styles the tabs and
 * moves the pager. Any page change fires onPageSelected, which restyles the tabs and asks that
 * page's fragment to getData. setSelect(0) runs before initFragment, so only the tab styling takes
 * effect then, and the pager starts at page 0 once its adapter is set.
 */
package com.meldetor.fyq.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldetor.fyq.R;
import com.meldetor.fyq.activity.bean.BaseFragmentActivity;
import com.meldetor.fyq.fragment.RechargeFragment;
import com.meldetor.fyq.fragment.WithdrawalsFragment;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
@TargetApi(16)
public class WithdrawalsActivity extends BaseFragmentActivity implements View.OnClickListener {

	private ImageView iv_common_top_return;
	private TextView tv_common_top_left, tv_common_top_right;
	private ViewPager vp_withdrawals;

	private FragmentPagerAdapter mAdapter;
	/**
	 * Position 0 is the withdrawal fragment and position 1 the recharge fragment; entries are
	 * replaced by the instances the adapter actually shows.
	 */
	private List<Fragment> mFragments;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_withdrawals);
		findView();
		initView();
		setSelect(0);// 默认选中
		initFragment();
	}

	private void findView() {
		iv_common_top_return = (ImageView) findViewById(R.id.iv_common_top_return);
		tv_common_top_left = (TextView) findViewById(R.id.tv_common_top_left);
		tv_common_top_right = (TextView) findViewById(R.id.tv_common_top_right);
		vp_withdrawals = (ViewPager) findViewById(R.id.vp_withdrawals);
		iv_common_top_return.setVisibility(View.VISIBLE);
		tv_common_top_left.setText(R.string.withdrawals);
		tv_common_top_right.setText(R.string.recharge);
	}

	private void initView() {
		iv_common_top_return.setOnClickListener(this);
		tv_common_top_left.setOnClickListener(this);
		tv_common_top_right.setOnClickListener(this);
	}

	private void initFragment() {
		mFragments = new ArrayList<Fragment>();
		WithdrawalsFragment withdrawalsFragment = new WithdrawalsFragment(this);
		RechargeFragment rechargeFragment = new RechargeFragment(this);
		mFragments.add(withdrawalsFragment);
		mFragments.add(rechargeFragment);
		mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return mFragments.size();
			}

			@Override
			public Fragment getItem(int arg0) {
				return mFragments.get(arg0);
			}

			// super.instantiateItem returns a fragment already held by the fragment manager when
			// one exists. Storing it keeps onPageSelected calling getData on the fragment that is
			// on screen.
			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// 界面重建后用系统恢复的页面
				mFragments.set(position, (Fragment) super.instantiateItem(container, position));
				return mFragments.get(position);
			}
		};
		vp_withdrawals.setAdapter(mAdapter);
		vp_withdrawals.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			// Reads the pager's current item instead of the argument, restyles the tabs, then
			// loads data by checking the fragment's class.
			@Override
			public void onPageSelected(int arg0) {
				int currentItem = vp_withdrawals.getCurrentItem();
				setTab(currentItem);
				if (mFragments != null && mFragments.size() > 0) {
					if (mFragments.get(currentItem) instanceof WithdrawalsFragment) {
						((WithdrawalsFragment) mFragments.get(currentItem)).getData();
					}else if (mFragments.get(currentItem) instanceof RechargeFragment) {
						((RechargeFragment) mFragments.get(currentItem)).getData();
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_common_top_return:// 顶部的返回按钮
			finish();
			break;
		case R.id.tv_common_top_left:
			setSelect(0);// 点击标签选择,
			break;
		case R.id.tv_common_top_right:
			setSelect(1);
			break;
		}
	}

	/**
	 * 设置头部的标签选择,并进行滚动
	 * @param i fragment的位置
	 */
	private void setSelect(int i) {
		// When the page changes, setCurrentItem triggers onPageSelected, which styles the tab
		// again and loads that fragment's data.
		setTab(i);
		vp_withdrawals.setCurrentItem(i);
	}

	/**
	 * 设置签的颜色和背景
	 * @param i
	 */
	@SuppressLint("NewApi")
	private void setTab(int i) {
		switch (i) {
		case 0:
			tv_common_top_left.setTextColor(getResources().getColor(
					R.color.main_color));
			tv_common_top_right.setTextColor(getResources().getColor(
					R.color.top_common_right_report));
			tv_common_top_left
					.setBackgroundResource
					(R.drawable.top_left_selected_bg);
			tv_common_top_right
					.setBackgroundResource(R.drawable.top_right_normal_bg);
			break;
		case 1:
			tv_common_top_right.setTextColor(getResources().getColor(
					R.color.main_color));
			tv_common_top_left.setTextColor(getResources().getColor(
					R.color.top_common_right_report));
			tv_common_top_right
					.setBackgroundResource(
							R.drawable.top_right_selected_bg);
			tv_common_top_left
					.setBackgroundResource(
							R.drawable.top_left_normal_bg);
			break;
		}
	}
}
