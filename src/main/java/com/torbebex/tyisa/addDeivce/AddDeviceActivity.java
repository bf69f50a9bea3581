/*
 * Entry screen for adding a device; the scan button and any other clickable view open
 * SelectDeviceActivity with an "addDeviceMethod" extra of scan or manual, and the right title
 * button opens OperateDeviceActivity.
 */
package com.torbebex.tyisa.addDeivce;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.torbebex.tyisa.BaseActivity;
import com.torbebex.tyisa.R;

public class AddDeviceActivity extends BaseActivity {

    private static final String TAG = "AddDeviceActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_device);
        setTitle(R.string.IDS_common_add_device);
        setRightBtnName(R.string.IDS_common_see);
    }

    @Override
    public void onClick(View v) {

        Intent intent = new Intent(this, SelectDeviceActivity.class);
        // Only the view with ID adddevicescan picks the scan method. Every other view that reaches
        // onClick picks manual.
        if(v.getId() == R.id.adddevicescan) {
            debugLog(TAG,"addDeviceActivityScan");
            intent.putExtra("addDeviceMethod", "addDeviceActivityScan");
        } else {
            debugLog(TAG,"addDeviceActivityManual");
            intent.putExtra("addDeviceMethod", "addDeviceActivityManual");
        }
        startActivity(intent);
    }

    @Override
    public void onRightBtnClick(View v) {
        debugLog(TAG, "right button is clicked!");
        Intent intent = new Intent(this, OperateDeviceActivity.class);
        startActivity(intent);
    }
}
