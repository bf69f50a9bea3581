/*
 * Builds a bottom-anchored dialog of stacked buttons when it is shown: first the items gathered by
 * addItems, then a cancel button, all styled from the ActionSheet attributes of the current theme.
 * The setters only store state, and showMenu reads the theme, creates the views and shows the
 * window, so configure the sheet before calling it. An item click dismisses the sheet first and
 * then passes the item's index to the listener; indexes follow the order in which the titles were
 * added.
 */
package com.torbebex.tyisa.components;

import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.torbebex.tyisa.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 屏幕底部弹出的一组按钮（iOS7 风格），外观取自当前主题（ActionSheetStyleIOS7）的 ActionSheet 属性。
 * 点按钮回报其位置并关闭；点取消只关闭。
 */
public class ActionSheet extends Dialog {

	private Context mContext;
	private String mCancelTitle = "";
	/**
	 * Titles accumulate across addItems calls; duplicates are kept and each one becomes its own
	 * button.
	 */
	private List<String> mItems = new ArrayList<String>();
	private MenuItemClickListener mListener;

	public ActionSheet(Context context) {
		super(context);
		mContext = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	public void setCancelButtonTitle(String title) {
		mCancelTitle = title;
	}

	public void addItems(String... titles) {
		for (String title : titles) {
			mItems.add(title);
		}
	}

	public void setItemClickListener(MenuItemClickListener listener) {
		mListener = listener;
	}

	public void setCancelableOnTouchMenuOutside(boolean cancelable) {
		setCanceledOnTouchOutside(cancelable);
	}

	public void showMenu() {
		// Fallbacks apply when the theme leaves an attribute unset; dp2px turns the dp defaults
		// into pixels, e.g. 10 dp is 20 px on a density-2 screen.
		TypedArray a = mContext.getTheme().obtainStyledAttributes(R.styleable.ActionSheet);
		Drawable cancelBg = a.getDrawable(R.styleable.ActionSheet_cancelButtonBackground);
		int cancelColor = a.getColor(R.styleable.ActionSheet_cancelButtonTextColor, Color.BLACK);
		int otherColor = a.getColor(R.styleable.ActionSheet_otherButtonTextColor, Color.BLUE);
		int padding = a.getDimensionPixelSize(R.styleable.ActionSheet_actionSheetPadding, dp2px(10));
		float textSize = a.getDimension(R.styleable.ActionSheet_actionSheetTextSize, dp2px(16));

		LinearLayout panel = new LinearLayout(mContext);
		panel.setOrientation(LinearLayout.VERTICAL);
		panel.setPadding(padding, padding, padding, padding);

		for (int i = 0; i < mItems.size(); i++) {
			final int position = i;
			// The middle background is read once per button, inside the loop, so the TypedArray
			// must stay unrecycled until every read is done.
			Button button = createButton(mItems.get(i), otherColor, textSize,
					a.getDrawable(R.styleable.ActionSheet_otherButtonMiddleBackground));
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
					if (mListener != null) {
						mListener.onItemClick(position);
					}
				}
			});
			// 按钮之间留 1px 分隔
			panel.addView(button, buttonParams(i == 0 ? 0 : 1));
		}

		Button cancelButton = createButton(mCancelTitle, cancelColor, textSize, cancelBg);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// The cancel button sits one padding below the last item, while items are separated by 1
		// px and the first item has no gap.
		panel.addView(cancelButton, buttonParams(padding));
		a.recycle();

		setContentView(panel);
		Window window = getWindow();
		// A transparent window background leaves only the panel's buttons visible; MATCH_PARENT
		// width with WRAP_CONTENT height makes the panel span the bottom of the screen and grow
		// with its item count.
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		show();
	}

	private Button createButton(String title, int textColor, float textSize, Drawable background) {
		Button button = new Button(mContext);
		button.setText(title);
		button.setTextColor(textColor);
		// Size is given in pixels because the theme dimension was already resolved to px.
		button.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		if (background != null) {
			button.setBackground(background);
		}
		return button;
	}

	private LinearLayout.LayoutParams buttonParams(int topMargin) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.topMargin = topMargin;
		return params;
	}

	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				mContext.getResources().getDisplayMetrics());
	}

	public interface MenuItemClickListener {
		void onItemClick(int itemPosition);
	}
}
