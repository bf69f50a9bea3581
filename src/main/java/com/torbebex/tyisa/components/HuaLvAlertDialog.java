/*
 * Inflates a fixed dialog layout once in the constructor and exposes chainable setters that fill
 * in and reveal the title, message and two buttons. show() chooses the divider and button
 * backgrounds from which buttons were set, so all setters should be called before it.
 */
package com.torbebex.tyisa.components;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbebex.tyisa.R;

/**
 * 确认对话框：标题、内容、取消和确定按钮；点按钮先执行其监听再关闭对话框
 */
public class HuaLvAlertDialog {

	private Dialog mDialog;
	private TextView mTitleTv;
	private TextView mMsgTv;
	private Button mNegBtn;
	private Button mPosBtn;
	private View mLine;

	public HuaLvAlertDialog(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.view_alertdialog, null);
		LinearLayout bgLayout = (LinearLayout) view.findViewById(R.id.lLayout_bg);
		mTitleTv = (TextView) view.findViewById(R.id.txt_title);
		mMsgTv = (TextView) view.findViewById(R.id.txt_msg);
		mNegBtn = (Button) view.findViewById(R.id.btn_neg);
		mPosBtn = (Button) view.findViewById(R.id.btn_pos);
		mLine = view.findViewById(R.id.img_line);

		mDialog = new Dialog(context, R.style.AlertDialogStyle);
		mDialog.setContentView(view);
		// 对话框宽度为屏幕宽度的85%
		int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.85);
		bgLayout.setLayoutParams(new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT));
	}

	public HuaLvAlertDialog setTitle(String title) {
		mTitleTv.setText(title);
		// Setting text also makes the view visible, so an unset title or message keeps whatever
		// visibility the layout gives it.
		mTitleTv.setVisibility(View.VISIBLE);
		return this;
	}

	public HuaLvAlertDialog setMsg(String msg) {
		mMsgTv.setText(msg);
		mMsgTv.setVisibility(View.VISIBLE);
		return this;
	}

	public HuaLvAlertDialog setCancelable(boolean cancel) {
		mDialog.setCancelable(cancel);
		return this;
	}

	public HuaLvAlertDialog setPositiveButton(String text, View.OnClickListener listener) {
		setButton(mPosBtn, text, listener);
		return this;
	}

	public HuaLvAlertDialog setNegativeButton(String text, View.OnClickListener listener) {
		setButton(mNegBtn, text, listener);
		return this;
	}

	/**
	 * A null listener is allowed, and the button then only dismisses. The wrapper runs the
	 * caller's listener before dismissing, so the listener still sees the dialog open.
	 */
	private void setButton(Button button, String text, final View.OnClickListener listener) {
		button.setText(text);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(v);
				}
				mDialog.dismiss();
			}
		});
	}

	public void show() {
		// The divider between the buttons appears only when both are visible; with zero or one
		// visible button it is removed.
		boolean both = mPosBtn.getVisibility() == View.VISIBLE && mNegBtn.getVisibility() == View.VISIBLE;
		mLine.setVisibility(both ? View.VISIBLE : View.GONE);
		// 只有一个按钮时用两边都是圆角的背景
		if (!both) {
			mPosBtn.setBackgroundResource(R.drawable.alertdialog_single_selector);
			mNegBtn.setBackgroundResource(R.drawable.alertdialog_single_selector);
		}
		mDialog.show();
	}
}
