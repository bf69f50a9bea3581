/*
 * Base activity that the app's screens extend. It holds the security-zone state codes with their
 * matching hint tables, and the Message.what codes handled by an app-wide HuaLvHandler. That
 * handler is created by the first activity whose onCreate finds none set in LApplication, and it
 * stays bound to that activity. Login, device-list refresh, token fetch and logout each send a
 * model request and handle the JSONObject passed to an HttpCallBack. UI work from those results
 * goes through newThreadUpdateUI, which posts to the main looper, or through the app handler. For
 * login the chain is: check network and channel id, show the wait dialog, save the credentials,
 * refresh the device list, then open MainActivity.
 */
package com.torbebex.tyisa;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.torbebex.tyisa.components.LProgressDialog;
import com.torbebex.tyisa.main.LoginActivity;
import com.torbebex.tyisa.main.MainActivity;
import com.torbebex.tyisa.model.BaseModel;
import com.torbebex.tyisa.model.Device;
import com.torbebex.tyisa.model.DeviceListModel;
import com.torbebex.tyisa.model.LoginModel;
import com.torbebex.tyisa.model.LogoutModel;
import com.torbebex.tyisa.model.YSAccessTokenModel;
import com.torbebex.tyisa.uitl.HuaLvUtils;
import com.torbebex.tyisa.uitl.SharedPreferencesUtil;
import com.torbebex.tyisa.ys.camera.SecureValidate;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.LogUtil;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener, SecureValidate.SecureValidateListener{
	/**
	 * Value that the login reply's openYSServiceStat field must equal for the YS service to be
	 * stored as open.
	 */
	public final static String STRING_TRUE = "1";
	// 安防
	public final static int STUFF = 30;
	// 激活布防
	public final static int ACTIVE = 31;
	// 屏蔽布防
	public final static int SHIED = 32;
	// 放弃布防
	public final static int ABANDON = 33;
	// 升级布防
	public final static int UPDATE = 34;
	// 重置布防
	public final static int RESET = 35;
	// 撤防
	public final static int DISARMENT = 11;
	// 布防
	public final static int ARMMEENT = 12;
	// 初始状态
	public final static int HIDE = -1;
	// 删除
	public final static int DELETE = -1;
	//防区设置的状态名称
	public static final String[] DEVICE_STATES = {STUFF +"",ACTIVE +"",SHIED +"",ABANDON +"", UPDATE + "", RESET + "",DISARMENT + "",ARMMEENT + "", DELETE + ""};
	
	/**
	 * Same order as DEVICE_STATES, so an index into that array picks its success string here.
	 * Index 0 holds the STUFF code (30) itself, and index 8 (DELETE_INDEX) is the delete-success
	 * text that HuaLvHandler shows.
	 */
	public static final int[] SUCCESS_HINTS = {STUFF, R.string.IDS_main_active_disarmment_success, R.string.IDS_main_shield_disarmment_success,R.string.IDS_main_abandon_disarmment_success
		 , R.string.IDS_main_update_control_success, R.string.IDS_main_reset_control_success, R.string.IDS_main_disarmment_success, R.string.IDS_main_armment_success	, R.string.IDS_common_delete_success};

	/**
	 * Same layout as SUCCESS_HINTS, but each entry is the hint text for that state.
	 */
	public static final int[] MESSAGE_HINTS = {STUFF, R.string.IDS_main_active_disarmment_hint, R.string.IDS_main_shield_disarmment_hint,R.string.IDS_main_abandon_disarmment_hint
		 , R.string.IDS_main_update_control_hint, R.string.IDS_main_reset_control_hint, R.string.IDS_main_disarmment_hint, R.string.IDS_main_armment_hint, R.string.IDS_main_delete_hint};
	
	//引导页设备设置的index
	public static final int DISARMENT_INDEX = 6;
	/**
	 * Position of ARMMEENT (12) in DEVICE_STATES and in the two hint tables.
	 */
	public static final int ARMENT_INDEX = 7;
	/**
	 * Position of DELETE (-1) in the tables; HuaLvHandler reads SUCCESS_HINTS at this index when
	 * it receives what == DELETE.
	 */
	public static final int DELETE_INDEX = 8;

	/**
	 * Message.what values sent to LApplication's app handler. HuaLvHandler tests them in one
	 * if-else chain together with DELETE (-1), so each value must stay distinct.
	 */
	public static final int MSG_ADD_CONTROL_SUCCESS = 100005;
	public static final int MSG_ADD_DEVICE_SUCCESS = 300001;
	public static final int MSG_OPEN_YS_SECURE_SUCCESS = 300002;
	public static final int MSG_CLOSE_WAITING_DIALOG = 300003;
	public static final int MSG_NETWORK_IS_NOT_AVAIBLE = 300004;
	public static final int MSG_NEW_DIARMENT_OR_DOORSENSOR = 300006;
	public static final int MSG_LOGOUT = 300007;
	public static final int MSG_NETWORK_SLOW = 300009;
	public static final int PUSH_MESSAGE = 400001;

	/**
	 * Replaced on every showWaitDialog call without closing the previous dialog, so
	 * dismissWaitDialog only reaches the most recent one.
	 */
	public LProgressDialog mWaitDlg;
	/**
	 * Created lazily and then reused, so a new message replaces the text of the toast already on
	 * screen instead of queuing another one.
	 */
	private Toast mToast = null;
	public final static String TAG = "BaseActivity";
	/**
	 * Checked by every showToast overload except the three-argument one; nothing in this class
	 * sets it to false.
	 */
	private boolean mIsTip = true;
	/**
	 * Left false unless a subclass sets it; while false, login() sends the user to LoginActivity
	 * when there is no network.
	 */
	protected boolean isLoginActivity;// 是否为登录页面，用于在没网情况下判断是否需要弹回登录页面
	public static boolean isOnRusumed = false;
			
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        
        // Only the first activity to reach this point installs the handler, so toasts and dialogs
        // for app-wide messages use that activity's instance state.
        if(LApplication.getAppHandler() == null) {
        	LApplication.setAppHandler(new HuaLvHandler());
        }
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		//----从当前小时起四小时内设置为免打扰
		Calendar cal = Calendar.getInstance();
        int currentHour = cal.get(Calendar.HOUR_OF_DAY);
    	// Runs on every resume, so the quiet window moves forward each time. At 14:xx it becomes
    	// 14:00 to 18:00; from 20:00 on, the end hour is passed above 23 exactly as computed.
    	PushManager.setNoDisturbMode(this, currentHour, 0, currentHour + 4, 0);
	}
	
	/**
	 * 返回按钮处理
	 * @param view
	 */
	public void back(View view) {
		// Finishing triggers onDestroy, which closes any wait dialog still showing.
		finish();
	}
	
	/**
	 * 右边按钮处理
	 * @param view
	 */
    public void onRightBtnClick(View view) {
    	Log.i(TAG, "right button is clicked!");
    }

	/**
	 * 元素的处理
	 * @param view
	 */
	@Override
	public void onClick(View v) {
		Log.i(TAG, "Some element is clicked!");
	}
	
	
	/**
	 * 获取资源信息
	 * @param id
	 * @return
	 */
	public Drawable getBaseDrawable(int id){
		return getResources().getDrawable(id);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes a dialog still showing so it is not left attached to a window that is going away.
		dismissWaitDialog();
	}

	
	/**
	 * Sends the login request only when the network is up and a push channel id is stored. On
	 * success it stores the user, then refreshDeviceListAndstartMainActivity keeps the wait dialog
	 * up until the device list arrives.
	 */
	public void login(final String userId, final String userPassword) {
		
		// Offline: no request is sent. The toast is shown, and any screen other than login opens
		// LoginActivity.
		if(!ConnectionDetector.isNetworkAvailable(this)){
			showToast(R.string.IDS_network_exception);
			debugLog(TAG, "juck network is not avaible!!!!!!!");
			if(!isLoginActivity){
				Intent mIntent = new Intent(this, LoginActivity.class);
				startActivity(mIntent);
			}
			return;
		}
		// An empty channel id blocks login with a toast; the id is read from
		// SharedPreferencesUtil, not from GlobalKit.
		if(SharedPreferencesUtil.getChannelId().equals("")){
			debugLog(TAG,SharedPreferencesUtil.getChannelId());
			showToast(R.string.IDS_without_channel_id);
		}else{
			// Posted through the main looper so that login can be called from any thread.
			newThreadUpdateUI(new CommonCallBack() {
				
				@Override
				public void handle() {
					showWaitDialog(R.string.loading);
				}
			});
			LoginModel loginModel = new LoginModel(userId, userPassword);
			loginModel.sendData(new HttpCallBack() {
				@Override
				public void handleResult(JSONObject obj) {
					// A null reply is reported as a network error; newThreadShowToast also closes
					// the wait dialog.
					if (null == obj) {
						newThreadShowToast(R.string.IDS_network_exception);
						return;
					}
					try {
						debugLog(TAG, obj.toString()+obj.get("errorCode")+obj.get("msg"));
						// errorCode is compared in its string form, so a numeric or string code
						// both match BaseModel.SUCCESS.
						if(BaseModel.SUCCESS.equals(obj.get("errorCode").toString())){
							debugLog(TAG, obj.get("msg").toString());
							// The msg payload is optional. When present, the YS open state is true
							// only if openYSServiceStat is "1".
							if (!obj.get("msg").toString().isEmpty()){
								JSONObject msg = HuaLvUtils.generateReturnJson(obj.get("msg").toString());
								SharedPreferencesUtil.setYSServiceOpenState(msg.getString("openYSServiceStat").equals(STRING_TRUE));
								SharedPreferencesUtil.setUserName(msg.getString("userName"));
							}
							// Must be saved before the refresh, because getDeviceList builds its
							// request from getCurrentUserId, which reads this value back.
							SharedPreferencesUtil.setUserId(userId);
							SharedPreferencesUtil.setUserPasssword(userPassword);
							SharedPreferencesUtil.setLogined(true);
							debugLog(TAG, "login Successed!");
							
							LApplication.setQuit(false);
							refreshDeviceListAndstartMainActivity();
						}else if(BaseModel.ERROR_PASSWORD_OR_NO_USERID.equals(obj.get("errorCode").toString())){
							newThreadShowToast(R.string.IDS_empty_error_userId_password);
							LApplication.getAppHandler().sendEmptyMessage(MSG_CLOSE_WAITING_DIALOG);
						}else{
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

	/**
	 * 获得设备列表
	 */
	public void getDeviceList(final CommonCallBack callback){
		DeviceListModel mDeviceListModel = new DeviceListModel(getCurrentUserId());
		mDeviceListModel.sendData(new HttpCallBack() {
			@Override
			public void handleResult(JSONObject obj) {
				try {
					if(null != obj && obj.get("errorCode").equals(BaseModel.SUCCESS)){
						JSONArray infoArray = new JSONArray(obj.get("msg").toString());
						//----更新设备前，先清空设备列表
						LApplication.mDeviceList.clear();
						for(int i = 0; i < infoArray.length(); i++){
							// Each array element must be a JSON object; Device builds itself from
							// it.
							JSONObject info = (JSONObject) infoArray.get(i);
							LApplication.mDeviceList.add(new Device(info));
						}
						if(callback != null){
							callback.handle();
						}
					}else{
						LogUtil.debugLog("getDeviceList() ", "getDeviceList()  failed!");
						if(callback != null){
							callback.handle();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if(callback != null){
						callback.handle();
					}
				}
				 
		        
			}
			
		});
	}
	
	/**
	 * Returns the id saved at login, or "" after logout.
	 */
	public String getCurrentUserId(){
		return SharedPreferencesUtil.getUserId();
	}

	public static String getUserPassword(){
		return SharedPreferencesUtil.getUserPassword();
	}
	/**
	 * 修改活动标题
	 * @param resId	标题对应的资源id
	 */
	@Override
	public void setTitle(int resId) {
		// Does not call super, so only the layout's title_textView changes; layouts without that
		// view are left unchanged.
		TextView titleView = (TextView) findViewById(R.id.title_textView);
		if (titleView != null) {
			titleView.setText(resId);
		}
	}
	/**
	 * 修改活动标题
	 * @param title	标题
	 */
	public void setTitle(String title) {
		TextView titleView = (TextView) findViewById(R.id.title_textView);
		if (titleView != null) {
			titleView.setText(title);
		}
	}
	
	/**
	 * Dismisses the wait dialog first. Nothing is shown while the activity is finishing or when
	 * the string is empty.
	 */
	public void showToast(final int resId) {
		if (mIsTip) {
			dismissWaitDialog();
			if (!isFinishing()) {
				String text = getString(resId);
				if ((text != null) && !(text.equals(""))) {
					if (mToast == null) {
						mToast = Toast.makeText(this, text, Toast.LENGTH_LONG);
						mToast.setGravity(Gravity.CENTER, 0, 0);
					} else {
						mToast.setText(text);
					}
					mToast.show();
				}
			}
		}
	}

	/**
	 * Show the toast that contains the message resource id.
	 * @param msgId	 the toast message string resource id
	 * @param errorCode the error code, 0 is not used
	 */
	public void showToast(final int msgId, final int errorCode) {
		// A nonzero errorCode is looked up as error_code_<n>. A match replaces the message
		// entirely; otherwise the code is appended, so "Failed" with 102 gives "Failed (102)".
		if ( mIsTip ) {
			if ( !isFinishing() ) {
				dismissWaitDialog();

				String text = getString(msgId);
				if (errorCode != 0) {
					final int errorId = getErrorId(errorCode);
					if (errorId != 0) {
						text = getString(errorId);
					} else {
						text = text + " (" + errorCode + ")";
					}
				}
				if ((text != null) && !(text.equals(""))) {
					if (mToast == null) {
						mToast = Toast.makeText(this, text, Toast.LENGTH_LONG);
						mToast.setGravity(Gravity.CENTER, 0, 0);
					} else {
						mToast.setText(text);
					}
					mToast.show();
				}
			}
		}
	}
	
	/**
	 * Appends the code only when it is non-empty; there is no resource lookup here, unlike the int
	 * variant.
	 */
	protected void showToast(final int msgId, final String errorCode) {
		if (mIsTip) {
			if (!isFinishing()) {
				dismissWaitDialog();
				
				String text = getString(msgId);
				if (!TextUtils.isEmpty(errorCode)) {
					text = text + " (" + errorCode + ")";
				}
				if ((text != null) && !(text.equals(""))) {
					if (mToast == null) {
						mToast = Toast.makeText(this, text, Toast.LENGTH_LONG);
						mToast.setGravity(Gravity.CENTER, 0, 0);
					} else {
						mToast.setText(text);
					}
					mToast.show();
				}
			}
		}
	}
	
	

	/**
	 * Unlike the resource-id variants, this one leaves the wait dialog open.
	 */
	protected void showToast(CharSequence msg) {
		if (mIsTip) {
			if (!isFinishing()) {
				if ((msg != null) && !(msg.equals(""))) {
					if (mToast == null) {
						mToast = Toast.makeText(this, msg, Toast.LENGTH_LONG);
						mToast.setGravity(Gravity.CENTER, 0, 0);
					} else {
						mToast.setText(msg);
					}
					mToast.show();
				}
			}
		}
	}

	/**
	 * Looks up a string resource by name, so code 5 looks for error_code_5. It returns 0 when none
	 * exists, which callers read as "no mapped text".
	 */
	protected int getErrorId(int errorCode) {
		String errorField = "error_code_" + errorCode;
		return getResources().getIdentifier(errorField, "string",
				getPackageName());
	}

	/**
	 * Has no mIsTip or finishing check and does not close the dialog. "Play failed" plus detail
	 * "timeout" gives "Play failed, timeout". With msgId 0 the text begins with ", ". A mapped
	 * error string replaces both parts.
	 */
	protected void showToast(int msgId, int msgDetailId, int errorCode) {
		String text = "";
		if (msgId != 0) {
			text = getString(msgId);
		}
		if (msgDetailId != 0) {
			text = text + ", " + getString(msgDetailId);
		}
		if (errorCode != 0) {
			int errorId = getErrorId(errorCode);
			if (errorId != 0) {
				text = getString(errorId);
			} else {
				text = text + " (" + errorCode + ")";
			}
		}
		if (text != null) {
			if (mToast == null) {
				mToast = Toast.makeText(this, text, Toast.LENGTH_LONG);
				mToast.setGravity(Gravity.CENTER, 0, 0);
			} else {
				mToast.setText(text);
			}
			mToast.show();
		}
	}

    /**
     * 当联网操作时，弹出等待的进度条
     */
    public void showWaitDialog(String msg) {
        // The previous dialog is not dismissed before the new one replaces the field.
        mWaitDlg = new LProgressDialog(this, msg, R.anim.loading_anim);
        mWaitDlg.show();
    }
    /**
     * 当联网操作时，弹出等待的进度条
     * @param resid 显示字符串资源id
     */
    protected void showWaitDialog(int resid) {
        mWaitDlg = new LProgressDialog(this, getString(resid), R.anim.loading_anim);
        mWaitDlg.show();
    }
    /**
     * 当联网操作时，弹出等待的进度条，默认显示为Loading
     */
    public void showWaitDialog() {
        // Non-cancelable, so only dismissWaitDialog closes it. BadTokenException is thrown when
        // the activity's window is no longer valid, and in that case no dialog is shown.
        try{
            mWaitDlg = new LProgressDialog(this,getString(R.string.loading), R.anim.loading_anim);
            mWaitDlg.setCancelable(false);
            mWaitDlg.show();
        }catch(WindowManager.BadTokenException e){

        }
    }

    /**
     * 是否正在显示进度条
     * @return true 是
     */
    public boolean isDialogShowing (){
        if (mWaitDlg != null && mWaitDlg.isShowing() )
        return true ;
        else
            return false ;
    }

	/**
	 * Close the progress dialog
	 */
	public void dismissWaitDialog() {
		// Can be called when no dialog was ever created or it is already closed.
		if (mWaitDlg != null && mWaitDlg.isShowing()) {
			mWaitDlg.dismiss();
		}
	}

	/**
	 * Builds the same text as showToast(int, int) but returns it instead of showing it. Code 0
	 * gives the plain message.
	 */
	protected String getErrorTip(int msgId, int errorCode) {
		StringBuffer sb = new StringBuffer();
		if (errorCode != 0) {
			final int errorId = getErrorId(errorCode);
			if (errorId != 0) {
				sb.append(getString(errorId));
			} else {
				sb.append(getString(msgId)).append(" (").append(errorCode)
						.append(")");
			}
		} else {
			sb.append(getString(msgId));
		}
		return sb.toString();
	}

	protected void hideInputMethod() {
		// Needs a focused view with a window token; otherwise the keyboard is left as it is.
		if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
	}

	
	/**
	 * A null token removes every pending callback and message of the handler.
	 */
	protected void removeHandler(Handler handler) {
		if(handler != null)
			handler.removeCallbacksAndMessages(null);
	}

	/**
	 * Empty by default, so a subclass that starts secure validation must override it to react to
	 * the result.
	 */
	@Override
	public void onSecureValidate(int result) {
		
	}
	
	public void setRightBtnName(int id) {
		// Requires the layout to contain rightbutton. HIDE (-1) makes it invisible but keeps its
		// space; any other value is used as a string resource id.
		Button button = ((Button)findViewById(R.id.rightbutton));
		if(id == HIDE){
			button.setVisibility(View.INVISIBLE);
		} else {
			button.setText(id);
			button.setVisibility(View.VISIBLE);
		}
		
	}
	
	public void setRightBtnDrawable(int id) {
		Button button = ((Button)findViewById(R.id.rightbutton));
		if(button != null){
			Drawable setting = getBaseDrawable(id);
			// setCompoundDrawables uses the drawable's existing bounds, so they must be set first.
			// Here the icon is 60x60 px on the right, with 15 px right padding.
			setting.setBounds(0, 0, 60, 60);
			
			button.setCompoundDrawables(null, null, setting, null);
			button.setVisibility(View.VISIBLE);
			button.setPadding(0, 0, 15, 0);

		}
	}

	
	public void debugLog(String what, String message) {
		
		LogUtil.debugLog(what, message);
		
	}
	
	
	 /**
	  * Fetches the YS access token for the stored user. On success it hands the token to the
	  * EZOpenSDK instance and keeps a copy in LApplication. Failures are only logged, with no UI
	  * feedback.
	  */
	 protected void readToken() {

	    	YSAccessTokenModel mTokenRequestModel = new YSAccessTokenModel(SharedPreferencesUtil.getUserId());
	       
	        mTokenRequestModel.sendData(new HttpCallBack(){
				@Override
				public void handleResult(JSONObject obj) {
					if (null == obj) {
						return;
					}
					try {
						LogUtil.debugLog("token", "errorCode: " + obj.opt("errorCode"));
						if(BaseModel.SUCCESS.equals(obj.get("errorCode").toString())){
							JSONObject msg = HuaLvUtils.generateReturnJson(obj.get("msg").toString());
							LApplication.getmEZOpenSDK().setAccessToken(msg.getString("accessToken"));
							LApplication.setTyisAccessToken(msg.getString("accessToken"));
							debugLog("mEZOpenSDK.getEZAccessToken:", "access token updated");
							
						}else{
							LogUtil.debugLog("MyToken failed:", "YSAccessTokenModel failed! ");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
	        });
	    }
	 
	 /**
	  * The callback runs whatever the refresh outcome, so MainActivity opens even if the list
	  * could not be reloaded. The new-message flag is cleared once passed, so only one launch
	  * carries it. CLEAR_TASK removes the existing activities.
	  */
	 public void refreshDeviceListAndstartMainActivity() {
		 getDeviceList(new CommonCallBack() {
			
			@Override
			public void handle() {
				dismissWaitDialog();
				Intent intent = new Intent(BaseActivity.this, MainActivity.class);
		    	if (LApplication.isHasNewMessage()) {
		    		intent.putExtra(HuaLvReceiver.MESSAGE_TAG, "1");
		    		LApplication.setHasNewMessage(false);
		    	}
		    	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		    	startActivity(intent);
			}
		});
	 }
	 
	public void showFinishBtn() {
		setRightBtnName(R.string.IDS_common_finish);
	}
	
	public int getBaseColor(int id){
		return getResources().getColor(id);	
	}
	
	/**
	 * When isActive() is true the keyboard is toggled; otherwise it is hidden from the focused
	 * view, if there is one.
	 */
	public void changeSoftKeyBoard(){
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if(imm.isActive()) {
			//切换软键盘
			imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
			 InputMethodManager.HIDE_NOT_ALWAYS);
			}else if (getCurrentFocus() != null) {
			//隐藏软键盘 
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),  
	                InputMethodManager.HIDE_NOT_ALWAYS);
			}
	}
	
	/**
	 * Toggles the keyboard, so if it is already shown this call hides it.
	 */
	public void showsoftKeyBoard(){
		//切换软键盘 
       ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, 
              InputMethodManager.HIDE_NOT_ALWAYS);
	}
	

	
	/**
	 * 跟据设备序列号获得设备名称
	 * @param serialNum
	 * @return
	 */
	public String getCameraName(String serialNum){
        // Linear search of the shared device list; it returns null when no id matches. serialNum
        // must not be null.
        for(Device device :LApplication.mDeviceList ){
            if(serialNum.equals(device.getDeviceId())){
                return device.getDeviceName();
            }
        }
        return null;
    }
	
	public void newThreadUpdateUI(final CommonCallBack callBack){
		// Runs later even when called on the main thread, because the work is always posted and
		// never run inline.
		Handler handler = new Handler(getMainLooper());
		handler.post(new Runnable() {      
		    public void run() {      
		    	callBack.handle();
		    }      
		});
	}
	
	/**
	 * Dismisses the dialog itself because showToast(int) is skipped entirely when mIsTip is false.
	 */
	public void newThreadShowToast(final int strId){
		newThreadUpdateUI(new CommonCallBack() {
			
			@Override
			public void handle() {
				dismissWaitDialog();
				showToast(strId);
			}
		});
	}
    
	
	/**
	 * 退出登陆
	 */
	private void logout() {
		// Reached only through the MSG_LOGOUT message. Success clears the stored user and returns
		// to LoginActivity. LOGOUT_FAIL shows a toast. Any other code or a parse error only
		// returns, with no toast.
		showWaitDialog();
	  	LogoutModel mLogoutModel = new LogoutModel();
	  	mLogoutModel.sendData(new HttpCallBack() {
			@Override
			public void handleResult(JSONObject obj) {
				if (null == obj) {
					newThreadShowToast(R.string.IDS_network_exception);
					return;
				}
				try {
			  	if(BaseModel.SUCCESS.equals(obj.get("errorCode").toString())){
			  		Log.i("logout", "logout Successed!");
			  		// After this, getCurrentUserId returns "", so a later device-list request
			  		// carries an empty user id.
			  		SharedPreferencesUtil.setUserId("");
			  		SharedPreferencesUtil.setUserPasssword("");
			  		SharedPreferencesUtil.setLogined(false);
			  		newThreadShowToast(R.string.IDS_common_success);
			  		LApplication.getAppHandler().sendEmptyMessage(MSG_CLOSE_WAITING_DIALOG);
			  		// Uses the application context with NEW_TASK and CLEAR_TASK, so the login
			  		// screen starts a fresh task.
			  		Intent intent = new Intent(LApplication.getAppContext(), LoginActivity.class);
			        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			        startActivity(intent);
			  	}else if(LogoutModel.LOGOUT_FAIL.equals(obj.get("errorCode").toString())){
			  		newThreadShowToast(R.string.IDS_logout_fail);
			  	}
		  	} catch (JSONException e) {
		  		e.printStackTrace();
		  	}
			}
		});
	}

	/**
	 * Non-static inner class, so it acts on the BaseActivity that created it. Several codes (add
	 * device, new disarm or door sensor, push message) each end in a device-list refresh that
	 * opens MainActivity.
	 */
	public final class HuaLvHandler extends Handler {
		  	@Override
		  	public void handleMessage(Message msg) {
		  		super.handleMessage(msg);
		  		debugLog("HuaLvHandler", "lcj:" + msg.what);
		  		// DELETE shares the value -1 with HIDE and maps to SUCCESS_HINTS[8].
		  		if (msg.what == DELETE) {
		  			showToast(SUCCESS_HINTS[DELETE_INDEX]);
		  		} else if(msg.what == MSG_ADD_CONTROL_SUCCESS) {
					showToast(R.string.IDS_main_add_control_success);
				} else if(msg.what == MSG_ADD_DEVICE_SUCCESS) {
					showToast(R.string.IDS_main_add_device_success);
					// Shows the toast first; the refresh then opens MainActivity once the list
					// request completes.
					refreshDeviceListAndstartMainActivity();
				} else if (msg.what == MSG_NETWORK_IS_NOT_AVAIBLE) {
					showToast(R.string.IDS_network_exception);
					dismissWaitDialog();
				} else if (msg.what == MSG_NETWORK_SLOW) {
					showToast(R.string.IDS_network_slow);
					dismissWaitDialog();
				} else if (msg.what == MSG_CLOSE_WAITING_DIALOG) {
					dismissWaitDialog();
				} else if (msg.what == MSG_NEW_DIARMENT_OR_DOORSENSOR) {
					refreshDeviceListAndstartMainActivity();
				} else if(msg.what == MSG_LOGOUT) {
					logout();
				} else if(msg.what == PUSH_MESSAGE) {
					refreshDeviceListAndstartMainActivity();
				}
		  
		  	}
	  	}

	
		protected void onDestory() {
		    super.onDestroy();
		}

		/**
		 * Sends the close message so that the app handler's activity dismisses its own wait
		 * dialog.
		 */
		protected void onFinish() {
			LApplication.getAppHandler().sendEmptyMessage(MSG_CLOSE_WAITING_DIALOG);
			

		}

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			return super.onKeyDown(keyCode, event);
		}

		protected void hideBackBtn() {
			// Requires back_btn in the layout; INVISIBLE keeps the title bar's spacing.
			Button but = (Button)findViewById(R.id.back_btn);
			but.setVisibility(View.INVISIBLE);
		}
}
