/*
 * Login screen: it checks that the user ID looks like a mobile number and that the password is not
 * empty, then passes the number and the password's MD5 hash to the inherited login(String,
 * String). The other two buttons open RegisterActivity, with the ACTION extra choosing between
 * registration and password recovery.
 */
package com.torbebex.tyisa.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.torbebex.tyisa.BaseActivity;
import com.torbebex.tyisa.R;
import com.torbebex.tyisa.uitl.HuaLvUtils;
import com.videogo.util.MD5Util;

public class LoginActivity extends BaseActivity {
	private  EditText phoneEdit;
	private  EditText passwordEdit;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Sets the BaseActivity flag that marks this screen as the login page.
		isLoginActivity = true;
        setContentView(R.layout.activity_login);
        setTitle(R.string.IDS_login_page_login);
        hideBackBtn();
        phoneEdit = (EditText) findViewById(R.id.login_user_id);
        passwordEdit = (EditText) findViewById(R.id.login_user_password);
        // The result is set to RESULT_OK up front, so a caller waiting on this activity gets OK
        // whenever it finishes.
        setResult(RESULT_OK);
	}

	public void login(View v) {
		if (!HuaLvUtils.isMobile(phoneEdit.getText().toString())) {

			showToast(R.string.IDS_userID_not_phone);

		} else if (passwordEdit.getText().toString().length() == 0) {
			showToast(R.string.IDS_empty_password);
		} else {
			// Only the MD5 hash of the password is passed on, not the typed text.
			login(phoneEdit.getText().toString(), MD5Util.getMD5String(passwordEdit.getText().toString()));
		}
		
	}
	
	public void startRegister(View v) {
		Intent intent = new Intent(this, RegisterActivity.class);
		intent.putExtra(RegisterActivity.ACTION, RegisterActivity.REGISTER_ACTION);
		startActivity(intent);
	}
	
	public void findPasword(View v) {
		Intent intent = new Intent(this, RegisterActivity.class);
		intent.putExtra(RegisterActivity.ACTION, RegisterActivity.FIND_PASSWORD_ACTION);
		startActivity(intent);
	}
}
