/*
 * Drives a device firmware upgrade screen for one device serial taken from the launching intent.
 * On creation it fetches version info on a worker thread; only if that succeeds does it show the
 * upgrade description and start the first status check, and if it fails the screen closes. Each
 * status check fetches the upgrade status on its own thread, stores it in the shared fields
 * mUpgradeStatus and mStatus, then maps it to views on the UI thread. While the device reports 0
 * or 1, scheduleNextCheck queues another check 3 s later. Pressing the button sends the upgrade
 * request and restarts that polling.
 */
package com.torbebex.tyisa.ys.camera;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torbebex.tyisa.BaseActivity;
import com.torbebex.tyisa.R;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZDeviceVersion;
import com.videogo.openapi.bean.resp.EZDeviceUpgradeStatus;
import com.videogo.util.LogUtil;

import java.util.Timer;
import java.util.TimerTask;

public class UpgradeCameraActivity extends BaseActivity {
	LinearLayout mUpgradeLL = null;
	LinearLayout mUpgradeProgressLL = null;
	Button mUpgradeButton = null;
	TextView mProgressTextView = null;
	TextView mVersionDescTextView = null;
	
	String mDeviceSerial;
	// 时间间隔3s
	private final static int TIMER_PERIODS = 3 * 1000;
	private Timer mTimer;
	private EZDeviceVersion mVersion = null;
	private EZDeviceUpgradeStatus mUpgradeStatus = null;
	
