/*
 * Screen for turning on the YS service for the logged-in user: the phone field is fixed to the
 * current user id, sendVeryCode requests an SMS code and starts a countdown on the button, and
 * openYSService submits the phone and code through a background task. When that task reports back
 * through onOpenYSService, the open state is saved locally and then sent to the server, and the
 * screen closes only on a success reply.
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

public class OpenYSServiceActivity extends BaseActivity implements OpenYSService.OpenYSServiceListener {
    private static final String TAG = "OpenYSServiceActivity";
    private EditText phoneEdit;
    private EditText veryCodeEdit;
    private Button smsCodeBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_ysservice);
        setTitle(R.string.IDS_main_open_ys_service);
        phoneEdit = (EditText) findViewById(R.id.register_phone);
        // The phone number is the current user id and cannot be edited, so both actions below stop
        // with a toast when that id is not a mobile number.
        phoneEdit.setText(getCurrentUserId());
        phoneEdit.setEnabled(false);
        veryCodeEdit = (EditText) findViewById(R.id.register_verify_code);
        smsCodeBtn = (Button) findViewById(R.id.get_verify_code_btn);
    }

    public void sendVeryCode(View view) {
        LogUtil.debugLog(TAG, "sendVeryCode");
        String phone = phoneEdit.getText().toString();
        if (!HuaLvUtils.isMobile(phone)) {
            showToast(R.string.IDS_userID_not_phone);
            return;
        } else {
            //倒计时功能
            CountTimer timeCount = new CountTimer(smsCodeBtn, R.string.IDS_register_page_register_verify_code);
            timeCount.start();
        }
        new GetYSSmsCodeTask(this).execute(new String[]{phone});
    }

    public void openYSService(View view) {
        String phone = phoneEdit.getText().toString();
        String verifyCode = veryCodeEdit.getText().toString();
        if (!HuaLvUtils.isMobile(phone)) {
            showToast(R.string.IDS_userID_not_phone);
            return;
        }
        // The activity is passed both as context and as listener, which is how onOpenYSService
        // gets called when the task finishes.
        new OpenYSServiceTask(this, this, phone, verifyCode).execute();

    }

    @Override
    public void onOpenYSService(int i) {
        // The flag is saved first, so the model below reads back true from preferences.
        SharedPreferencesUtil.setYSServiceOpenState(true);

        YSServiceStateModel mYSServiceStateModel = new YSServiceStateModel(getCurrentUserId(), SharedPreferencesUtil.getYSServiceOpenState(), false);
        mYSServiceStateModel.sendData(new HttpCallBack() {
            @Override
            public void handleResult(JSONObject jsonObject) {
                // A null reply or a non-success errorCode leaves the screen open; a missing
                // errorCode throws JSONException, which is only printed.
                if (null == jsonObject) {
                    return;
                }
                try {
                    if (BaseModel.SUCCESS.equals(jsonObject.get("errorCode").toString())) {
                        finish(); //设置成功，直接finish 回到之前的界面
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
