package com.torbebex.tyisa.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.torbebex.tyisa.BaseActivity;
import com.torbebex.tyisa.R;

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
        if (memmberId.length() < 11){
        }
    }
}
