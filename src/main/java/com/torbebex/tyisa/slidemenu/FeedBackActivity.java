/*
 * Feedback screen that sets its layout and title and labels the right title button commit;
 * pressing that button shows a success toast and finishes the activity.
 */
package com.torbebex.tyisa.slidemenu;

import android.os.Bundle;
import android.view.View;

import com.torbebex.tyisa.BaseActivity;
import com.torbebex.tyisa.R;

public class FeedBackActivity extends BaseActivity {

	private static final String TAG = "FeedBackActivity" ;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState) ;
		setContentView(R.layout.activity_feedback);
		debugLog(TAG, "onCreate") ;
		setTitle(R.string.IDS_right_slide_menu_feedback);
		setRightBtnName(R.string.IDS_common_commit);
	}

	@Override
	public void onRightBtnClick(View v){
		showToast(R.string.IDS_common_commit_success);
		finish();
	}
}
