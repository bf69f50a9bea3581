/*
 * Picks the first screen at launch. It starts Baidu push with the API key, binds it through
 * GlobalKit, and then opens GuideActivity if the app has not been launched before or LoginActivity
 * if no login is stored. Otherwise it logs in again with the saved credentials. A successful login
 * stores the returned user data, loads the device list into LApplication.mDeviceList and then
 * opens MainActivity, while most failures fall back to LoginActivity. getDeviceList calls its
 * callback after success, a server error or a parse error, so MainActivity opens even when the
 * list cannot be loaded.
 */
package com.torbebex.tyisa.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.baidu.android.pushservice.PushManager;
import com.baidu.android.pushservice.PushSettings;
import com.torbebex.tyisa.CommonCallBack;
import com.torbebex.tyisa.GlobalKit;
import com.torbebex.tyisa.HttpCallBack;
import com.torbebex.tyisa.HuaLvReceiver;
import com.torbebex.tyisa.LApplication;
import com.torbebex.tyisa.R;
import com.torbebex.tyisa.model.BaseModel;
import com.torbebex.tyisa.model.Device;
import com.torbebex.tyisa.model.DeviceListModel;
import com.torbebex.tyisa.model.LoginModel;
import com.torbebex.tyisa.uitl.HuaLvUtils;
import com.torbebex.tyisa.uitl.SharedPreferencesUtil;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 
 * @description: 程序的入口类。
 *
 */  
public class SplahActivity extends Activity {
	
	public static String BAIDU_PUSH_KEY="YOUR_BAIDU_PUSH_API_KEY";
    
    /**
     * Compared with openYSServiceStat in the login reply; only "1" counts as the service being
     * open.
     */
    public static final String STRING_TRUE = "1";
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		
		PushSettings.enableDebugMode(this, false);
		
        // 以apikey的方式登录
        PushManager.startWork(getApplicationContext(),
                0, 
                BAIDU_PUSH_KEY );
        
		PushManager.disableLbs(getApplicationContext());
		
		GlobalKit.bindBaiduCloudPush(this);
        
		// Each routing check finishes the splash and returns, so at most one of these screens
		// starts.
		if (!SharedPreferencesUtil.isLauched()) {
			Intent mIntent = new Intent(this, GuideActivity.class);
			startActivity(mIntent);
			this.finish();
			return;
		}
		
		if (!SharedPreferencesUtil.isLogined()) {
			Intent mIntent = new Intent(this, LoginActivity.class);
			startActivity(mIntent);
			this.finish();
			return;
		}
		
		// Sends the user id and password stored in SharedPreferencesUtil.
		login(SharedPreferencesUtil.getUserId(), SharedPreferencesUtil.getUserPassword());
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

