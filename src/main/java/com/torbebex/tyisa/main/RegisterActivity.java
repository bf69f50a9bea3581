/*
 * Collects a phone number, an SMS verification code and a password typed twice, and submits them
 * either as a new account or as a password reset, depending on the ACTION int extra of the
 * launching intent. sendVeryCode checks the phone, starts the button countdown and requests a
 * code. register checks the form locally and only then calls sendRegisterData. Server replies
 * arrive in HttpCallBack.handleResult and reach the screen through newThreadShowToast and
 * newThreadUpdateUI. On success the phone and the MD5 of the password are saved in
 * SharedPreferencesUtil and passed to login.
 */
package com.torbebex.tyisa.main;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.torbebex.tyisa.BaseActivity;
import com.torbebex.tyisa.CommonCallBack;
import com.torbebex.tyisa.HttpCallBack;
import com.torbebex.tyisa.LApplication;
import com.torbebex.tyisa.R;
import com.torbebex.tyisa.components.CountTimer;
import com.torbebex.tyisa.constant.HuaLvCommonConstant;
import com.torbebex.tyisa.model.BaseModel;
import com.torbebex.tyisa.model.RegisterModel;
import com.torbebex.tyisa.model.VerifyCodeRequstModel;
import com.torbebex.tyisa.uitl.HuaLvUtils;
import com.torbebex.tyisa.uitl.SharedPreferencesUtil;
import com.videogo.util.MD5Util;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity {

	private EditText phoneEdit;
	private EditText passwordEdit;
	private EditText confirmPasswordEdit;
	private EditText veryCodeEdit;
	private Button smsCodeBtn;
	private Button registerBtn;
	
	/**
	 * Set once in initViews from the intent; when true it changes the title, button label and
	 * password hint, and it is sent with both server requests.
	 */
	private boolean isFindPsw;
	private boolean isQuit;
	
	/**
	 * Intent extra key read in initViews; a missing extra falls back to REGISTER_ACTION, so only
	 * the value FIND_PASSWORD_ACTION selects password recovery.
	 */
	public static final String ACTION = "ACTION";
	public static final int REGISTER_ACTION = 0;
	public static final int FIND_PASSWORD_ACTION = 1;
	
	// 该用户已经在系统中存在
	private final String USER_ALREADY_EXIST = "10010";
	// 该手机号码不在系统中
	private final String USER_NOT_IN_SYSTEM = "10012";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		
		initViews();
		
		// The result is RESULT_OK from the moment the screen is created, so the caller receives OK
		// whether or not the user completes anything here.
		setResult(RESULT_OK);
	}

	/**
	 * 初始化相关控件
	 */
	public void initViews() {
		
		phoneEdit = (EditText)findViewById(R.id.register_phone);
		veryCodeEdit = (EditText)findViewById(R.id.register_verify_code);
		passwordEdit = (EditText)findViewById(R.id.register_password);
		confirmPasswordEdit = (EditText)findViewById(R.id.register_confirm_password);
		smsCodeBtn = (Button)findViewById(R.id.get_verify_code_btn);
		registerBtn = (Button)findViewById(R.id.register_btn);
		
		// Example: an extra of 1 gives true; an extra of 0, any other number, or no extra at all
		// gives false.
		isFindPsw = (FIND_PASSWORD_ACTION == (getIntent().getIntExtra(ACTION, REGISTER_ACTION)));
		
		if(isFindPsw) {
			registerBtn.setText(R.string.IDS_common_finish);
			setTitle(R.string.IDS_login_page_find_password);
			passwordEdit.setHint(R.string.IDS_new_password);
		} else {
			setTitle(R.string.IDS_register_page_register_account);
		}
	}

	/**
	 * 发送验证码
	 * @param view  点击者的View
	 */
	public void sendVeryCode(View view) {
		if(!HuaLvUtils.isMobile(phoneEdit.getText().toString())) {
			showToast(R.string.IDS_userID_not_phone);
			return;
		}
		// The countdown starts before the server answers, so every failure branch below ends it
		// early through timeCount.onFinish on the UI thread.
		final CountTimer timeCount = new CountTimer(smsCodeBtn, R.string.IDS_register_page_register_verify_code); 
		timeCount.start();
		final VerifyCodeRequstModel verifyCodeRequstModel = new VerifyCodeRequstModel(phoneEdit.getText().toString(), isFindPsw);
		verifyCodeRequstModel.sendData(new HttpCallBack() {
			
			@Override
			public void handleResult(JSONObject jsonResponse) {
				try {
					// A null response becomes an empty code instead of being dereferenced, so it
					// goes through the code comparisons below.
					String errCode = null == jsonResponse ? "" : (String) jsonResponse.get("errorCode");
					
					if (errCode.equals(BaseModel.SUCCESS)) {
						// The msg field is itself a JSON string; its sessionID is kept in
						// LApplication.currentSessionID for later requests, and a missing key
						// throws JSONException, handled below.
						LApplication.currentSessionID = HuaLvUtils.generateReturnJson(
								jsonResponse.get("msg").toString()).get("sessionID")
								.toString();
						
						debugLog(getClass().getSimpleName(), "333333");
					} else {
						// 失败时结束倒计时
						newThreadUpdateUI(new CommonCallBack() {
							
							@Override
							public void handle() {
								timeCount.onFinish();
							}
						});
						if (USER_NOT_IN_SYSTEM.equals(errCode)) {
							newThreadShowToast(R.string.IDS_phone_not_in_system);
						} else if (USER_ALREADY_EXIST.equals(errCode)) {
							newThreadShowToast(R.string.IDS_empty_error_user_already_exist);
						} else {
							newThreadShowToast(R.string.IDS_common_fail);
						}
					}

				} catch (JSONException e) {
					// A reply that cannot be parsed is handled like a server error: generic
					// failure toast and the countdown is stopped.
					e.printStackTrace();
					newThreadShowToast(R.string.IDS_common_fail);
					newThreadUpdateUI(new CommonCallBack() {

						@Override
						public void handle() {
							timeCount.onFinish();
						}
					});
				}
				
			}
		});
	}

	/**
	 * 注册相关信息
	 * @param view  点击者的View
	 */
	public void register(View view) {
		// Checks run in order and stop at the first failure, so only one toast appears; for
		// example a valid phone with a code of the wrong length reports the code error even if the
		// two passwords also differ.
		if(!HuaLvUtils.isMobile(phoneEdit.getText().toString())) {
			showToast(R.string.IDS_userID_not_phone);
			return;
		} else if(HuaLvCommonConstant.VERIFY_CODE_LENGTH != veryCodeEdit.getText().toString().length()) {
			showToast(R.string.IDS_error_verify_code);
			return;
		} else if(0 == passwordEdit.getText().toString().length()) {
			showToast(R.string.IDS_empty_password);
			return;
		} else if(0 == confirmPasswordEdit.getText().toString().length()) {
			showToast(R.string.IDS_register_page_register_confirm_password);
			return;
		} else if(!passwordEdit.getText().toString().equals(confirmPasswordEdit.getText().toString())) {
			showToast(R.string.IDS_register_password_different_confirm_password);
			return;
		}
		sendRegisterData();
	}

	/**
	 * 发送注册信息
	 */
	public void sendRegisterData() {
		// The server tells the two flows apart by this string: "1" for password recovery, "0" for
		// registration.
		String actionType = isFindPsw ? "1" : "0";
		final RegisterModel registeModel = new RegisterModel(phoneEdit.getText().toString(),
				veryCodeEdit.getText().toString(), "", passwordEdit.getText().toString(),
				actionType);
		
		// The wait dialog is requested before sendData so it is on screen while the request runs.
		newThreadUpdateUI(new CommonCallBack() {

			@Override
			public void handle() {
				showWaitDialog(R.string.loading);
			}
		});
		
		registeModel.sendData(new HttpCallBack() {

			@Override
			public void handleResult(JSONObject jsonResponse) {
				// Without a reply nothing is parsed; only a network error is shown.
				if (null == jsonResponse) {
					newThreadShowToast(R.string.IDS_network_exception);
					return;
				}
				try {
					String errCode = jsonResponse.get("errorCode").toString();
					if (errCode.equals(BaseModel.SUCCESS)) {
						// The values are saved first and then read back, so login receives the
						// stored phone and the MD5 hash rather than the typed password.
						SharedPreferencesUtil.setUserId(phoneEdit.getText().toString());
						SharedPreferencesUtil.setUserPasssword(MD5Util.getMD5String(passwordEdit.getText().toString()));
						login(SharedPreferencesUtil.getUserId(), SharedPreferencesUtil.getUserPassword());
					} else if (errCode.equals(BaseModel.ALREADY_REGISTERED_ERR)) {
						newThreadShowToast(R.string.IDS_empty_error_user_already_exist);
					} else if (errCode.equals(BaseModel.VERIFY_CODE_ERR)) {
						newThreadShowToast(R.string.IDS_error_verify_code);
					} else {
						newThreadShowToast(R.string.IDS_common_fail);
					}
				} catch (Resources.NotFoundException e) {
					newThreadShowToast(R.string.IDS_common_fail);
					e.printStackTrace();
				} catch (JSONException e) {
					newThreadShowToast(R.string.IDS_common_fail);
					e.printStackTrace();
				}
			}
		});
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Closes this screen only when an activity started with request code REGISTER_ACTION (0)
    	// returns RESULT_OK.
    	if(REGISTER_ACTION == requestCode) {
    		if(RESULT_OK == resultCode) {
    			finish();
    		}
    	}
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	if(isQuit) {
    		finish();
    	}
    }
}
