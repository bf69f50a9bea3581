/*
 * Holds menu items in insertion order; getMenuItems returns the live list, so index i is the i-th
 * added item.
 */
package com.torbebex.tyisa.components;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表一行侧滑出的菜单：按加入顺序排列的菜单项，index 即加入顺序
 */
public class SwipeMenu {

	private List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();

	public void addMenuItem(SwipeMenuItem item) {
		mItems.add(item);
	}

	public List<SwipeMenuItem> getMenuItems() {
		return mItems;
	}
}
