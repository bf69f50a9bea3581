/*
 * Lets the user pick cloud or local storage. The stored choice gets a check icon on its row, and a
 * tap on either row saves the new choice and redraws the marks.
 */
package com.torbebex.tyisa.mine;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torbebex.tyisa.BaseActivity;
import com.torbebex.tyisa.R;
import com.torbebex.tyisa.uitl.SharedPreferencesUtil;

public class StoreActivity extends BaseActivity {
    /**
     * CLOUD_STORE and LOCAL_STORE are the two store-state values this screen reads and writes.
     */
    private static final int CLOUD_STORE = 0; // 与SharedPreferencesUtil.getStoreState返回值对应
    private static final int LOCAL_STORE = 1;
    private TextView cloud;
    private TextView local;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storage);
        setTitle(R.string.IDS_mine_storage_status);
        cloud = (TextView)findViewById(R.id.cloud);
        local = (TextView)findViewById(R.id.local);
        initMenus();
    }

    private void initMenus() {
        // Any stored value other than CLOUD_STORE is shown as local.
        if (CLOUD_STORE == SharedPreferencesUtil.getStoreState()){
            setRightDrawable(cloud);
            setNullDrawable(local);
        } else {
            setRightDrawable(local);
            setNullDrawable(cloud);
        }
    }

    public void setRightDrawable(TextView view){
        view.setOnClickListener(this);
        Drawable drawableRight = getBaseDrawable(R.drawable.option_selected);
        // setCompoundDrawables draws with the drawable's own bounds, so they are set here to a
        // 40-by-40 pixel box; without them the icon would have no size.
        drawableRight.setBounds(0, 0, 40, 40);
        view.setCompoundDrawables(null, null, drawableRight, null);
    }
    public void setNullDrawable(TextView view){
        // The listener is set on both rows, so the row already chosen can also be tapped.
        view.setOnClickListener(this);
        view.setCompoundDrawables(null, null, null, null);
    }

    @Override
    public void onClick(View v){
        if (v.getId() == R.id.cloud){
            SharedPreferencesUtil.setStoreState(CLOUD_STORE);
        } else {
            SharedPreferencesUtil.setStoreState(LOCAL_STORE);
        }
        showToast(R.string.IDS_common_success);
        initMenus();
    }

}
