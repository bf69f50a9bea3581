/*
 * Lets the user pick a device kind to add, and routes each tap by the add method given under
 * ADDMETHODTAG in the launching intent's extras. With MANNUALTAG, a controller can be added only
 * when none exists, and every other kind needs one first. Key and door sensor open
 * AddCommonDeviceActivity with their type string. The camera opens serial-number entry or, if the
 * stored service flag is off, OpenYSServiceActivity. Any other method value takes the scan branch,
 * where a tap on a non-controller view opens CaptureActivity for a camera.
 */
package com.torbebex.tyisa.addDeivce;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torbebex.tyisa.BaseActivity;
import com.torbebex.tyisa.LApplication;
import com.torbebex.tyisa.R;
import com.torbebex.tyisa.uitl.SharedPreferencesUtil;
import com.torbebex.tyisa.ys.camera.CaptureActivity;
import com.torbebex.tyisa.ys.camera.OpenYSServiceActivity;
import com.torbebex.tyisa.ys.camera.SeriesNumSearchActivity;

/**
 * 选择添加设备类型的页面
 *
 */
public class SelectDeviceActivity extends BaseActivity {
	private static final String TAG = "SelectDeviceActivity";

	public static final String DISARMMENTTAG = "disarmment";
	public static final String DOORSENRORTAG = "doorSensor";
	public static final String HOOSTERTAG = "hooster";
	public static final String CONTROLTAG = "control";
	public static final String CAMERATAG = "camera";
	public static final String ADDMETHODTAG = "addDeviceMethod";
	public static final String DEVICETYPETAG = "deviceType";
	public static final String SCANTAG = "addDeviceActivityScan";
	public static final String MANNUALTAG = "addDeviceActivityManual";

	/**
	 * Set once in onCreate, and read both there, to hide rows, and in onClick, to pick the branch.
	 */
	private String addMethod = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_device);
		setTitle(R.string.IDS_common_add_device);

		TextView control = (TextView) findViewById(R.id.control);
		TextView camera = (TextView) findViewById(R.id.camera);
		TextView disarmment = (TextView) findViewById(R.id.disarmment);
		TextView doorsensor = (TextView) findViewById(R.id.doorsensor);
		
		View disarmmentLine = findViewById(R.id.disarmmentLine);
		View cameraLine = findViewById(R.id.cameraLine);

		setLeftRightDrawable(control, R.drawable.control, R.drawable.jump);
		setLeftRightDrawable(camera, R.drawable.camera_up, R.drawable.jump);
		setLeftRightDrawable(disarmment, R.drawable.key, R.drawable.jump);
		setLeftRightDrawable(doorsensor, R.drawable.door, R.drawable.jump);

		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		addMethod = extras.getString(ADDMETHODTAG);

		// Scan mode hides the key and door-sensor rows and two separator lines, leaving the
		// controller and camera rows.
		if (SCANTAG.equals(addMethod)) {
			disarmment.setVisibility(View.GONE);
			doorsensor.setVisibility(View.GONE);
			
			disarmmentLine.setVisibility(View.GONE);
			cameraLine.setVisibility(View.GONE);
		}
	}

	/**
	 * Makes the activity the click handler for the row and sets its icons. Only the left icon is
	 * given bounds, a fixed 80 by 80 pixels rather than dp, since setCompoundDrawables draws each
	 * drawable at the bounds it already has.
	 */
	public void setLeftRightDrawable(TextView view, int leftId, int rightId) {
		view.setOnClickListener(this);
		Drawable drawableLeft = getBaseDrawable(leftId);
		Drawable drawableRight = getBaseDrawable(rightId);

		drawableLeft.setBounds(0, 0, 80, 80);

		view.setCompoundDrawables(drawableLeft, null, drawableRight, null);
	}

	@Override
	public void onClick(View v) {
		if (MANNUALTAG.equals(addMethod)) {
			if (v.getId() == R.id.control) {
				debugLog(TAG, "control");
				if (LApplication.getCurrentControl() != null) {
					showToast(R.string.IDS_main_already_add_control_hint);
				} else {
					Intent intent = new Intent(this, AddControlActivity.class);
					startActivity(intent);
				}
			} else if (v.getId() == R.id.camera) {
				debugLog(TAG, "camera");
				if (LApplication.getCurrentControl() == null) {
					showToast(R.string.IDS_main_add_control_hint);
				} else {
					// The stored flag decides whether the camera flow can go ahead or the service
					// must be opened first.
					boolean state = SharedPreferencesUtil
							.getYSServiceOpenState();
					if (state) {
						readToken();
						addCameraBySN();
					} else {
						openOpenYSService();
					}
				}
			} else if (v.getId() == R.id.disarmment) {
				debugLog(TAG, "disarmment");
				if (LApplication.getCurrentControl() == null) {
					showToast(R.string.IDS_main_add_control_hint);
				} else {
					Intent intent = new Intent(this,
							AddCommonDeviceActivity.class);
					intent.putExtra(DEVICETYPETAG, DISARMMENTTAG);
					startActivity(intent);
				}
			} else if (v.getId() == R.id.doorsensor) {
				debugLog(TAG, "doorSensor");
				if (LApplication.getCurrentControl() == null) {
					showToast(R.string.IDS_main_add_control_hint);
				} else {
					Intent intent = new Intent(this,
							AddCommonDeviceActivity.class);
					intent.putExtra(DEVICETYPETAG, DOORSENRORTAG);
					startActivity(intent);
				}
			} else {
				debugLog(TAG, "hooster");
				if (LApplication.getCurrentControl() == null) {
					showToast(R.string.IDS_main_add_control_hint);
				} else {
					Intent intent = new Intent(this,
							AddCommonDeviceActivity.class);
					startActivity(intent);
				}
			}
		} else {
			if (v.getId() == R.id.control) {
				if (LApplication.getCurrentControl() != null) {
					showToast(R.string.IDS_main_already_add_control_hint);
				} else {
					// In scan mode, a controller is never added here: the user sees either that
					// one exists or a not-yet-available message.
					showToast(R.string.IDS_wait_development);
				}
			} else {
				if (LApplication.getCurrentControl() == null) {
					showToast(R.string.IDS_main_add_control_hint);
				} else {
					boolean state = SharedPreferencesUtil
							.getYSServiceOpenState();
					if (state) {
						readToken();
						// The camera type string tells CaptureActivity what kind of device the
						// scan is for.
						Intent intent = new Intent(this, CaptureActivity.class);
						intent.putExtra(DEVICETYPETAG, CAMERATAG);
						startActivity(intent);
					} else {
						openOpenYSService();
					}
				}
			}
		}
	}

	/**
	 * 萤石 用户输入设备序列号添加设备
	 */
	private void addCameraBySN() {
		Bundle mBundle = new Bundle();
		// Passes type 0 to SeriesNumSearchActivity in the extras bundle.
		mBundle.putInt("type", 0);

		Intent intent = new Intent(this, SeriesNumSearchActivity.class);
		intent.putExtras(mBundle);
		startActivity(intent);
	}

	/**
	 * 萤石去开启 萤石服务
	 */
	void openOpenYSService() {
		Intent mintent = new Intent(this, OpenYSServiceActivity.class);
		startActivity(mintent);
	}
}
