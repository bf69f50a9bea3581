/*
 * Pairs a control unit with Wi-Fi. The user's SSID and password are broadcast with EasyLink while
 * an mDNS search listens for the device to announce itself. The first device found is activated
 * over HTTP with a random token. A five-minute timeout ends the search if nothing is found. The
 * isMatching flag ties the pieces together: the handler message clears it, and the timeout reads
 * it to decide whether to stop everything and report failure.
 */
package com.torbebex.tyisa.addDeivce;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;

import com.torbebex.tyisa.BaseActivity;
import com.torbebex.tyisa.HttpCallBack;
import com.torbebex.tyisa.R;
import com.torbebex.tyisa.model.ActiveDeviceModel;
import com.torbebex.tyisa.model.Control;
import com.torbebex.tyisa.uitl.HuaLvUtils;
import com.mxchip.easylink.EasyLinkAPI;
import com.mxchip.easylink.FTCListener;
import com.mxchip.jmdns.JmdnsAPI;
import com.mxchip.jmdns.JmdnsListener;
import com.videogo.util.ConnectionDetector;

import java.security.SecureRandom;
import java.util.ArrayList;

import org.apache.commons.lang.RandomStringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddControlActivity extends BaseActivity {


    EasyLinkAPI mEasyLinkAPI;
    private JmdnsAPI mdnsApi;
    ArrayList<Control> deviceList;
    /**
     * Set to true when matching starts. It is cleared by the handler message or by the timeout,
     * whichever runs first.
     */
    private boolean isMatching;
    /**
     * 5 × 60 × 1000 = 300000 ms.
     */
    public static final int OVERTIME = 5 * 60 * 1000;

    static final String SERVICEINFO = "_easylink._tcp.local.";
    private static final String DEVICEIDTAG = "device_id";
    EditText wifiName;
    EditText wifiPassword;
    private static final String DEFAULT_SSID = "wifi";

    /**
     * Any message here ends matching. It stops mDNS, closes the wait dialog and clears the flag.
     * The timeout Runnable is posted on this same handler.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mdnsApi.stopMdnsService();
            dismissWaitDialog();
            isMatching = false;

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_device_match);
        setTitle(R.string.IDS_add_control);
        wifiName = (EditText) findViewById(R.id.wifiSSid);
        wifiPassword = (EditText) findViewById(R.id.WifiPassword);


        int connectType = ConnectionDetector.getConnectionType(this);
        // 3 is the Wi-Fi connection type
        if (3 != connectType) {
            wifiName.setText(R.string.unknow_ssid);
            showWifiRequiredDialog();
        } else {
            // When the reported SSID equals "wifi", the field is left blank so the user types the
            // name.
            if (DEFAULT_SSID.equals(HuaLvUtils.getSSID(this))) {
                wifiName.setText("");
            } else {
                wifiName.setText(HuaLvUtils.getSSID(this));
            }
        }

        mEasyLinkAPI = new EasyLinkAPI(this);
        mdnsApi = new JmdnsAPI(this);
        deviceList = new ArrayList<Control>();
    }

    public void matchNet(View v) {
        String tmpWifiName = wifiName.getText().toString();
        String tmpWifiPassword = wifiPassword.getText().toString();
        // Both fields must be non-empty before anything starts. Otherwise a toast names the
        // missing field.
        if (tmpWifiName.length() <= 0) {
            showToast(R.string.IDS_empty_ssid);
        } else if (tmpWifiPassword.length() <= 0) {
            showToast(R.string.IDS_empty_password);
        } else {
            showWaitDialog(R.string.IDS_main_add_device_match_net);
            isMatching = true;
            // If nothing has cleared isMatching within 300000 ms, this stops mDNS and EasyLink and
            // shows a failure toast. Otherwise it only logs.
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (isMatching) {
                        mdnsApi.stopMdnsService();
                        mEasyLinkAPI.stopEasyLink();
                        mEasyLinkAPI.stopFTC();
                        newThreadShowToast(R.string.IDS_main_add_device_match_net_fail);
                        isMatching = false;
                    } else {
                        debugLog("matching", "matching is ending");
                    }
                }
            }, OVERTIME); // 5 minutes
            // mDNS discovery runs alongside the EasyLink broadcast. The FTC callbacks below are
            // empty, so finding the device through mDNS is the only path to success.
            searchDevices();
            mEasyLinkAPI.startEasyLink_FTC(this, tmpWifiName, tmpWifiPassword, new FTCListener() {
                @Override
                public void onFTCfinished(String ipAddress, String jsonString) {

                }

                @Override
                public void isSmallMTU(int mtu) {
                }

            });
        }
    }

    public void searchDevices() {
        mdnsApi.startMdnsService(SERVICEINFO, new JmdnsListener() {
            @Override
            public void onJmdnsFind(JSONArray device_arr) {
                // An empty result is ignored and the search keeps going.
                if (device_arr.length() > 0) {
                    debugLog("AddDeviceMatchActivity", device_arr.toString());
                    try {
                        // stop mdns and EasyLink
                        mdnsApi.stopMdnsService();
                        mEasyLinkAPI.stopEasyLink();
                        mEasyLinkAPI.stopFTC();

                        int totalReturn = device_arr.length();
                        debugLog("AddDeviceMatchActivity", "Size:" + totalReturn);

                        deviceList.clear();
                        // Only the first device found is used. Any other entries are dropped, and
                        // the list always ends with at most one control.
                        JSONObject cur_object = device_arr.getJSONObject(0);
                        Control cur_device = new Control(cur_object);
                        deviceList.add(cur_device);

                        activateDevice(cur_device.getDeviceIP());


                        // Matching is ended here, before the activation reply comes back, so the
                        // timeout only logs when it fires.
                        mHandler.sendEmptyMessage(0);
                    } catch (JSONException e) {
                        e.printStackTrace();

                    }
                }
            }
        });
    }

    public void activateDevice(String ip) {
        // Builds a 32-character token of letters and digits from SecureRandom. Start and end set
        // to 0 mean the whole character range is used, filtered to letters and digits.
        String userToken = RandomStringUtils.random(32, 0, 0, true, true, null, new SecureRandom());
        ActiveDeviceModel mActiveDeviceModel = new ActiveDeviceModel(getCurrentUserId(), getUserPassword(), userToken, ip);
        mActiveDeviceModel.sendData(new HttpCallBack() {
            @Override
            public void handleResult(JSONObject response) {
                // A null response counts as a failed pairing.
                if (null == response) {
                    newThreadShowToast(R.string.IDS_main_add_device_match_net_fail);
                    return;
                }
                debugLog("activateDevice::", response.toString());
                dismissWaitDialog();
                try {
                    // A device ID containing that run of zeros is read as meaning the device is
                    // already bound to another account. Any other ID counts as success and
                    // refreshes the device list.
                    if (response.getString(DEVICEIDTAG).contains("0000000000000000000")) {
                        newThreadShowToast(R.string.scan_device_add_by_others);
                    } else {
                        newThreadShowToast(R.string.IDS_main_add_control_success);
                        refreshDeviceListAndstartMainActivity();
                    }
                } catch (JSONException e) {
                    newThreadShowToast(R.string.IDS_main_add_device_match_net_fail);
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending timeout Runnables and messages are removed so they cannot run after the screen
        // is gone. The search and broadcast are stopped too.
        mHandler.removeCallbacksAndMessages(null);
        mdnsApi.stopMdnsService();
        mEasyLinkAPI.stopEasyLink();
        mEasyLinkAPI.stopFTC();
    }

    /* 提示用户打开WIFI设置的对话框 */
    private void showWifiRequiredDialog() {
        new AlertDialog.Builder(this).setTitle(R.string.auto_wifi_dialog_title_wifi_required)
                .setMessage(R.string.please_open_wifi_network)
                .setNegativeButton(R.string.auto_wifi_dialog_btn_wifi,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int arg1) {
                                dialog.dismiss();
                                if (Build.VERSION.SDK_INT > 10) {
                                    // 3.0以上打开设置界面，也可以直接用ACTION_WIRELESS_SETTINGS打开到wifi界面
                                    startActivity(new Intent(Settings.ACTION_SETTINGS));
                                } else {
                                    startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                                }
                            }
                        })
                .setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Cancelling the Wi-Fi prompt leaves this screen, since pairing needs
                        // Wi-Fi.
                        onBackPressed();
                    }
                })
                .setCancelable(false)
                .create()
                .show();
    }

}
