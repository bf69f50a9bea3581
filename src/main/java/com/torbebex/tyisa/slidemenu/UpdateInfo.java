/*
 * Fetches the latest version record through AppVersionModel, moves to the main thread and compares
 * its versionCode with the installed one. It then either offers a browser download through
 * HuaLvAlertDialog or, for manual checks only, shows a result toast.
 */
package com.torbebex.tyisa.slidemenu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import com.torbebex.tyisa.HttpCallBack;
import com.torbebex.tyisa.R;
import com.torbebex.tyisa.components.HuaLvAlertDialog;
import com.torbebex.tyisa.model.AppVersionModel;
import com.torbebex.tyisa.model.BaseModel;
import com.videogo.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用版本检查：向服务器查询最新版本，与本机安装的versionCode比较。
 * isAuto为true时（主界面的自动检查）只在有新版本时提示，否则不打扰用户。
 */
public class UpdateInfo {

	private static final String TAG = "UpdateInfo";
	private Context mContext;
	private boolean isAuto;

	public UpdateInfo(Context context, boolean isAuto) {
		mContext = context;
		this.isAuto = isAuto;
	}

	/**
	 * manifest中的versionName
	 */
	public String getVersionName() {
		try {
			return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// Empty when the package lookup fails.
			return "";
		}
	}

	private int getVersionCode() throws PackageManager.NameNotFoundException {
		return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
	}

	public void checkVersion() {
		new AppVersionModel().sendData(new HttpCallBack() {
			@Override
			public void handleResult(final JSONObject obj) {
				// 网络线程返回，回到主线程处理
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						handleVersion(obj);
					}
				});
			}
		});
	}

	private void handleVersion(JSONObject obj) {
		// A closing Activity gets no dialog or toast.
		if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
			return;
		}
		try {
			// Any missing key, malformed msg or non-numeric versionCode lands in a catch and falls
			// through to the failure toast below; on success, the return inside this block skips
			// that toast.
			if (obj != null && BaseModel.SUCCESS.equals(obj.get(BaseModel.ERROR_CODE_TAG).toString())) {
				// msg is turned into text and reparsed, so it works whether the server sends a
				// nested object or a JSON string.
				JSONObject msg = new JSONObject(obj.get("msg").toString());
				LogUtil.debugLog(TAG, msg.toString());
				// e.g. a server value of "12" with 11 installed offers the update; a server value
				// of 11 or lower counts as up to date.
				if (Integer.parseInt(msg.getString(AppVersionModel.VERSION_CODE_TAG)) > getVersionCode()) {
					showUpdateDialog(msg.getString(AppVersionModel.DOWNLOAD_URL_TAG));
				} else if (!isAuto) {
					Toast.makeText(mContext, R.string.IDS_latest_version, Toast.LENGTH_LONG).show();
				}
				return;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (!isAuto) {
			Toast.makeText(mContext, R.string.IDS_fail_get_update_info, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 提示有新版本，确定后用浏览器打开下载地址
	 */
	private void showUpdateDialog(final String downloadUrl) {
		HuaLvAlertDialog mHuaLvAlertDialog = new HuaLvAlertDialog(mContext);
		mHuaLvAlertDialog.setTitle(mContext.getString(R.string.IDS_right_slide_menu_app_update));
		mHuaLvAlertDialog.setMsg(mContext.getString(R.string.IDS_update_hint));
		// The empty listener leaves only the dialog's own dismiss.
		mHuaLvAlertDialog.setNegativeButton(mContext.getString(R.string.IDS_common_cancel), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		mHuaLvAlertDialog.setPositiveButton(mContext.getString(R.string.IDS_common_ok), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl));
				// NEW_TASK lets the browser start even when mContext is not an Activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			}
		});
		mHuaLvAlertDialog.setCancelable(true);
		mHuaLvAlertDialog.show();
	}
}
