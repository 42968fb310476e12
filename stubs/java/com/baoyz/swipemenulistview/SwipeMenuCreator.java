// Stand-in for the SwipeMenuListView library's SwipeMenuCreator (see SwipeMenuListView).
package com.baoyz.swipemenulistview;

/** 每一行建菜单时调用一次 */
public interface SwipeMenuCreator {
	void create(SwipeMenu menu);
}
