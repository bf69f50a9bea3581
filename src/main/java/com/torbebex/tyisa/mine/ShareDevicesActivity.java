/*
 * Shares the user's devices with another account identified by a typed phone number. The number is
 * sent through ShareDevicesModel with the SHARE_DEVICES action, and the returned error code is
 * turned into a toast; on success the screen closes.
 */
package com.torbebex.tyisa.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.torbebex.tyisa.BaseActivity;
import com.torbebex.tyisa.CommonCallBack;
import com.torbebex.tyisa.HttpCallBack;
import com.torbebex.tyisa.R;
import com.torbebex.tyisa.model.BaseModel;
import com.torbebex.tyisa.model.ShareDevicesModel;

import org.json.JSONObject;

public class ShareDevicesActivity extends BaseActivity {

    private EditText phoneNumber;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_devices);
        setTitle(R.string.IDS_share_devices);

        setRightBtnName(R.string.IDS_common_finish);

        phoneNumber = (EditText)findViewById(R.id.phone_number);

    }

    @Override
    public void onRightBtnClick(View view) {
        super.onRightBtnClick(view);
        String memmberId = phoneNumber.getText().toString();
        // Only input shorter than 11 characters is rejected; longer or non-digit input still goes
        // to the server.
        if (memmberId.length() < 11){
            showToast(R.string.IDS_userID_not_phone);
            return;
        }
        showWaitDialog();
        new ShareDevicesModel(memmberId, ShareDevicesModel.SHARE_DEVICES).sendData(new HttpCallBack() {
            @Override
            public void handleResult(JSONObject jsonResponse) {
                // A null response becomes an empty code, which matches none of the known codes and
                // falls through to the generic failure toast.
                String errorCode = jsonResponse == null ? "" : jsonResponse.optString(BaseModel.ERROR_CODE_TAG);
                if (BaseModel.SUCCESS.equals(errorCode)) {
                    // Success shows its toast and closes the activity inside newThreadUpdateUI,
                    // while the other outcomes use newThreadShowToast and leave the form open for
                    // another try.
                    newThreadUpdateUI(new CommonCallBack() {
                        @Override
                        public void handle() {
                            showToast(R.string.IDS_common_success);
                            finish();
                        }
                    });
                } else if (ShareDevicesModel.NOT_REGISTER.equals(errorCode)) {
                    newThreadShowToast(R.string.IDS_share_device_not_register);
                } else if (ShareDevicesModel.HAVE_DEVICE.equals(errorCode)) {
                    newThreadShowToast(R.string.IDS_share_device_is_main_account);
                } else {
                    newThreadShowToast(R.string.IDS_common_fail);
                }
            }
        });
    }
}
