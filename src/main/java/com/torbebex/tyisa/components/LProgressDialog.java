/*
 * Builds a wait dialog with no title and a transparent window; its text and animated image are set
 * once in the constructor. The animation runs only while the dialog is started, from onStart to
 * onStop.
 */
package com.torbebex.tyisa.components;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbebex.tyisa.R;

/**
 * 联网等待对话框：一段文字和一张动画图片（animResId 为 animation-list 资源）
 */
public class LProgressDialog extends Dialog {

	private ImageView mLoadingIv;
	private AnimationDrawable mAnimation;

	public LProgressDialog(Context context, String msg, int animResId) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.progress_dialog);
		// Color 0 is fully transparent, so only the layout's own views show.
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		setCanceledOnTouchOutside(false);

		((TextView) findViewById(R.id.loadingTv)).setText(msg);
		mLoadingIv = (ImageView) findViewById(R.id.loadingIv);
		mLoadingIv.setBackgroundResource(animResId);
		Drawable background = mLoadingIv.getBackground();
		// If the resource is not an animation-list, the image is shown static and start/stop are
		// skipped.
		if (background instanceof AnimationDrawable) {
			mAnimation = (AnimationDrawable) background;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (mAnimation != null) {
			mAnimation.start();
		}
	}

	@Override
	protected void onStop() {
		if (mAnimation != null) {
			mAnimation.stop();
		}
		super.onStop();
	}
}
