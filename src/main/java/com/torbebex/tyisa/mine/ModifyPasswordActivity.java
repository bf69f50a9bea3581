/*
 * Lets the user change the login password. The old entry is checked against the stored password,
 * the new entry must match its confirmation, and only then is the MD5 of the new password sent
 * through ModifyPasswordModel. On a success code the saved credentials and login flag are wiped
 * and the login screen is started, so the user must sign in again with the new password.
 */
package com.torbebex.tyisa.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.torbebex.tyisa.BaseActivity;
import com.torbebex.tyisa.HttpCallBack;
import com.torbebex.tyisa.LApplication;
import com.torbebex.tyisa.R;
import com.torbebex.tyisa.main.LoginActivity;
import com.torbebex.tyisa.model.BaseModel;
import com.torbebex.tyisa.model.ModifyPasswordModel;
import com.torbebex.tyisa.uitl.SharedPreferencesUtil;
import com.videogo.util.MD5Util;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyPasswordActivity extends BaseActivity {
    public static final String TAG = "ModifyPasswordActivity";
    private EditText oldPasswordEdit;
    private EditText newPasswordEdit;
    private EditText confirmPasswordEdit;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password);
        setTitle(R.string.IDS_mine_modify_password);
        setRightBtnName(R.string.IDS_common_finish);

        oldPasswordEdit = (EditText)findViewById(R.id.old_password);
        newPasswordEdit = (EditText)findViewById(R.id.new_password);
        confirmPasswordEdit = (EditText)findViewById(R.id.confirm_password);
    }

    @Override
    public void onRightBtnClick(View v){
        // The stored password is compared with the MD5 string of the typed value, so it must be
        // held in that same digest form.
        String md5Password = MD5Util.getMD5String(oldPasswordEdit.getText().toString());
        if (!md5Password.equals(getUserPassword())){
            showToast(R.string.IDS_mine_old_password_error);
        } else if (!newPasswordEdit.getText().toString().equals(confirmPasswordEdit.getText().toString())){
            showToast(R.string.IDS_mine_new_password_different_confirm_password);
        } else {

            ModifyPasswordModel mModifyPasswordModel = new ModifyPasswordModel(MD5Util.getMD5String(newPasswordEdit.getText().toString()));
            mModifyPasswordModel.sendData(new HttpCallBack() {
                @Override
                public void handleResult(final JSONObject jsonResponse) {
                    // A null response is treated as a network failure, not as a server rejection.
                    if (null == jsonResponse) {
                        newThreadShowToast(R.string.IDS_network_exception);
                        return;
                    }
                    try {
                    // get throws JSONException when errorCode is absent, which lands in the catch
                    // below and shows the generic failure toast.
                    if (jsonResponse.get("errorCode").equals(BaseModel.SUCCESS)){
                        // All three values are reset before the login screen opens, so nothing of
                        // the old session remains saved.
                        SharedPreferencesUtil.setUserId("");
                        SharedPreferencesUtil.setUserPasssword("");
                        SharedPreferencesUtil.setLogined(false);
                        Intent intent = new Intent(LApplication.getAppContext(),LoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);	// 如果该Activity所需要启动的Task队列不存在，则会创建一个新的Task
                        startActivity(intent);
                    } else {
                        debugLog(TAG, jsonResponse.toString());
                        newThreadShowToast(R.string.IDS_common_fail);
                    }
                } catch (JSONException e) {
                        e.printStackTrace();
                        newThreadShowToast(R.string.IDS_common_fail);
                    }
                }
            });
        }
    }
}
