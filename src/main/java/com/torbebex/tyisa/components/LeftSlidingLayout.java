/*
 * Lays out its first child as a menu and its second as full-width content, both shifted by one
 * offset. scrollToLeftLayout and scrollToRightLayout animate that offset and request a layout on
 * every frame, so onLayout moves the children. At least two children are needed, since onMeasure
 * reads children 0 and 1 without checks.
 */
package com.torbebex.tyisa.components;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 侧滑菜单：横向排列的两个子View，第一个是左侧菜单，第二个是右侧内容（满屏宽）。
 * 菜单打开时内容右移菜单的宽度，内容仍在右边露出一条。
 */
public class LeftSlidingLayout extends LinearLayout {

	// 菜单打开时右侧内容露出的宽度（dp）
	private static final int RIGHT_EDGE_DP = 80;
	private static final long SCROLL_DURATION = 250;

	private View mLeftLayout;
	private View mRightLayout;
	private int mMenuWidth;
	// 当前右侧内容向右移动的距离：0 为菜单隐藏，mMenuWidth 为菜单完全显示
	private int mOffset;
	private boolean mIsLeftLayoutVisible;
	private ValueAnimator mAnimator;

	public LeftSlidingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	/**
	 * 滚动到左侧菜单：显示菜单
	 */
	public void scrollToLeftLayout() {
		mIsLeftLayoutVisible = true;
		scrollTo(mMenuWidth);
	}

	/**
	 * 滚动到右侧内容：隐藏菜单
	 */
	public void scrollToRightLayout() {
		mIsLeftLayoutVisible = false;
		scrollTo(0);
	}

	public boolean isLeftLayoutVisible() {
		return mIsLeftLayoutVisible;
	}

	/**
	 * Cancelling the running animator and starting from the current offset lets a reversed open or
	 * close continue smoothly from mid-way.
	 */
	private void scrollTo(int target) {
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		mAnimator = ValueAnimator.ofInt(mOffset, target);
		mAnimator.setDuration(SCROLL_DURATION);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mOffset = (Integer) animation.getAnimatedValue();
				requestLayout();
			}
		});
		mAnimator.start();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		mLeftLayout = getChildAt(0);
		mRightLayout = getChildAt(1);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int rightEdge = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, RIGHT_EDGE_DP,
				getResources().getDisplayMetrics());
		// e.g. a 1080 px width at density 3 gives rightEdge = 240 and a menu of 840 px; on very
		// narrow views the menu width is clamped to 0.
		mMenuWidth = Math.max(0, width - rightEdge);
		int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		mLeftLayout.measure(MeasureSpec.makeMeasureSpec(mMenuWidth, MeasureSpec.EXACTLY), heightSpec);
		mRightLayout.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
		// While the menu is open and not animating, the offset snaps to the new menu width, so the
		// menu stays fully open after a size change.
		if (mIsLeftLayoutVisible && (mAnimator == null || !mAnimator.isRunning())) {
			mOffset = mMenuWidth;
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int height = b - t;
		// With offset 840 and menu 840, the menu spans 0..840 and the content 840..1920, leaving
		// 240 px of content visible; with offset 0 the menu sits off-screen at -840..0.
		mLeftLayout.layout(mOffset - mMenuWidth, 0, mOffset, height);
		mRightLayout.layout(mOffset, 0, mOffset + (r - l), height);
	}
}
