/*
 * Supplies ViewPager tab pages, one per entry of the shared Config.TITLES array, taken from a
 * replaceable fragment list or created on demand through HomeTabFragment.create. reLoad notifies
 * an optional listener and then the pager. Because getItemPosition reports every page as gone,
 * that notification makes the pager rebuild all of its pages.
 */
package com.meldetor.fyq.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;

import com.meldetor.fyq.config.Config;
import com.meldetor.fyq.fragment.HomeTabFragment;

import java.util.ArrayList;
import java.util.List;

public class HomeTabAdapter extends FragmentPagerAdapter{     

	public interface OnReloadListener{
		public void onReload();
	}
	private OnReloadListener mListener;
	public void reLoad(){
		if (mListener != null) {
			mListener.onReload();
		}
		notifyDataSetChanged();
	}
	
	public void setOnReloadListener(OnReloadListener l){
		mListener = l;
	}
	
	
	public static String[] TITLES=Config.TITLES;
	private ArrayList<Fragment> fragments;
	private List<Fragment> fgs=null;
	private int currPosition;
	private FragmentManager mFragmentManager;
	
    public HomeTabAdapter(FragmentManager fm){
		super(fm);
		mFragmentManager=fm;
		fragments=new ArrayList<Fragment>();
		fgs=fragments;
    }  
 
    @Override  
    public Fragment getItem(int position) {  
        // Positions at or past fgs' size get a new HomeTabFragment.
        return position < fgs.size() ? fgs.get(position) : HomeTabFragment.create(position);  
    }  
 
    @Override  
    public int getCount() {  
        return TITLES.length;  
    }
    
    /**
     * Null is ignored. Otherwise each fragment in the old list is removed through the
     * FragmentManager before the new list takes its place, so stale pages are not kept alongside
     * the new ones.
     */
    public void setPagerItems(List<Fragment> fgs) {  
        if (fgs != null) { 
        	for (int i=0; i<this.fgs.size(); i++) {
        		mFragmentManager.beginTransaction().remove(this.fgs.get(i)).commitAllowingStateLoss();
        	}
            this.fgs = fgs; 
        }  
    }
    @Override  
    public int getItemPosition(Object object) {  
        return PagerAdapter.POSITION_NONE; 
    }  
    @Override  
    public CharSequence getPageTitle(int position) {  
        // The modulo keeps any position inside the title array.
        return TITLES[position % TITLES.length]; 
        
    }
    
    public int getTypePosition(){
    	return currPosition;
    }
}
