/*
 * Gates both touch entry points on one flag. With swiping off, the pager neither intercepts nor
 * consumes touches, so they go to its children or parents, and setCurrentItem still changes pages.
 */
package com.torbebex.tyisa.components;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可关闭手势滑动翻页的 ViewPager：setScanScroll(false) 后只能由代码切换页面
 */
public class HualvViewPager extends ViewPager {

	/**
	 * Swiping is on by default.
	 */
	private boolean mScanScroll = true;

	public HualvViewPager(Context context) {
		super(context);
	}

	public HualvViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScanScroll(boolean scanScroll) {
		mScanScroll = scanScroll;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return mScanScroll && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return mScanScroll && super.onTouchEvent(ev);
	}
}
