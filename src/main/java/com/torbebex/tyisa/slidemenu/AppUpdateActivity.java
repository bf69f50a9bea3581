/*
 * Displays the version name from an UpdateInfo built in onCreate and passes checkVersion calls to
 * that same object, so onCreate must have run before checkVersion is called.
 */
package com.torbebex.tyisa.slidemenu;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torbebex.tyisa.BaseActivity;
import com.torbebex.tyisa.R;

public class AppUpdateActivity extends BaseActivity {

	UpdateInfo info ;
	private static final String TAG = "AppUpdateActivity" ;
	private TextView textView ;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState) ;
		setContentView(R.layout.activity_update);
		setTitle(R.string.IDS_right_slide_menu_app_update) ;
		textView = (TextView)findViewById(R.id.versionNumber) ;
		info = new UpdateInfo(this,false) ;

		// Any exception while reading the version name is only printed, and the label keeps its
		// layout text.
		try {
			textView.setText(info.getVersionName()) ;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		debugLog(TAG, "onCreate") ;
	}
	
	public void checkVersion(View v){
		info.checkVersion() ;
	}
	
}
