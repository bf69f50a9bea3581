/*
 * Shows the about layout and title, then fills R.id.version with the installed versionName read
 * through UpdateInfo, which sends no version request here.
 */
package com.torbebex.tyisa.slidemenu;

import android.os.Bundle;
import android.widget.TextView;

import com.torbebex.tyisa.BaseActivity;
import com.torbebex.tyisa.R;

/**
 * 关于：应用介绍及版本号
 */
public class AboutActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		setTitle(R.string.IDS_right_slide_menu_about_us);
		((TextView) findViewById(R.id.version)).setText(new UpdateInfo(this, false).getVersionName());
	}
}
