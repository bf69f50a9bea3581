/*
 * Deletes an EZVIZ camera from the cloud account on a background thread, then tells the app's own
 * server about the deletion. onPreExecute shows the main activity's wait dialog. doInBackground
 * either sets mErrorCode or returns true. onPostExecute then uses that result: on success it looks
 * up the matching entry in LApplication.mDeviceList and sends a delete-state update, and on
 * failure it chooses the handling by error code.
 */
package com.torbebex.tyisa.ys.tasks;

import android.os.AsyncTask;

import com.torbebex.tyisa.BaseActivity;
import com.torbebex.tyisa.HttpCallBack;
import com.torbebex.tyisa.LApplication;
import com.torbebex.tyisa.R;
import com.torbebex.tyisa.model.BaseModel;
import com.torbebex.tyisa.model.Device;
import com.torbebex.tyisa.model.OperateDeviceModel;
import com.torbebex.tyisa.videogo.ui.util.ActivityUtils;
import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 删除萤石云设备
 */
public class DeleteYSCameraTask extends AsyncTask<Void, Void, Boolean> {
    /**无验证码类型.*/
    protected static final int NO_VALIDATION = 6002;
    /**Activity上下文.*/
    private BaseActivity mActivity;
    /**萤石云设备信息.*/
    private EZCameraInfo mEZCameraInfo;
	/**错误码.*/
	private int mErrorCode = 0;
	
	/**
	 * Constructor
	 * @param activity
	 * @param eZCameraInfo
	 */
	public DeleteYSCameraTask(BaseActivity activity, EZCameraInfo eZCameraInfo) {
		super();
		
		mActivity = activity;
		mEZCameraInfo = eZCameraInfo;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		// The dialog belongs to LApplication.mMainActivity, not the caller's activity; the failure
		// paths close it through the app handler message.
		LApplication.mMainActivity.showWaitDialog();
	}

	@Override
	protected Boolean doInBackground(Void... paramas) {
		if (!ConnectionDetector.isNetworkAvailable(mActivity)) {
			// 20006 is set locally for an offline device, so onPostExecute can give it the
			// network-error toast.
			mErrorCode = 20006;
			return false;
		}

		try {
			LApplication.getmEZOpenSDK().deleteDevice(mEZCameraInfo.getDeviceSerial());
			return true;
		} catch (BaseException e) {
			mErrorCode = e.getErrorCode();
			return false;
		}
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		if(result){
            Device camera=null;
            // Matches the local Device by comparing its id with the camera serial; the loop stops
            // at the first match.
            for (Device device:LApplication.mDeviceList){
                if (device.getDeviceId().equals(mEZCameraInfo.getDeviceSerial())){
                    camera=device;
                    break;
                }

            }
            // With no matching local Device, the server is not told about the deletion.
            if (camera!=null) {
				OperateDeviceModel mOperateDeviceModel = new OperateDeviceModel(camera, OperateDeviceModel.DELETE_DEVICE_STATE);
				mOperateDeviceModel.sendData(new HttpCallBack() {
					@Override
					public void handleResult(JSONObject responseJson) {
						if (null == responseJson) {
							return;
						}
						LogUtil.debugLog("OperateDeviceModel::", responseJson.toString());
						try {
							if (responseJson.get("errorCode").equals(BaseModel.SUCCESS)) {
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			}
			return;
		}

		// 10002 and 20004 are passed to ActivityUtils and return before the common tail, and 20006
		// closes the dialog with a network toast. Any other code, such as 5000, reaches the tail
		// and shows the generic delete-failure toast with the code.
		switch (mErrorCode) {
		case 10002:
			ActivityUtils.handleSessionException(mActivity);
			return;
		case 20006:
			LApplication.getAppHandler().sendEmptyMessage(BaseActivity.MSG_CLOSE_WAITING_DIALOG);
			mActivity.showToast(R.string.alarm_message_del_fail_network_exception);
			return;
		case 20004:
			ActivityUtils.handleHardwareError(mActivity, null);
			return;
		// This code sends MSG_CLOSE_WAITING_DIALOG here and then reaches the common tail, which sends it again.
		case NO_VALIDATION:
			LApplication.getAppHandler().sendEmptyMessage(BaseActivity.MSG_CLOSE_WAITING_DIALOG);
			break;
		default:
			break;
		}

		LApplication.getAppHandler().sendEmptyMessage(BaseActivity.MSG_CLOSE_WAITING_DIALOG);
		mActivity.showToast(R.string.alarm_message_del_fail_txt, mErrorCode);
	}
}
