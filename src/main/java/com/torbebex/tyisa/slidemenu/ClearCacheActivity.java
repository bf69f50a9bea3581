/*
 * Asks for confirmation, then either resets settings to first-run values and opens the guide
 * screen, or only signs the user out and opens the login screen. onClick picks the mode and
 * clearAllCache builds the dialog. The dialog's OK button clears the login flag before calling
 * startGuide or startLogin, and each of those finishes this activity after starting the next one.
 */
package com.torbebex.tyisa.slidemenu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.torbebex.tyisa.BaseActivity;
import com.torbebex.tyisa.LApplication;
import com.torbebex.tyisa.R;
import com.torbebex.tyisa.components.HuaLvAlertDialog;
import com.torbebex.tyisa.main.GuideActivity;
import com.torbebex.tyisa.main.LoginActivity;
import com.torbebex.tyisa.uitl.SharedPreferencesUtil;

public class ClearCacheActivity extends BaseActivity {

	/**
	 * default store state written when all data is cleared
	 */
	private static final int LOCAL_STORE = 1;

	private static final String TAG = "ClearCacheActivity";

	/**
	 * Same value as SharedPreferencesUtil.MIX_WARN; it is written as the default alert type on a
	 * full reset.
	 */
	private static final int MIX_WARN = 2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clear_cache);
		setTitle(R.string.IDS_right_slide_menu_clear_cache);
		debugLog(TAG, "onCreate");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		// Only the clear_all view triggers a full reset; any other clicked view clears the login
		// state only.
		if (v.getId() == R.id.clear_all)
			clearAllCache(true);
		else {
			clearAllCache(false);
		}

	}

	/**
	 * 确认后清空全部缓存数据或仅清除登录状态
	 */
	private void clearAllCache(boolean isClearAll) {
		HuaLvAlertDialog mHuaLvAlertDialog = new HuaLvAlertDialog(
				ClearCacheActivity.this);

		if (isClearAll)
			mHuaLvAlertDialog
					.setMsg(getString(R.string.IDS_clear_all_hint));
		else
			mHuaLvAlertDialog.setMsg(getString(R.string.IDS_clear_login_hint));

		mHuaLvAlertDialog.setTitle(getString(R.string.IDS_common_confirm));
		// Cancel does nothing here, so no preference is changed unless OK is pressed.
		mHuaLvAlertDialog.setNegativeButton(
				getString(R.string.IDS_common_cancel),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				});
		mHuaLvAlertDialog.setPositiveButton(
				getString(R.string.IDS_common_ok),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						SharedPreferencesUtil.setLogined(false) ;
						if (isClearAll) {
							startGuide();
						}else {
							startLogin();
						}
						showToast(R.string.IDS_common_success);
					}
				});
		mHuaLvAlertDialog.setCancelable(true);
		mHuaLvAlertDialog.show();
		
	}


	/**
	 * 启动登录
	 */
	private void startLogin() {
		Intent loginIntent = new Intent(ClearCacheActivity.this,
				LoginActivity.class);
		// If a login activity is already in the task, the activities above it are closed instead
		// of a new one being stacked on top.
		loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(loginIntent);
		LApplication.setQuit(true);
		ClearCacheActivity.this.finish();
	}

	/**
	 * 重置设置数据，重新启动引导界面
	 */
	private void startGuide() {
		// Clearing the launched flag, together with the writes below, returns settings to
		// first-run values: alerts on, mixed alert type (2), local storage (1).
		SharedPreferencesUtil.setLauched(false);
		SharedPreferencesUtil.setWarnState(true); // 默认打开报警
		SharedPreferencesUtil.setWarnType(MIX_WARN); // 默认为震动+提示音
		SharedPreferencesUtil.setStoreState(LOCAL_STORE); // 本地存储
		Intent guideIntent = new Intent(ClearCacheActivity.this,
				GuideActivity.class);
		guideIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(guideIntent);
		LApplication.setQuit(true);
		ClearCacheActivity.this.finish();
	}
}
