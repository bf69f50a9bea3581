/*
 * Shows the signed-in user's id on the account screen and opens ModifyPasswordActivity when the
 * login-password row is tapped; the activity registers itself as that row's click listener.
 */
package com.torbebex.tyisa.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torbebex.tyisa.BaseActivity;
import com.torbebex.tyisa.R;

public class AccountActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        setTitle(R.string.IDS_mine_account_title);
        initMenus();
    }

    private void initMenus() {
        TextView loginPassword = (TextView)findViewById(R.id.loginPassword);
        TextView userId = (TextView)findViewById(R.id.userId);
        userId.setText(getCurrentUserId());
        loginPassword.setOnClickListener(this);
    }

    @Override
    public void onClick(View v){
        Intent intent = new Intent(this, ModifyPasswordActivity.class);
        startActivity(intent);
    }

}