    /**
     * 登录
     * @param userId
     * @param userPassword
     */
    public void login(String userId, String userPassword) {
    	// Without a network no request is sent; a toast is shown and LoginActivity is opened.
    	if (!ConnectionDetector.isNetworkAvailable(this)) {
    		HuaLvUtils.showToast(LApplication.getAppContext(), R.string.IDS_network_exception);
    		
    		Intent mIntent = new Intent(this, LoginActivity.class);
			startActivity(mIntent);
    		
    		return;
    	}
    	
    	// No request is sent while the stored push channel id equals the empty string; a toast
    	// reports it instead.
    	if (SharedPreferencesUtil.getChannelId().equals("")) {
    		HuaLvUtils.showToast(this, R.string.IDS_without_channel_id);
    		
    		return;
    	}
    	
		LoginModel loginModel = new LoginModel(userId, userPassword);
		loginModel.sendData(new HttpCallBack() {

			@Override
			public void handleResult(JSONObject jsonResponse) {
				if (null == jsonResponse) {
   				    // The toast is posted to the main looper through a Handler because it must run
   				    // on the UI thread, while the LoginActivity start runs directly in the
   				    // callback.
   				    Handler handler = new Handler(SplahActivity.this.getMainLooper());
   				    handler.post(new Runnable() {
   					   @Override
   					   public void run() {
   						    HuaLvUtils.showToast(SplahActivity.this, R.string.IDS_network_exception);
   					   }
   				    });
					Intent intent = new Intent(SplahActivity.this, LoginActivity.class); 
					startActivity(intent);
					SplahActivity.this.finish();
					return;
				}
				try {
					 LogUtil.debugLog("jsonResponse", "" + jsonResponse.get("errorCode").toString());
					 if(BaseModel.SUCCESS.equals(jsonResponse.get("errorCode").toString())) {
						 LogUtil.debugLog("jsonResponse", "" + jsonResponse);

					// msg is parsed only when it is non-empty; its openYSServiceStat and userName
					// values are then stored.
					if (jsonResponse.get("msg").toString().length() > 0) {
							JSONObject jsonMessage = HuaLvUtils
									.generateReturnJson(jsonResponse.get(
											"msg").toString());
							SharedPreferencesUtil.setYSServiceOpenState(jsonMessage.getString("openYSServiceStat").equals(STRING_TRUE));
   						SharedPreferencesUtil.setUserName(jsonMessage.getString("userName"));
                    }
   						// Credentials and the logged-in flag are stored on any success, even when
   						// msg is empty.
   						SharedPreferencesUtil.setUserId(userId);
                    	SharedPreferencesUtil.setUserPasssword(userPassword);
                    	SharedPreferencesUtil.setLogined(true);
                    	
                        // MainActivity starts only once the device list request has finished.
                        SplahActivity.this.getDeviceList(new CommonCallBack() {
                            @Override
                            public void handle() {
           					    Intent intent = new Intent(SplahActivity.this, MainActivity.class); 
           					    // A pending new-message flag goes to MainActivity as MESSAGE_TAG
           					    // "1" and is cleared, so it is passed on only once.
           					    if (LApplication.isHasNewMessage()) {
           					    	intent.putExtra(HuaLvReceiver.MESSAGE_TAG, "1");
           					    	LApplication.setHasNewMessage(false);
           					    }
           					    startActivity(intent);
           					    SplahActivity.this.finish();
                            }
                        });
   					} else {
						// Any code other than success sends the user back to LoginActivity.
						startActivity(new Intent(SplahActivity.this, LoginActivity.class));
						SplahActivity.this.finish();
   					}
				} catch (JSONException e) {
					e.printStackTrace();
					startActivity(new Intent(SplahActivity.this, LoginActivity.class));
					SplahActivity.this.finish();
				}
			}
		});

	}
    
    public void getDeviceList(final CommonCallBack callback) {
		DeviceListModel mDeviceListModel = new DeviceListModel(
				SharedPreferencesUtil.getUserId());
		mDeviceListModel.sendData(new HttpCallBack() {
			@Override
			public void handleResult(JSONObject jsonResponse) {
				try {
					if (null != jsonResponse && jsonResponse.get("errorCode").equals(BaseModel.SUCCESS)) {
						
						JSONArray jsonArray = new JSONArray(jsonResponse.get(
								"msg").toString());
						
						// The list is cleared only after a successful reply, so a failed request
						// keeps the previous devices; each array element becomes one Device.
						LApplication.mDeviceList.clear();
						
						for(int i=0; i<jsonArray.length(); i++) {
							JSONObject deviceMessage = (JSONObject)jsonArray.get(i);
							LApplication.mDeviceList.add(new Device(deviceMessage));
						}
						
						// The callback is optional; each of the three outcomes calls it when it is
						// present.
						if (callback != null) {
							callback.handle();
						}

					} else {
						LogUtil.debugLog("getDeviceList() ", "getDeviceList()  failed!");
						if (callback != null) {
							callback.handle();
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
					if (callback != null) {
						callback.handle();
					}
				}
			}
		});
	}

}