	private final static String TAG = "EZUpgradeDeviceActivity";
	/**
	 * Only the status check reads this, and only after a successful fetch has assigned it, so the
	 * initial -2 never reaches the switch.
	 */
	private int mStatus = -2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ezupgrade_device);
		setTitle(R.string.IDS_right_slide_menu_device_update);
		find_views();
		init_views();
	}
	
	private void find_views(){
		mUpgradeLL = (LinearLayout) findViewById(R.id.ezupgrade_ll_btn);
		mUpgradeProgressLL = (LinearLayout) findViewById(R.id.ezupgrade_ll_progress);
		mUpgradeButton = (Button) findViewById(R.id.ezupgrade_button);
		mProgressTextView = (TextView) findViewById(R.id.ezupgrade_progress_text);
		mVersionDescTextView = (TextView) findViewById(R.id.ezupgrade_text_version_desc);
	}
	
	private void init_views(){
		// Stays disabled until a status check shows the button panel: codes -1 and unknown codes
		// enable it, while success (2) and failure (3) keep it disabled with a result label.
		mUpgradeButton.setEnabled(false);
		mDeviceSerial = getIntent().getStringExtra("deviceSerial");
		LogUtil.i(TAG, "init_views: serial:" + mDeviceSerial);
		//显示版本信息
		mUpgradeButton.setVisibility(View.VISIBLE);
        mProgressTextView.setVisibility(View.VISIBLE);
		// Starts the chain of version fetch, first status check and polling; nothing is polled if
		// the version request throws.
		showVersionViewOnce();
		mProgressTextView.setText("升级进度: 0%");
		mUpgradeButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				startUpgrade();
			}
		});
	}
	
	private void showButtonTab() {
		mUpgradeLL.setVisibility(View.VISIBLE);
		mUpgradeButton.setEnabled(true);
		mUpgradeProgressLL.setVisibility(View.GONE);
	}
	
	private void showProgressTab() {
		mUpgradeLL.setVisibility(View.GONE);
		mUpgradeProgressLL.setVisibility(View.VISIBLE);
	}
	
	private void showUpgradeSuccess(){
		showButtonTab();
		mUpgradeButton.setEnabled(false);
		mUpgradeButton.setText(getString(R.string.IDS_update_success));
	}
	private void showUpgradeFailure() {
		showButtonTab();
		mUpgradeButton.setEnabled(false);
		mUpgradeButton.setText(getString(R.string.IDS_update_fail));
	}
	private void showIsLatestVersion() {
		showButtonTab();
		mUpgradeButton.setEnabled(true);
		mUpgradeButton.setText(getString(R.string.IDS_main_update));
	}
	/**
	 * 定时轮询查看升级进度
	 */
	private void checkUpgradeStatusPeriodical() {
		// Runs on the UI thread and maps mStatus to views. Status 0 and 1 schedule another check,
		// so polling continues while the device keeps reporting them and stops at any other value
		// or once the screen is closing.
		Runnable runit = new Runnable(){
			@Override
			public void run() {
				LogUtil.i(TAG, "checkUpgradeStatusPeriodical: status: "+mStatus);
				if (isFinishing()) {
					return;
				}
				switch(mStatus){
				// Both -1 and any unlisted code fall back to the enabled upgrade button and end
				// the polling.
				case -1: 
					showIsLatestVersion();
					break;
				case 0: {//升级中
					showProgressTab();
					mProgressTextView.setText("升级进度: " +  mUpgradeStatus.getUpgradeProgress() + "%");
					scheduleNextCheck();
				}
				break;
				case 1:
					//升级进度
					if(mUpgradeStatus != null){
						// At 100% the reboot notice is shown. The progress panel stays visible and
						// the checks go on until the device reports success or failure.
						if(mUpgradeStatus.getUpgradeProgress() == 100){
							Toast.makeText(UpgradeCameraActivity.this, "升级成功，设备正在重启", Toast.LENGTH_SHORT).show();
							mProgressTextView.setText("升级成功，设备正在重启" + ": " +  mUpgradeStatus.getUpgradeProgress() + "%");
						}
					}
					showProgressTab();
					scheduleNextCheck();
					break;
				// Codes 2 and 3 are end states: neither schedules another check, so polling stops
				// here.
				case 2:
					showButtonTab();
					showUpgradeSuccess();
					break;
				case 3:{
					//升级失败
					showUpgradeFailure();
				}
				break;
				default: {
					showIsLatestVersion();
				}
				break;
				}
			}
		};
		Thread thr = new Thread(new Runnable(){
			@Override
			public void run() {
				try {
					// Runs off the UI thread because the SDK call is a blocking request; if it
					// throws, the runnable is never posted and no next check is scheduled, so
					// polling ends and the views keep their last state.
					mUpgradeStatus = EZOpenSDK.getInstance().getDeviceUpgradeStatus(mDeviceSerial);
		    		mStatus = mUpgradeStatus.getUpgradeStatus();
		    		LogUtil.i(TAG, "checkUpgradeStatusPeriodical: status: "+mStatus);
				} catch (BaseException e) {
					e.printStackTrace();
					return;
				}
				runOnUiThread(runit);
			}
		});		
		thr.start();
	}
	
	/**
	 * schedule(task, delay) runs once, so each round builds a fresh Timer and cancels the one
	 * before, whose task has run, so that its thread ends.
	 */
	private void scheduleNextCheck() {
		if (mTimer != null) {
			mTimer.cancel();
		}
		mTimer = new Timer();
		mTimer.schedule( new TimerTask(){
			@Override
			public void run() {
				// Runs on the Timer's own thread, and checkUpgradeStatusPeriodical then starts a
				// further worker thread for the request.
				checkUpgradeStatusPeriodical();
			}
		}, TIMER_PERIODS);
	}

	private void startUpgrade() {
		// Drops any pending check before the upgrade request; polling resumes only after
		// upgradeDevice returns without an exception, so a rejected request leaves no check
		// scheduled.
		if(mTimer != null){
			mTimer.cancel();
			mTimer = null;
		}
		Thread thr = new Thread(new Runnable(){
			@Override
			public void run() {
				try {
					EZOpenSDK.getInstance().upgradeDevice(mDeviceSerial);
					scheduleNextCheck();
		    		
				} catch (BaseException e) {
					e.printStackTrace();
				}
			}
		});		
		thr.start();
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops a queued check from starting after the screen is gone; a fetch already in flight
		// is caught instead by the isFinishing test in the UI runnable.
		if (mTimer != null) {
			mTimer.cancel();
		}
	}

	private void showVersionViewOnce() {
		LogUtil.i(TAG, "Enter showVersionViewOnce: ");
		Thread thr = new Thread(new Runnable(){
			@Override
			public void run() {
				try {
					mVersion = EZOpenSDK.getInstance().getDeviceVersion(mDeviceSerial);
					runOnUiThread(new Runnable(){
						@Override
						public void run() {
							// A null version skips both the description and the first status
							// check, so the button stays disabled.
							if(mVersion != null) {
								mVersionDescTextView.setText(mVersion.getUpgradeDesc());
								checkUpgradeStatusPeriodical();
							}
						}
					});
				} catch (BaseException e) {
					e.printStackTrace();
					runOnUiThread(new Runnable(){
						@Override
						public void run() {
							Toast.makeText(UpgradeCameraActivity.this, "获取设备版本信息失败", Toast.LENGTH_SHORT).show();
							finish();
						}
					});
				}
			}
		});		
		thr.start();
	}
}
