package com.torbebex.tyisa.ys.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.torbebex.tyisa.BaseActivity;
import com.torbebex.tyisa.LApplication;
import com.torbebex.tyisa.R;
import com.torbebex.tyisa.camera.api.TransferAPI;
import com.videogo.openapi.EzvizAPI;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.Utils;

/**
 * 获取萤石云短信验证Task
 */
public class GetYSSmsCodeTask extends AsyncTask<String, Void, Boolean> {
	/**Context上下文.*/
	private Context mContext;
	
	/**错误码.*/
	private int mErrorCode = 0;

	/**
	 * Constructor
	 * @param context
	 */
	public GetYSSmsCodeTask(Context context) {
		super();
		this.mContext = context;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Boolean doInBackground(String... params) {
		if (!ConnectionDetector.isNetworkAvailable(mContext)) {
			mErrorCode = 20006;
			return false;
		}

		if(TransferAPI.openYSServiceSmsCode(params[0])){
			return true;
		}

		return false;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);

		// MSG_CLOSE_WAITING_DIALOG is sent on every outcome, before any error handling. A refused
		// request (false) with no error code shows the failure toast without a code.
		LApplication.getAppHandler().sendEmptyMessage(BaseActivity.MSG_CLOSE_WAITING_DIALOG);
		if (mErrorCode != 0 || !result) {
			onError(mErrorCode);
		}
	}

	protected void onError(int erroCode) {
		switch (erroCode) {
		// These codes open the login page instead of showing a toast.
		case 10002:
		case 10003:
		case 20004:
			EzvizAPI.getInstance().gotoLoginPage();
			break;

		default:
			Utils.showToast(GetYSSmsCodeTask.this.mContext, R.string.get_sms_code_fail, mErrorCode);
			break;
		}
	}
}
