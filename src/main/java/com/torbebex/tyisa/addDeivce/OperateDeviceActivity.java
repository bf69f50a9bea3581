/*
 * Shows the devices in LApplication.mDeviceList in a swipe-menu list, where swiping a row offers
 * rename (menu index 0) and delete (index 1). A camera rename first goes through the SDK from
 * LApplication.getmEZOpenSDK() on a worker thread and then goes to the server through
 * OperateDeviceModel. Other devices go straight to the server. Deleting a camera starts a
 * background lookup in searchCameraBySN while the confirmation dialog is up. The confirm handler
 * then reads the shared fields isDeviceInEZ and mEZCameraInfo written by that lookup and picks
 * either DeleteCameraTask or a plain server delete. Each successful server reply ends in updateUI,
 * which rebuilds the adapter over the shared list.
 */
package com.torbebex.tyisa.addDeivce;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbebex.tyisa.BaseActivity;
import com.torbebex.tyisa.CommonCallBack;
import com.torbebex.tyisa.HttpCallBack;
import com.torbebex.tyisa.LApplication;
import com.torbebex.tyisa.R;
import com.torbebex.tyisa.components.HuaLvAlertDialog;
import com.torbebex.tyisa.components.SwipeMenu;
import com.torbebex.tyisa.components.SwipeMenuCreator;
import com.torbebex.tyisa.components.SwipeMenuItem;
import com.torbebex.tyisa.components.SwipeMenuListView;
import com.torbebex.tyisa.model.BaseModel;
import com.torbebex.tyisa.model.Device;
import com.torbebex.tyisa.model.OperateDeviceModel;
import com.torbebex.tyisa.videogo.ui.util.ActivityUtils;
import com.torbebex.tyisa.ys.camera.SecureValidate;
import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.util.ConnectionDetector;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class OperateDeviceActivity extends BaseActivity implements SecureValidate.SecureValidateListener {
    private SwipeMenuListView mListView;
    private AppAdapter mAdapter;
    private EditText editText;
    public static final int MSG_SHOW_FINISH_BTN = 100002;
    public static final int MSG_DELETE_DEVICE = 300019;
    /**
     * Written by the lookup thread in searchCameraBySN and read on confirm by
     * sendDeleteDeviceData. Null means no info has arrived for the camera being deleted.
     */
    private EZCameraInfo mEZCameraInfo;
    /**
     * Reset to true by each lookup; sendDeleteDeviceData uses it to choose between the EZ delete
     * path and the server-only path.
     */
    protected boolean isDeviceInEZ;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_see_devices);
        setTitle(R.string.IDS_common_see);

        // An empty list still gets an adapter below, so the hint and an empty list view show
        // together.
        if (LApplication.mDeviceList.size() == 0) {
            ((TextView) findViewById(R.id.hint)).setText(R.string.IDS_no_device_tip);
        }

        mListView = (SwipeMenuListView) findViewById(R.id.listView);
        // The adapter keeps the same list object that the menu handler indexes by position, so row
        // positions and list indices line up.
        mAdapter = new AppAdapter(LApplication.mDeviceList);
        mListView.setAdapter(mAdapter);

        // Two items are added per row, modify first and delete second. The click listener's switch
        // relies on this order (index 0 and index 1).
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem modifyItem = new SwipeMenuItem(
                        getApplicationContext());
                modifyItem.setBackground(new ColorDrawable(Color.rgb(0xC9, 0xC9,
                        0xCE)));
                // The 90 is in dp, so the width scales with screen density; at density 2.0 the
                // item is 180 px wide.
                modifyItem.setWidth(dp2px(90));
                modifyItem.setTitleColor(Color.BLACK);
                modifyItem.setIcon(R.drawable.modify);
                modifyItem.setTitle(R.string.IDS_common_modify);

                menu.addMenuItem(modifyItem);

                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F,
                        0x25)));
                deleteItem.setWidth(dp2px(90));
                deleteItem.setTitle(R.string.IDS_common_del);
                deleteItem.setIcon(R.drawable.del);
                menu.addMenuItem(deleteItem);
            }
        };

        mListView.setMenuCreator(creator);

        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                // The position is used directly as an index into the shared list, which works
                // because the adapter shows that list in the same order.
                final Device item = LApplication.mDeviceList.get(position);
                switch (index) {
                    case 0:
                        // modify
                        editDevice(item);
                        break;
                    case 1:
                        // delete
                        deleteDevice(item, position);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * applyDimension multiplies dp by the display density, and the cast truncates: at density
     * 2.625, 90 dp gives 236.25, which becomes 236 px.
     */
    private int dp2px(int dp) {

        // we need to convert the dp to pixels
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    /**
     * 获取萤石monitor信息
     *
     * @param serialNo
     */
    public void searchCameraBySN(final String serialNo) {
        // The flag is set before the network check, so when offline it stays true and no lookup
        // runs. Info from an earlier lookup is dropped, so only this camera's own info is used.
        this.isDeviceInEZ = true;
        this.mEZCameraInfo = null;
        if (!ConnectionDetector.isNetworkAvailable(this)) {
            showToast(R.string.IDS_network_exception);
            return;
        }

        // The SDK call runs off the UI thread. Nothing signals completion, so the result is seen
        // only when sendDeleteDeviceData later reads the fields.
        Thread getDeviceInfoThread = new Thread() {
            @Override
            public void run() {
                try {
                    // On success, mEZCameraInfo becomes non-null, which sendDeleteDeviceData needs
                    // in order to start DeleteCameraTask.
                    mEZCameraInfo = LApplication.getmEZOpenSDK().getCameraInfo(serialNo);
                    debugLog("BaseActivity", "getCameraInfo success");
                } catch (BaseException e) {
                    debugLog("BaseActivity", "getCameraInfo fail :" + e.getErrorCode());
                    // Only these two codes clear isDeviceInEZ, which sends the delete down the
                    // server-only path. Any other failure leaves the flag true and mEZCameraInfo
                    // null.
                    if (e.getErrorCode() == 120021 || e.getErrorCode() == 120023) {
                        isDeviceInEZ = false;
                        debugLog("BaseActivity", " fail :" + e.getErrorCode());
                    }
                    e.printStackTrace();
                }
            }
        };
        getDeviceInfoThread.start();
    }

    /**
     * Checks its preconditions first, then shows a confirmation dialog. Only the positive button
     * leads to sendDeleteDeviceData.
     */
    private void deleteDevice(final Device device, final int postion) {
        if (device == null) {
            debugLog("deleteDevice", "deleteDevice == null");
            return;
        } else if (device.getDeviceType() == Device.CONTROL && LApplication.mDeviceList.size() > 1) {
            debugLog("deleteDevice", "control has other devices");
            newThreadShowToast(R.string.IDS_delete_other_device_before_control);
            return;
        }

        // The lookup starts before the dialog is shown, so it can run while the user reads the
        // prompt.
        if (device.getDeviceType() == Device.CAMERA) {
            searchCameraBySN(device.getDeviceId());
        }

        final HuaLvAlertDialog mHuaLvAlertDialog = new HuaLvAlertDialog(this);
        mHuaLvAlertDialog.setMsg(getString(R.string.IDS_main_delete_hint));
        mHuaLvAlertDialog.setTitle(getString(R.string.IDS_common_confirm));
        mHuaLvAlertDialog.setNegativeButton(getString(R.string.IDS_common_cancel),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
        mHuaLvAlertDialog.setPositiveButton(getString(R.string.IDS_common_ok),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendDeleteDeviceData(device, postion);
                    }
                });
        mHuaLvAlertDialog.setCancelable(true);
        mHuaLvAlertDialog.show();
    }

    /**
     * editText is kept in a field so the positive-button listener can read what was typed.
     */
    private void editDevice(Device item) {
        editText = new EditText(this);
        editText.setText(item.getDeviceName());

        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(R.string.IDS_input_device_name_tip);
        dialog.setView(editText);
        dialog.setNegativeButton(R.string.IDS_common_cancel, null);
        dialog.setPositiveButton(R.string.IDS_common_confirm,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only a zero-length name is rejected; a name of spaces passes this check.
                        if (editText.getText().toString().length() == 0) {
                            showToast(R.string.IDS_device_name_empty);
                        }

                        else {
                            // The name is set on the Device in the shared list before any network
                            // call, so the local object holds the new name whatever the server or
                            // SDK answers.
                            item.setDeviceName(editText.getText().toString());
                            // A camera's name goes to the SDK first, and modifyCameraName then
                            // calls modifyCurrentDeviceName. Other types go to the server only.
                            if (item.getDeviceType() == Device.CAMERA) {
                                modifyCameraName(item);
                            } else {
                                modifyCurrentDeviceName(item);
                            }
                        }
                    }
                });
        dialog.show();
    }

    private void sendDeleteDeviceData(final Device deleteDevice, final int postion) {
        // Cameras known to EZ are deleted through DeleteCameraTask. If the lookup has not filled
        // mEZCameraInfo yet, or it failed, only a failure toast is shown. All other devices get a
        // server request with state "-1".
        if (Device.CAMERA == deleteDevice.getDeviceType() && this.isDeviceInEZ) {
            if (this.mEZCameraInfo != null) {
                DeleteCameraTask deleteCameraTask = new DeleteCameraTask(this, mEZCameraInfo);
                deleteCameraTask.execute();
            } else {
                newThreadShowToast(R.string.IDS_common_get_information_fail);
            }
        } else {
            // DELETE_DEVICE_STATE is the "-1" state named above. No new name is passed for a
            // delete.
            OperateDeviceModel mOperateDeviceModel = new OperateDeviceModel(
                    deleteDevice, OperateDeviceModel.DELETE_DEVICE_STATE);
            mOperateDeviceModel.sendData(new HttpCallBack() {
                @Override
                public void handleResult(JSONObject responseJson) {
                    if (null == responseJson) {
                        newThreadShowToast(R.string.IDS_network_exception);
                        return;
                    }
                    debugLog("OperateDeviceModel::", responseJson.toString());
                    try {
                        // Success is the string "00000". A missing key or any other code leaves
                        // the list unchanged and shows the failure toast.
                        if (responseJson.get("errorCode").equals(BaseModel.SUCCESS)) {
                            // remove(Object) drops the first element equal to deleteDevice, the
                            // same object taken from the list by the menu handler.
                            LApplication.mDeviceList.remove(deleteDevice);
                            updateUI();
                        } else {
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

    // modify
    public void modifyCurrentDeviceName(final Device device) {
        // Sends the device with its current state and its already-updated name. A DISARMMENT
        // device sends its key state in place of the device state.
        OperateDeviceModel mOperateDeviceModel = new OperateDeviceModel(device, device.getDevicestat(), device.getDeviceName());
        if (Device.DISARMMENT == device.getDeviceType()) {
            mOperateDeviceModel = new OperateDeviceModel(device,
                    device.getKeyStat(), device.getDeviceName());
        }

        mOperateDeviceModel.sendData(new HttpCallBack() {
            @Override
            public void handleResult(JSONObject responseJson) {
                if (null == responseJson) {
                    newThreadShowToast(R.string.IDS_network_exception);
                    return;
                }
                debugLog("modify device name::", responseJson.toString());
                try {
                    // Only success is handled: another code, a missing key or a JSONException
                    // leaves the list as it is and shows no message.
                    if (responseJson.get("errorCode").equals(BaseModel.SUCCESS)) {
                        updateUI();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Rebuilds the adapter over the shared list rather than notifying the old one, then shows the
     * success toast and dismisses the wait dialog. The block runs through newThreadUpdateUI, so
     * callers on network or worker threads can use it.
     */
    private void updateUI() {
        newThreadUpdateUI(new CommonCallBack() {

            @Override
            public void handle() {
                mAdapter = new AppAdapter(LApplication.mDeviceList);
                mListView.setAdapter(mAdapter);
                showToast(R.string.IDS_common_success);
                dismissWaitDialog();
            }
        });
    }

    //设置萤石名称
    private void modifyCameraName(Device device) {

        // The camera's device id is the serial number passed to the SDK.
        final String mDeviceSerial = device.getDeviceId();
        final String mDeviceNameString = device.getDeviceName();

        // An empty serial or name returns with no toast, and the name already set on the Device
        // stays.
        if (TextUtils.isEmpty(mDeviceSerial) || TextUtils.isEmpty(mDeviceNameString)) {
            return;
        }

        if (!ConnectionDetector.isNetworkAvailable(this)) {
            showToast(R.string.IDS_network_exception);
        } else {
            Thread setDeviceNameThread = new Thread() {
                @Override
                public void run() {
                    // Only the catch changes errorCode, so 0 after the try means the SDK call
                    // returned normally.
                    int errorCode = 0;
                    try {
                        LApplication.getmEZOpenSDK().setDeviceName(mDeviceSerial, mDeviceNameString);
                    } catch (BaseException e) {
                        e.printStackTrace();
                        errorCode = e.getErrorCode();
                    }
                    if (errorCode == 0) {
                        // The server is updated only after the SDK rename succeeds. This call runs
                        // on the worker thread, and sendData's callback ends in updateUI.
                        modifyCurrentDeviceName(device);
                    } else {
                        newThreadShowToast(R.string.IDS_common_fail);
                    }
                }
            };
            setDeviceNameThread.start();
        }
    }

    /**
     * Reads the list passed in at construction. Because updateUI replaces the adapter, a new
     * adapter is made after each change.
     */
    class AppAdapter extends BaseAdapter {
        private ArrayList<Device> mAppList;

        public AppAdapter(ArrayList<Device> list) {
            mAppList = list;
        }

        @Override
        public int getCount() {
            return mAppList.size();
        }

        @Override
        public Device getItem(int position) {
            return mAppList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row's position doubles as its id, so ids are not stable when the list changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(getApplicationContext(), R.layout.item_list_app, null);
                // The ViewHolder constructor stores itself as the view's tag, which is what makes
                // the getTag cast below work for both new and recycled views.
                new ViewHolder(convertView);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            Device item = getItem(position);
            // Controller, camera and door sensor have their own icons, and every other type uses
            // the key icons. For the types with an active state, an inactive state takes priority
            // over low battery. For example, an inactive door sensor with a low battery gets
            // door_disable_selector.
            if (Device.CONTROL == item.getDeviceType()) {
                if (Device.ISNOTACTIVE.equals(item.getIfvalid())) {
                    holder.iv_icon.setImageDrawable(getBaseDrawable(R.drawable.control_disable_selector));
                } else {
                    holder.iv_icon.setImageDrawable(getBaseDrawable(R.drawable.control_selector));
                }
            } else if (Device.CAMERA == item.getDeviceType()) {
                holder.iv_icon.setImageDrawable(getBaseDrawable(R.drawable.camera_selector));
            } else if (Device.DOORSENROR == item.getDeviceType()) {
                if (Device.ISNOTACTIVE.equals(item.getIfvalid())) {
                    holder.iv_icon.setImageDrawable(getBaseDrawable(R.drawable.door_disable_selector));
                } else {
                    if (Device.LOW_BATTERY.equals(item.getBatteryState())) {
                        holder.iv_icon.setImageDrawable(getBaseDrawable(R.drawable.door_electrocity_low_selector));
                    } else {
                        holder.iv_icon.setImageDrawable(getBaseDrawable(R.drawable.door_selector));
                    }
                }
            } else {
                if (Device.ISNOTACTIVE.equals(item.getIfvalid())) {
                    holder.iv_icon.setImageDrawable(getBaseDrawable(R.drawable.key_disable_selector));
                } else {
                    if (Device.LOW_BATTERY.equals(item.getBatteryState())) {
                        holder.iv_icon.setImageDrawable(getBaseDrawable(R.drawable.key_electrocity_low_selector));
                    } else {
                        holder.iv_icon.setImageDrawable(getBaseDrawable(R.drawable.key_selector));
                    }
                }
            }

            holder.tv_name.setText(item.getDeviceName());
            return convertView;
        }

        class ViewHolder {
            ImageView iv_icon;
            TextView tv_name;

            public ViewHolder(View view) {
                iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
                tv_name = (TextView) view.findViewById(R.id.tv_name);
                view.setTag(this);
            }
        }
    }

    @Override
    public void onSecureValidate(int result) {

    }

    /**
     * Runs in three steps: onPreExecute shows the wait dialog, doInBackground deletes the camera
     * through the SDK, and onPostExecute, on success, sends the server delete.
     */
    class DeleteCameraTask extends AsyncTask<Void, Void, Boolean> {

        private BaseActivity mActivity = null;
        /**
         * Holds the info passed in at construction, so later lookups that change the activity's
         * field do not affect a running task.
         */
        private EZCameraInfo mEZCameraInfo = null;

        protected static final int NO_VALIDATION = 6002;

        /**
         * Stays 0 on success. When the device is offline it is set here to 20006; otherwise it
         * takes the SDK exception's code, which onPostExecute switches on.
         */
        private int mErrorCode = 0;

        public DeleteCameraTask(BaseActivity activity, EZCameraInfo cameraInfo) {
            this.mActivity = activity;
            this.mEZCameraInfo = cameraInfo;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The wait dialog shown here is dismissed in each finishing path.
            showWaitDialog();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            Boolean success = false;
            // The network is checked again at run time, because the earlier check in
            // searchCameraBySN may be stale.
            if (!ConnectionDetector.isNetworkAvailable(mActivity)) {
                mErrorCode = 20006;
                success = false;
            } else {
                try {
                    LApplication.getmEZOpenSDK().deleteDevice(
                            mEZCameraInfo.getDeviceSerial());
                    success = true;
                } catch (BaseException e) {
                    mErrorCode = e.getErrorCode();
                    success = false;
                }
            }

            return success;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (result) {
                // Matched by device id equal to the EZ serial. If no device matches, no server
                // request is sent and the wait dialog closes.
                Device camera = null;
                // The first device whose id equals the EZ serial is the one reported to the
                // server.
                for (Device device : LApplication.mDeviceList) {
                    if (device.getDeviceId().equals(
                            mEZCameraInfo.getDeviceSerial())) {
                        camera = device;
                        break;
                    }
                }

                if (camera != null) {
                    OperateDeviceModel mOperateDeviceModel = new OperateDeviceModel(camera, OperateDeviceModel.DELETE_DEVICE_STATE);
                    mOperateDeviceModel.sendData(new HttpCallBack() {
                        @Override
                        public void handleResult(JSONObject responseJson) {
                            if (null == responseJson) {
                                newThreadShowToast(R.string.IDS_network_exception);
                                return;
                            }
                            debugLog("OperateDeviceModel::", responseJson.toString());
                            try {
                                if (responseJson.get("errorCode").equals(BaseModel.SUCCESS)) {
                                    // The list is searched again by serial when the server
                                    // answers. The loop breaks right after remove, which keeps the
                                    // for-each from going on over a changed list and throwing
                                    // ConcurrentModificationException.
                                    for (Device device : LApplication.mDeviceList) {
                                        if (device.getDeviceId().equals(mEZCameraInfo.getDeviceSerial())) {
                                            LApplication.mDeviceList.remove(device);
                                            break;
                                        }
                                    }
                                    newThreadShowToast(SUCCESS_HINTS[DELETE_INDEX]);
                                    // updateUI also dismisses the wait dialog shown in
                                    // onPreExecute and shows its own success toast.
                                    updateUI();
                                } else {
                                    // A non-success code shows a failure toast and closes the wait
                                    // dialog, but the list is left unchanged.
                                    newThreadUpdateUI(new CommonCallBack() {

                                        @Override
                                        public void handle() {
                                            showToast(R.string.IDS_common_fail);
                                            dismissWaitDialog();
                                        }
                                    });
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                newThreadShowToast(R.string.IDS_common_fail);
                            }
                        }
                    });

                } else {
                    dismissWaitDialog();
                }
            } else {
                // NO_VALIDATION uses break, so it dismisses the wait dialog and then also shows
                // the generic failure toast. 10002, 20004 and 20006 close the wait dialog and
                // return, skipping that toast.
                switch (this.mErrorCode) {
                    case NO_VALIDATION:
                        newThreadUpdateUI(new CommonCallBack() {

                            @Override
                            public void handle() {
                                dismissWaitDialog();
                            }
                        });
                        break;
                    case 10002:
                        dismissWaitDialog();
                        ActivityUtils.handleSessionException(this.mActivity);
                        return;
                    case 20004:
                        dismissWaitDialog();
                        ActivityUtils.handleHardwareError(this.mActivity, null);
                        return;
                    case 20006:
                        newThreadUpdateUI(new CommonCallBack() {

                            @Override
                            public void handle() {
                                showToast(R.string.alarm_message_del_fail_network_exception);
                                dismissWaitDialog();
                            }
                        });
                        return;
                    default:
                        break;
                }

                // Reached by NO_VALIDATION and by any code not listed in the switch.
                newThreadUpdateUI(new CommonCallBack() {

                    @Override
                    public void handle() {
                        showToast(R.string.alarm_message_del_fail_txt);
                        dismissWaitDialog();
                    }
                });
            }
        }
    }

}
