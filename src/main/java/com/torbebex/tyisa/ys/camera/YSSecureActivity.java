/*
 * Lets the signed-in user turn on the cloud video service with an SMS code sent to their own phone
 * number. sendVeryCode and openYSService are view click handlers; each checks the number with
 * HuaLvUtils.isMobile and then starts GetYSSmsCodeTask or OpenYSServiceTask. The activity passes
 * itself to OpenYSServiceTask as the listener, so onOpenYSService is the step that runs after the
 * service has been opened.
 */
package com.torbebex.tyisa.ys.camera;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.torbebex.tyisa.BaseActivity;
import com.torbebex.tyisa.HttpCallBack;
import com.torbebex.tyisa.R;
import com.torbebex.tyisa.components.CountTimer;
import com.torbebex.tyisa.model.BaseModel;
import com.torbebex.tyisa.model.YSServiceStateModel;
import com.torbebex.tyisa.uitl.HuaLvUtils;
import com.torbebex.tyisa.uitl.SharedPreferencesUtil;
import com.torbebex.tyisa.videogo.ui.util.OpenYSService;
import com.torbebex.tyisa.ys.tasks.GetYSSmsCodeTask;
import com.torbebex.tyisa.ys.tasks.OpenYSServiceTask;
import com.videogo.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开通萤石云服务
 */
public class YSSecureActivity extends BaseActivity implements OpenYSService.OpenYSServiceListener{
    /**日志标.*/
	private static final String TAG = "OpenYSServiceActivity";
	/**电话编号.*/
	private EditText phoneEdit;
	/**验证码编辑框.*/
	private EditText veryCodeEdit;
	/**发送验证码按钮.*/
	private Button smsCodeBtn;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_ysservice);
        setTitle(R.string.IDS_main_open_ys_service);
        // The phone number is taken from getCurrentUserId and locked, so both requests always use that
        // id.
        phoneEdit = (EditText) findViewById(R.id.register_phone);
        phoneEdit.setText(getCurrentUserId());
        phoneEdit.setEnabled(false);
        veryCodeEdit = (EditText) findViewById(R.id.register_verify_code);
        smsCodeBtn = (Button) findViewById(R.id.get_verify_code_btn);
    }

	/**身份注册 发送短息  开通萤石云并发送短息*/
	 public void sendVeryCode(View v){
		LogUtil.debugLog(TAG, "sendVeryCode");
		String phone = phoneEdit.getText().toString();
		if(!HuaLvUtils.isMobile(phone)){
            showToast(R.string.IDS_userID_not_phone);
		}else{
			// The countdown on the code button starts before the request is sent and runs whether
			// or not the request succeeds.
			CountTimer timeCount = new CountTimer(smsCodeBtn, R.string.IDS_register_page_register_verify_code);
			timeCount.start();
			new GetYSSmsCodeTask(this).execute(phone);
		}
	}
	
	 /**开通云视频服务*/
	public void openYSService(View v) {
		String phone = phoneEdit.getText().toString();
		String verifyCode = veryCodeEdit.getText().toString();
		if(!HuaLvUtils.isMobile(phone)){
            showToast(R.string.IDS_userID_not_phone);
		}else{
			// The verification code is passed as typed, with no check that it is filled in; the
			// task shows its own success or failure toasts.
			new OpenYSServiceTask(this, this, phone, verifyCode).execute();
		}
	}
	@Override
	public void onOpenYSService(int result) {
		// The open state is saved locally first, so the model built on the next line reads it back
		// as true when it reports the state to the server; nothing is done with the server's
		// reply.
		SharedPreferencesUtil.setYSServiceOpenState(true);
        YSServiceStateModel mYSServiceStateModel=new YSServiceStateModel(getCurrentUserId(),SharedPreferencesUtil.getYSServiceOpenState(), false);
        mYSServiceStateModel.sendData(new HttpCallBack() {
            @Override
            public void handleResult(JSONObject jsonResponse) {
                if (null == jsonResponse) {
                    return;
                }
                try {
                    if (BaseModel.SUCCESS.equals(jsonResponse.get("errorCode").toString())) {
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
	}
}
