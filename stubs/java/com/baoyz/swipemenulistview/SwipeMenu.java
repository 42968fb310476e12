// Stand-in for the SwipeMenuListView library's SwipeMenu (see SwipeMenuListView).
package com.baoyz.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

/** 一行的菜单项，按加入顺序排在行右侧 */
public class SwipeMenu {
	final List<SwipeMenuItem> items = new ArrayList<SwipeMenuItem>();

	public void addMenuItem(SwipeMenuItem item) {
		items.add(item);
	}
}
