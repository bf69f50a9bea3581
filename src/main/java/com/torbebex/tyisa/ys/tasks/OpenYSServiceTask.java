/*
 * Opens the cloud video service for a phone number and SMS code on a background thread. The only
 * error code this task sets itself is 20006, for no network. onPostExecute closes the wait dialog
 * and then either shows a success toast and calls the listener, or passes the code to onError for
 * a toast.
 */
package com.torbebex.tyisa.ys.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.torbebex.tyisa.BaseActivity;
import com.torbebex.tyisa.LApplication;
import com.torbebex.tyisa.R;
import com.torbebex.tyisa.camera.api.TransferAPI;
import com.torbebex.tyisa.videogo.ui.util.OpenYSService;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.Utils;

/**
 * 开通萤石云服务Task
 */
public class OpenYSServiceTask extends AsyncTask<Void, Void, Boolean>{

	/**Context上下文.*/
	private Context mContext;
	/**开通萤石云回调接口.*/
	private OpenYSService.OpenYSServiceListener mOpenYSServiceListener;
	/**手机号.*/
	private String mPhone;
	/**验证码.*/
	private String mSmsCode;
	/**错误码.*/
	private int mErrorCode = 0;
	
	/**
	 * Constructor
	 * @param context
	 */
	public OpenYSServiceTask(Context context, OpenYSService.OpenYSServiceListener openYSServiceListener, String phone, String smsCode)
	{
		super();
		this.mContext = context;
		this.mOpenYSServiceListener = openYSServiceListener;
		this.mPhone = phone;
		this.mSmsCode = smsCode;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
	@Override
	protected Boolean doInBackground(Void... params) {
		if (!ConnectionDetector.isNetworkAvailable(mContext)) {
        	mErrorCode = 20006;
    		return false;
        }
		// A false return from TransferAPI leaves mErrorCode at 0, so onError goes to its default
		// branch and shows the generic failure toast.
		if(TransferAPI.openYSService(mPhone, mSmsCode)){
			return true;
		}

		return false;
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		
		LApplication.getAppHandler().sendEmptyMessage(BaseActivity.MSG_CLOSE_WAITING_DIALOG);
		// Both checks must pass, so the listener always receives 0 here.
		if (mErrorCode == 0 && result) {
			Utils.showToast(mContext, R.string.IDS_common_success);
			mOpenYSServiceListener.onOpenYSService(mErrorCode);
		} else {
			onError(mErrorCode);
		}
	}
	
	protected void onError(int errorCode) {
		switch (errorCode) {
		case 10012:
			Utils.showToast(mContext, R.string.IDS_already_open_ys_service);
			break;
		// Session and hardware codes show no toast at all.
		case 10002:
		case 10003:
		case 20004:
			break;
		case 20006:
			Utils.showToast(mContext, R.string.IDS_network_exception);
			break;

		default:
			Utils.showToast(mContext, R.string.IDS_common_fail);
			break;
		}
	}
	
}
