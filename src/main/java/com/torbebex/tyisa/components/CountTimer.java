/*
 * The constructor disables the button but does not start counting; the caller must call start() to
 * begin ticking.
 */
package com.torbebex.tyisa.components;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * 获取验证码按钮的倒计时：倒计时期间按钮不可点并显示剩余秒数，结束后恢复原文字并可再次点击
 */
public class CountTimer extends CountDownTimer {

	private static final long TOTAL_TIME = 60 * 1000;
	private static final long INTERVAL = 1000;

	private Button mButton;
	private int mTextResId;

	/**
	 * @param button 获取验证码的按钮
	 * @param textResId 结束后按钮上的文字
	 */
	public CountTimer(Button button, int textResId) {
		super(TOTAL_TIME, INTERVAL);
		mButton = button;
		mTextResId = textResId;
		mButton.setEnabled(false);
	}

	@Override
	public void onTick(long millisUntilFinished) {
		mButton.setEnabled(false);
		// Remaining time is truncated to whole seconds, e.g. 59999 ms left shows "59s".
		mButton.setText(millisUntilFinished / 1000 + "s");
	}

	/**
	 * 倒计时结束，也可由调用者提前结束（例如请求失败）
	 */
	@Override
	public void onFinish() {
		// cancel() stops further ticks when a caller invokes onFinish early.
		cancel();
		mButton.setText(mTextResId);
		mButton.setEnabled(true);
	}
}
