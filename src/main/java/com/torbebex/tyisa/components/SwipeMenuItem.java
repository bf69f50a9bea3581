/*
 * Plain holder that SwipeMenuListView reads when it builds a row's menu view. Icon and title are
 * resolved from resource ids at set time, so the context must have those resources.
 */
package com.torbebex.tyisa.components;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

/**
 * 侧滑菜单中的一项：背景、宽度（像素）、图标和标题
 */
public class SwipeMenuItem {

	private Context mContext;
	private Drawable mBackground;
	/**
	 * Used directly as the item's layout width in pixels; the default 0 gives a zero-width item.
	 */
	private int mWidth;
	private int mTitleColor = Color.WHITE;
	private Drawable mIcon;
	private String mTitle;

	public SwipeMenuItem(Context context) {
		mContext = context;
	}

	public void setBackground(Drawable background) {
		mBackground = background;
	}

	public Drawable getBackground() {
		return mBackground;
	}

	public void setWidth(int width) {
		mWidth = width;
	}

	public int getWidth() {
		return mWidth;
	}

	public void setTitleColor(int titleColor) {
		mTitleColor = titleColor;
	}

	public int getTitleColor() {
		return mTitleColor;
	}

	public void setIcon(int resId) {
		mIcon = mContext.getResources().getDrawable(resId);
	}

	public Drawable getIcon() {
		return mIcon;
	}

	public void setTitle(int resId) {
		mTitle = mContext.getString(resId);
	}

	public String getTitle() {
		return mTitle;
	}
}
