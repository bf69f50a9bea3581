/*
 * Shows the manual add screen; a "deviceType" extra equal to "disarmment" switches the title,
 * picture and hints to the key variant, and anything else sets the door title.
 */
package com.torbebex.tyisa.addDeivce;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torbebex.tyisa.BaseActivity;
import com.torbebex.tyisa.LApplication;
import com.torbebex.tyisa.R;

public class AddCommonDeviceActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LApplication.setAddDevice(true);
		setContentView(R.layout.activity_add_device_manual);
		// The "deviceType" extra is required. If it is missing, getStringExtra returns null and
		// this call throws.
		if(getIntent().getStringExtra("deviceType").equals("disarmment")) {
			setTitle(R.string.IDS_add_key);
			View addPic = findViewById(R.id.add_pic);
			addPic.setBackground(getBaseDrawable(R.drawable.key_add));
			TextView addHint = (TextView) findViewById(R.id.add_hint);
			addHint.setText(R.string.IDS_add_key_hint);
			TextView addType = (TextView) findViewById(R.id.add_device_type);
			addType.setText(R.string.IDS_add_key);
		} else {
			setTitle(R.string.IDS_add_door);
		}
	}
}
