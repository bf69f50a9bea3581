/*
 * Adds a camera in two steps. First addDevice registers the serial and verify code with the SDK
 * account on a worker thread. Only if that succeeds does AddCameraModel send the camera to the
 * app's server. Results come back on other threads, and newThreadUpdateUI and newThreadShowToast
 * bring them to the screen. The add runs when the user taps the button. It also runs straight from
 * onCreate when CaptureActivity passes a scanned serial and code.
 */
package com.torbebex.tyisa.ys.camera;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.torbebex.tyisa.BaseActivity;
import com.torbebex.tyisa.CommonCallBack;
import com.torbebex.tyisa.HttpCallBack;
import com.torbebex.tyisa.LApplication;
import com.torbebex.tyisa.R;
import com.torbebex.tyisa.model.AddCameraModel;
import com.torbebex.tyisa.model.BaseModel;
import com.videogo.exception.BaseException;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 输入序列号和验证码添加摄像头：先加到萤石云账号，再加到服务器
 * 扫描二维码（CaptureActivity）得到的序列号和验证码也由此添加
 */
public class SeriesNumSearchActivity extends BaseActivity {
	private static final String TAG = "SeriesNumSearchActivity";
	/** 扫描得到的序列号 */
	public static final String SERIAL_NO_TAG = "SerialNo";
	/** 扫描得到的验证码 */
	public static final String VERIFY_CODE_TAG = "very_code";

	private EditText mSerialNoEt;
	private EditText mVerifyCodeEt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_camera_by_series_number_page);
		setTitle(R.string.IDS_add_camera);
		mSerialNoEt = (EditText) findViewById(R.id.seriesNumberEt);
		mVerifyCodeEt = (EditText) findViewById(R.id.edtPassword);

		// The serial extra is present only when the screen is opened from a scan. In that case the
		// fields are filled and the add starts without a tap.
		String serialNo = getIntent().getStringExtra(SERIAL_NO_TAG);
		if (serialNo != null) {
			mSerialNoEt.setText(serialNo);
			mVerifyCodeEt.setText(getIntent().getStringExtra(VERIFY_CODE_TAG));
			// addCamera does not use its View argument, so null is accepted.
			addCamera(null);
		}
	}

	/**
	 * 添加按钮
	 */
	public void addCamera(View view) {
		final String serialNo = mSerialNoEt.getText().toString().trim();
		final String verifyCode = mVerifyCodeEt.getText().toString().trim();
		// Only the serial is required here. An empty verify code is still sent to the SDK.
		if (TextUtils.isEmpty(serialNo)) {
			showToast(R.string.serial_number_is_null);
			return;
		}
		// The network check comes before the wait dialog, so a refusal here leaves no dialog open.
		if (!ConnectionDetector.isNetworkAvailable(this)) {
			showToast(R.string.add_camera_fail_network_exception);
			return;
		}
		showWaitDialog();
		// addDevice runs off the main thread. Its result is brought back to the UI through
		// newThreadUpdateUI.
		new Thread() {
			@Override
			public void run() {
				try {
					LApplication.getmEZOpenSDK().addDevice(serialNo, verifyCode);
				} catch (final BaseException e) {
					LogUtil.debugLog(TAG, "addDevice fail :" + e.getErrorCode());
					newThreadUpdateUI(new CommonCallBack() {
						@Override
						public void handle() {
							// The SDK error code is shown to the user. The server step is skipped.
							showToast(R.string.add_device_fail, e.getErrorCode());
						}
					});
					return;
				}
				// This still runs on the worker thread, and only after addDevice returned without
				// an exception.
				addCameraToServer(serialNo, verifyCode);
			}
		}.start();
	}

	private void addCameraToServer(String serialNo, String verifyCode) {
		// The current user's id, the verify code and the serial are sent together.
		AddCameraModel mAddCameraModel = new AddCameraModel(getCurrentUserId(), verifyCode, serialNo);
		mAddCameraModel.sendData(new HttpCallBack() {
			@Override
			public void handleResult(JSONObject obj) {
				// A null reply means no usable response arrived.
				if (null == obj) {
					newThreadShowToast(R.string.IDS_network_exception);
					return;
				}
				try {
					// errorCode is compared as text, so a numeric and a string errorCode are
					// treated the same. A reply without errorCode goes to the JSONException
					// branch.
					if (BaseModel.SUCCESS.equals(obj.get("errorCode").toString())) {
						newThreadUpdateUI(new CommonCallBack() {
							@Override
							public void handle() {
								dismissWaitDialog();
								// On success the screen closes.
								finish();
							}
						});
						// The application-wide handler is told that a device was added.
						LApplication.getAppHandler().sendEmptyMessage(MSG_ADD_DEVICE_SUCCESS);
					} else {
						newThreadShowToast(R.string.add_camera_fail_server_exception);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
