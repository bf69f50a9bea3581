/*
 * A RadioButton that, when built in code, uses the radio drawable, 15sp text and right and bottom
 * padding; the XML constructor keeps the attributes as given.
 */
package com.torbebex.tyisa.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.torbebex.tyisa.R;

public class RadioBtn extends RadioButton {
		
	public RadioBtn(Context context) {
			super(context);
			setButtonDrawable(R.drawable.radio);
			setTextSize(15);
			setPadding(0, 0, 20, 5);
	}
	
	public RadioBtn(Context context, AttributeSet attrs) {
			super(context,attrs);		
	}

	public static final String SPACESTRING = "                                                                                                       ";
	
	public void setRadioText(String text){
		// Appends SPACESTRING's run of spaces after the given text.
		setText(text + SPACESTRING);
	}
}
