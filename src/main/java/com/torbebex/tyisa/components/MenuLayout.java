/*
 * A LinearLayout that inflates menu_layout into itself and offers setters for its left and right
 * text views. Both TextViews are looked up once in the constructor, so the setters only work if
 * menu_layout defines rightText and leftText.
 */
package com.torbebex.tyisa.components;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbebex.tyisa.R;

public class MenuLayout extends LinearLayout {
		
	private View mMenuLayout;
	private TextView rightText;
	private TextView leftText;
	
	public MenuLayout(Context context, AttributeSet attrs) {
		super(context,attrs);	
		mMenuLayout = LayoutInflater.from(context).inflate(R.layout.menu_layout, null);
		rightText = (TextView)mMenuLayout.findViewById(R.id.rightText);
		leftText = (TextView)mMenuLayout.findViewById(R.id.leftText);
		addView(mMenuLayout);
	}
	
	/**
	 * str is a string resource id, not a number to display.
	 */
	public void setLeftText(int str){
		leftText.setText(str);
	}
	
	public void setRightText(int str){		
		rightText.setText(str);
	}
	
	public void setRightText(String str){		
		rightText.setText(str);
	}
	
	/**
	 * Puts d to the right of the left text; setCompoundDrawables draws d only if its bounds were
	 * set beforehand.
	 */
	public void setLeftDrawable(Drawable d){
		leftText.setCompoundDrawables(null, null, d, null);
	}	
}
