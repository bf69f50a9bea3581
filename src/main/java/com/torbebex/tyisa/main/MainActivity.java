/*
 * MainActivity is the main screen: four tab pages in a view pager under a left sliding menu. On
 * creation it builds the tabs, opens the event message screen when a push message started it, and
 * checks for an app update at most once per interval. Device actions come in from the device list
 * fragment or from the control button. They go through operateDevice's confirmation dialog, then
 * to either sendControlData or operateDisarment. sendControlData may poll checkControlState until
 * the control reports completion. Network replies come back on callbacks, so UI work is handed
 * over through newThreadUpdateUI and newThreadShowToast. Device state is shared with LApplication
 * through currentControlDevice and LApplication.mDeviceList.
 */
package com.torbebex.tyisa.main;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.torbebex.tyisa.BaseActivity;
import com.torbebex.tyisa.CommonCallBack;
import com.torbebex.tyisa.HttpCallBack;
import com.torbebex.tyisa.LApplication;
import com.torbebex.tyisa.R;
import com.torbebex.tyisa.addDeivce.AddDeviceActivity;
import com.torbebex.tyisa.components.HuaLvAlertDialog;
import com.torbebex.tyisa.components.HuaLvFrageStatePagerAdapter;
import com.torbebex.tyisa.components.HualvViewPager;
import com.torbebex.tyisa.components.LeftSlidingLayout;
import com.torbebex.tyisa.fragment.DeviceListFragment;
import com.torbebex.tyisa.fragment.FamilyMemberFragment;
import com.torbebex.tyisa.fragment.MineFragment;
import com.torbebex.tyisa.fragment.SituationalFragment;
import com.torbebex.tyisa.model.BaseModel;
import com.torbebex.tyisa.model.ControlModel;
import com.torbebex.tyisa.model.ControlUpdateStateModel;
import com.torbebex.tyisa.model.Device;
import com.torbebex.tyisa.model.OperateDeviceModel;
import com.torbebex.tyisa.slidemenu.AboutActivity;
import com.torbebex.tyisa.slidemenu.AppUpdateActivity;
import com.torbebex.tyisa.slidemenu.ClearCacheActivity;
import com.torbebex.tyisa.slidemenu.FeedBackActivity;
import com.torbebex.tyisa.slidemenu.UpdateInfo;
import com.torbebex.tyisa.uitl.HuaLvResourceUtil;
import com.torbebex.tyisa.uitl.HuaLvUtils;
import com.torbebex.tyisa.uitl.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements View.OnClickListener,DeviceListFragment.OperateDeviceListener {
	// interval between update checks in milliseconds (half a week)
	private static final long HALF_WEEK = 302400000L;

	/**
	 * Tab index 0 to 3 is, in order, device list, situational, family and mine. The same index is
	 * the button's tag and the pager position.
	 */
	Button tabBtns[] = new Button[4];
	Drawable tabBtnSelectedDrawables[] = new Drawable[4];
	Drawable tabBtnUnselectedDrawables[] = new Drawable[4];
	/**
	 * Stays -1 until changeView first runs. onResume only forces tab 0 when this is 0 or below, so
	 * a later tab stays selected when the user comes back.
	 */
	int currenttab = -1;
	ImageView imageviewOvertab;
	List<Fragment> fragmentList;
	private LeftSlidingLayout slidingLayout;
	int screenWidth;
	HualvViewPager mViewPager;
	/**
	 * Kept as a field so that a successful operateDisarment can start a refresh of this fragment's
	 * data.
	 */
	private DeviceListFragment mDeviceListFragment;
	
	/**
	 * Read once in onCreate from LApplication. operateControl reads its state string, and
	 * operateDisarment rewrites it after a successful control operation.
	 */
	public Device currentControlDevice;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		slidingLayout = (LeftSlidingLayout) findViewById(R.id.slidingLayout);
		footerTabBtns();
		// Fetched before any click can reach operateControl, which shows an add-control hint while
		// this is null.
		currentControlDevice = LApplication.getCurrentControl();
		if (LApplication.hasCamera()) {
			readToken();
		}

		// Tapping the right-hand content area closes the sliding menu rather than toggling it.
		RelativeLayout rightLayout = (RelativeLayout)findViewById(R.id.rightLayout);
		rightLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				slidingLayout.scrollToRightLayout();
			}
		});

		//推送消息处理
		Bundle bundle = getIntent().getExtras();
		// Only an extra "message" equal to "1" opens the event message screen. Missing extras or
		// any other value leave the main screen as it is.
		if(bundle != null){
			if("1".equals(bundle.getString("message"))){
				Intent intent = new Intent(MainActivity.this, EventMessageActivity.class);
				startActivity(intent);
			}
		}

		//检查是否有新问新版本
		Date date = new Date();
		long time = date.getTime();

		long lastUpdateTime = SharedPreferencesUtil.getLastUpdateHintTime();
		debugLog("MainActivity", "updatetime lastUpdateTime：" + lastUpdateTime);
		debugLog("MainActivity", "updatetime1：" + (time -lastUpdateTime));
		debugLog("MainActivity", "updatetime2" + HALF_WEEK);

		// The current time is stored before checkVersion runs, so launches within the next
		// interval skip the check whatever its result. Example: a stored time 400,000,000 ms ago
		// exceeds 302,400,000, so the check runs.
		if(time -lastUpdateTime > HALF_WEEK) {
			SharedPreferencesUtil.setLastUpdateHintTime(time);
			UpdateInfo info = new UpdateInfo(MainActivity.this, true);
			info.checkVersion();
		}
	}

	/*
	 * listen click back
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every back press goes through the confirmation dialog instead of closing the activity
		// directly.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit(true);
		}
		return false;
	}

	/*
	 * @param boolean value 
	 * exit the activity, asking for confirmation first when hasHint is true
	 */
	private void exit(boolean hasHint) {
		// Without a hint the activity finishes at once. onResume uses this when the application
		// has been flagged to quit.
		if (!hasHint) {
			finish();
		} else {
			HuaLvAlertDialog mHuaLvAlertDialog = new HuaLvAlertDialog(this);
			mHuaLvAlertDialog.setMsg(getString(R.string.IDS_quit_confirm_message));
			mHuaLvAlertDialog.setTitle(getString(R.string.IDS_common_confirm));
			// Cancel does nothing here, so the activity stays open.
			mHuaLvAlertDialog.setNegativeButton(getString(R.string.IDS_common_cancel), new View.OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});
			mHuaLvAlertDialog.setPositiveButton(getString(R.string.IDS_common_ok), new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
			mHuaLvAlertDialog.setCancelable(true);
			mHuaLvAlertDialog.show();
		}
	}

	/*
	 * finish the main activity when the application
	 * is to be exit, otherwise reset to the first tab
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// LApplication.isQuit lets the application ask this screen to close without a confirmation
		// dialog whenever it resumes.
		if (LApplication.isQuit()) {
			exit(false);
		} else {
			if(currenttab <= 0)
				changeView(0) ;
		}
	}

	/**
	 * set the translucent status
	 * @param on, open the translucent status
	 */
	@TargetApi(19) private void setTranslucentStatus(boolean on) {
		// Only the translucent-status bit is set or cleared, using OR and AND-NOT, so every other
		// window flag keeps its value. TargetApi(19) marks the API level of
		// FLAG_TRANSLUCENT_STATUS.
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |=  bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	/**
	 * 
	 * @Title: footerTabBtns
	 * @Description: toggle btn click event, create fragement 
	 *
	 */
	private void footerTabBtns() {
		tabBtns[0] = (Button) findViewById(R.id.deviceListBtn);
		tabBtns[1] = (Button) findViewById(R.id.situationalBtn);
		tabBtns[2] = (Button) findViewById(R.id.familyBtn);
		tabBtns[3] = (Button) findViewById(R.id.myBtn);
		tabBtnSelectedDrawables[0] = getBaseDrawable(R.drawable.c001dn);
		tabBtnSelectedDrawables[1] = getBaseDrawable(R.drawable.c002dn);
		tabBtnSelectedDrawables[2] = getBaseDrawable(R.drawable.c003dn);
		tabBtnSelectedDrawables[3] = getBaseDrawable(R.drawable.c004dn);
		
		tabBtnUnselectedDrawables[0] = getBaseDrawable(R.drawable.c001dn);
		tabBtnUnselectedDrawables[1] = getBaseDrawable(R.drawable.c002dn);
		tabBtnUnselectedDrawables[2] = getBaseDrawable(R.drawable.c003dn);
		tabBtnUnselectedDrawables[3] = getBaseDrawable(R.drawable.c004dn);
		
		for(int i = 0; i < tabBtns.length; i ++){
			// The tag is the string form of the index ("0" to "3"), which onClick parses back into
			// the tab to show.
			tabBtns[i].setTag("" + i);
			tabBtns[i].setOnClickListener(this);
		}
		mViewPager =(HualvViewPager)findViewById(R.id.viewpager);
		mViewPager.setScanScroll(false);
		fragmentList = new ArrayList<Fragment>();
		fragmentList.clear();
		 // The activity is handed to the fragment. It implements
		 // DeviceListFragment.OperateDeviceListener, whose onDeviceClicked starts device actions
		 // here.
		 mDeviceListFragment = new DeviceListFragment(this);
		fragmentList.add(mDeviceListFragment);
		fragmentList.add(new SituationalFragment());
		fragmentList.add(new FamilyMemberFragment());
		fragmentList.add(new MineFragment());
		// The overlay image is one tab wide: a quarter of the screen width, so 270 px on a 1080 px
		// screen. Its height comes from measuring the first tab button with unspecified size specs
		// (0, 0).
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		tabBtns[0].measure(0,0);
		imageviewOvertab = (ImageView) findViewById(R.id.imgv_overtab);
		RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(screenWidth / 4, tabBtns[0].getMeasuredHeight());
		imageParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		imageviewOvertab.setLayoutParams(imageParams);
		mViewPager.setAdapter(new HuaLvFrageStatePagerAdapter(getSupportFragmentManager(),fragmentList,mViewPager));
		// Selects the first tab during creation, before onResume runs.
		changeView(0);
	}

	@Override
	public void onClick(View v) {
		// Any tab click also closes the sliding menu before switching pages.
		hideMenu(v);
		int desTab = Integer.parseInt(v.getTag().toString());

		changeView(desTab);
	}

	private void changeView(int desTab) {
		// Each tab is restyled on every call. The chosen one gets its drawable and light blue
		// text; the rest get a grayed copy from HuaLvResourceUtil.toGray and light gray text.
		currenttab = desTab;
		for (int i = 0; i < 4; i++) {
			if (desTab == i) {
				tabBtns[i].setCompoundDrawablesWithIntrinsicBounds(null, tabBtnSelectedDrawables[i], null, null);
				tabBtns[i].setTextColor(getBaseColor(R.color.lightblue));
			} else {
				tabBtns[i].setTextColor(getBaseColor(R.color.lightgray));
				tabBtns[i].setCompoundDrawablesWithIntrinsicBounds(null,HuaLvResourceUtil.toGray(tabBtnUnselectedDrawables[i], this), null, null);
			}
		}
		// The second argument asks the pager for an animated page change.
		mViewPager.setCurrentItem(desTab,true);
	}


	public void hideMenu(View v) {
		slidingLayout.scrollToRightLayout();
	}

	public void showLeftMenu(View v) {
		// Toggles the menu: closes it when the left layout is showing, opens it otherwise.
		if(slidingLayout.isLeftLayoutVisible()) {
			slidingLayout.scrollToRightLayout();
		} else {
			slidingLayout.scrollToLeftLayout();
		}
	}

	/**
	 * 侧滑菜单点击处理
	 * @param v
	 */
	public void onSlideMenuClick(View v){
		debugLog("onSlideMenuClick", "onSlideMenuClick");
		// Views with any other id fall through the switch and do nothing.
		switch(v.getId()){
			case R.id.aboutusmenu: {
				Intent intent = new Intent(this, AboutActivity.class);
				startActivity(intent);
				break;
			}
			case R.id.feedbackmenu: {
				Intent intent = new Intent(this, FeedBackActivity.class);
				startActivity(intent);
				break;
			}
			case R.id.appupdatemenu: {
				Intent intent = new Intent(this, AppUpdateActivity.class);
				startActivity(intent);
				break;
			}
			case R.id.clearmenu: {
				Intent intent = new Intent(this, ClearCacheActivity.class);
				startActivity(intent);
				break;
			}
		}
	}

	/**
	 * Only closes the menu and logs. No location change happens here.
	 */
	public void changeLocattion(View v) {
		hideMenu(v);
		debugLog("changeLocattion", "changeLocattion");
	}

	public void addDevice(View v) {
		hideMenu(v);
		debugLog("addDevice", "start AddDeviceActivity");
		Intent intent = new Intent(this, AddDeviceActivity.class);
		startActivity(intent);
	}

	public void seeMessage(View v) {
		hideMenu(v);
		debugLog("seeMessage", "start EventMessageActivity");
		Intent intent = new Intent(this, EventMessageActivity.class);
		startActivity(intent);
	}
	/**
	 * 室内机布防撤防
	 */
	public void operateControl (View v){
		hideMenu(v);
		// With no control device loaded, a hint to add one is shown and nothing is sent.
		if(currentControlDevice != null){
			// State "11" maps to ARMENT_INDEX, and every other state maps to DISARMENT_INDEX.
			if(currentControlDevice.getDevicestat().equals("11")){
				operateDevice(currentControlDevice, ARMENT_INDEX);
			}else{
				operateDevice(currentControlDevice, DISARMENT_INDEX);
			}
		}else{
			showToast(R.string.IDS_main_add_control_hint);
		}
	}

	/**
	 * 室内机布防撤防
	 * @param deviceId
	 * @param index
	 */
	private void sendControlData(final String deviceId, final int index){
		ControlModel controlModel ;
		// Index 5 sends a reset command; any other index sends an update command. On success, a
		// reset finishes at once, while an update starts checkControlState with 10 attempts.
		if(5 == index) {
			controlModel = new ControlModel(deviceId, ControlModel.CONTROL_RESET);
		}else {
			controlModel = new ControlModel(deviceId, ControlModel.CONTROL_Update);
		}
		showWaitDialog();
        // The type is copied into a final local so the callback can tell a reset reply from an
        // update reply.
        final String type = controlModel.getType();
		controlModel.sendData(new HttpCallBack() {
			@Override
			public void handleResult(JSONObject responseJson) {
				// A null reply is treated as a network failure and only a toast is shown.
				if (null == responseJson) {
					newThreadShowToast(R.string.IDS_network_exception);
					return;
				}
				debugLog("controlModel::", responseJson.toString());
				try {
					if (responseJson.get("errorCode").equals(BaseModel.SUCCESS)) {
						// Example: a reply to an update command starts polling instead of closing
						// the wait dialog. The dialog stays up until checkControlState finishes or
						// gives up.
						if(ControlModel.CONTROL_RESET.equals(type)) {
							dismissWaitDialog();
							newThreadShowToast(SUCCESS_HINTS[index]);
						}else {
							checkControlState(deviceId, index, 10);
						}
					} else if((responseJson.get("errorCode").equals(ControlModel.ALREADY_LATEST_VERSION_CODE))){
						debugLog("controlModel::", responseJson.toString());
						newThreadUpdateUI(new CommonCallBack() {
							@Override
							public void handle() {
								showToast(R.string.IDS_already_latest_version);
								dismissWaitDialog();
							}
						});
					}else{
						debugLog("controlModel::", responseJson.toString());
						newThreadUpdateUI(new CommonCallBack() {
							@Override
							public void handle() {
								dismissWaitDialog();
								showToast(R.string.IDS_common_fail);
							}
						});
					}
				} catch (JSONException e) {
					e.printStackTrace();
					newThreadShowToast(R.string.IDS_common_fail);
				}
			}
		});
	}

	/**
	 * 撤防
	 * @param tempDevice
	 * @param index
	 */
	private void operateDisarment(final Device tempDevice, final int index) {
		// DEVICE_STATES[index] is the state sent for this action. The same index later picks the
		// success hint.
		OperateDeviceModel mOperateDeviceModel = new OperateDeviceModel(tempDevice, DEVICE_STATES[index]);
		showWaitDialog();
		mOperateDeviceModel.sendData(new HttpCallBack() {
			
			@Override
			public void handleResult(JSONObject responseJson) {
				if (null == responseJson) {
					newThreadShowToast(R.string.IDS_network_exception);
					return;
				}
				debugLog("OperateDeviceModel::", responseJson.toString());
				try {
					if(responseJson.get("errorCode").equals(BaseModel.SUCCESS)) {
						// For this device type, every entry in LApplication.mDeviceList with a
						// matching device id is updated, not only the first.
						if(tempDevice.getDeviceType() == Device.DISARMMENT){
							for(Device mDevice:LApplication.mDeviceList){
								if(mDevice.getDeviceId().equals(tempDevice.getDeviceId())){
									// The key state is stored as STUFF (30) plus the index, so
									// index 2 gives "32". Index 1 is the only one that marks the
									// device as not valid.
									mDevice.setKeyStat("" + (STUFF + index));
									if(index == 1){
										mDevice.setIfvalid("0");
									}else{
										mDevice.setIfvalid("1");
									}
								}
							}
						}else if(tempDevice.getDeviceType() == Device.CONTROL){
							// For a control device, the shared currentControlDevice is flipped:
							// "12" when its state parses to DISARMENT, "11" otherwise.
							// tempDevice's own state is left alone.
							if(DISARMENT == Integer.parseInt(currentControlDevice.getDevicestat())){
								currentControlDevice.setDevicestat("12");
							}else {
								currentControlDevice.setDevicestat("11");
							}
						}
						// The UI steps run through newThreadUpdateUI because this callback may not
						// be on the UI thread. The device list reload comes after the dialog
						// closes.
						newThreadUpdateUI(new CommonCallBack() {
							@Override
							public void handle() {
								dismissWaitDialog();
								showToast(SUCCESS_HINTS[index]);
								mDeviceListFragment.new GetDataTask().execute();
							}
						});
					} else{
						debugLog("OperateDeviceModel::", responseJson.toString());
						newThreadUpdateUI(new CommonCallBack() {
							@Override
							public void handle() {
								dismissWaitDialog();
								showToast(R.string.IDS_common_fail);
							}
						});
					}
				} catch (JSONException e) {
					e.printStackTrace();
					newThreadShowToast(R.string.IDS_common_fail);
				}
			}
		});
	}

	/**
	 * Polls the control's update state, counting sumCount down by one per recheck. Starting from
	 * 10, it sends 10 requests with 30,000 ms between them. When the count reaches 0 it reports
	 * failure, after about 300 s in all.
	 */
	public void checkControlState(final String deviceId, final int index, final int sumCount){
		if(sumCount <= 0){
			newThreadShowToast(R.string.IDS_common_fail);
			newThreadUpdateUI(new CommonCallBack() {
				@Override
				public void handle() {
					dismissWaitDialog();
				}
			});
			return;
		}
		ControlUpdateStateModel mControlUpdateStateModel = new ControlUpdateStateModel(deviceId);
		mControlUpdateStateModel.sendData(new HttpCallBack() {
			@Override
			public void handleResult(JSONObject responseJson) {
				if (null == responseJson) {
					newThreadShowToast(R.string.IDS_network_exception);
					return;
				}
				debugLog("checkControlState::", responseJson.toString());
				try {
					if (responseJson.get("errorCode").equals(BaseModel.SUCCESS)) {
						// The "msg" field is parsed again into its own JSON object, and its
						// "state" is compared with ControlUpdateStateModel.END.
						JSONObject response = HuaLvUtils.generateReturnJson(responseJson.get("msg").toString());
						if(response.getString("state").equals(ControlUpdateStateModel.END)){
							newThreadShowToast(MainActivity.SUCCESS_HINTS[index]);
							dismissWaitDialog();
							newThreadUpdateUI(new CommonCallBack() {
								@Override
								public void handle() {
									dismissWaitDialog();
								}
							});
						}else{
							// The recheck is posted to the application's handler rather than run
							// at once, with the count reduced by one.
							LApplication.getAppHandler().postDelayed(new Runnable() {
								@Override
								public void run() {
									checkControlState(deviceId, index, sumCount-1);
								}
							}, 30000);
						}
					} else {
						debugLog("checkControlState::", responseJson.toString());
						newThreadUpdateUI(new CommonCallBack() {
							@Override
							public void handle() {
								dismissWaitDialog();
								showToast(R.string.IDS_common_fail);
							}
						});
					}
				} catch (JSONException e) {
					e.printStackTrace();
					newThreadShowToast(R.string.IDS_common_fail);
					newThreadUpdateUI(new CommonCallBack() {
						@Override
						public void handle() {
							dismissWaitDialog();
						}
					});
				}catch (NullPointerException e){
					e.printStackTrace();
					newThreadShowToast(R.string.IDS_common_fail);
					newThreadUpdateUI(new CommonCallBack() {
						@Override
						public void handle() {
							dismissWaitDialog();
						}
					});
				}
			}
		});
	}

	public void operateDevice (final Device device, int action) {
		final int index;
		// Actions above STUFF carry STUFF as an offset and are reduced to a plain index; others
		// are used as they are. Example: STUFF + 2 becomes index 2, which picks MESSAGE_HINTS[2]
		// for the prompt.
		if(action > STUFF){
			index = action - STUFF;
		}else{
			index = action;
		}
		HuaLvAlertDialog mHuaLvAlertDialog = new HuaLvAlertDialog(this);
		mHuaLvAlertDialog.setMsg(getString(MESSAGE_HINTS[index]));
		mHuaLvAlertDialog.setTitle(getString(R.string.IDS_common_confirm));
		mHuaLvAlertDialog.setNegativeButton(getString(R.string.IDS_common_cancel), new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		mHuaLvAlertDialog.setPositiveButton(getString(R.string.IDS_common_ok), new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only a control device with index 4 or 5 goes through sendControlData. Every
				// other device and index goes through operateDisarment.
				if(device.getDeviceType() == Device.CONTROL && (index == 5 || index == 4)) {
					sendControlData(device.getDeviceId(), index);
				}else {
					operateDisarment(device, index);
				}

			}
		});
		mHuaLvAlertDialog.setCancelable(true);
		mHuaLvAlertDialog.show();
	}

	public interface DataChangeListener{
		void dataChange();
	}


	@Override
	public void onDeviceClicked(final Device device, final int action) {
		operateDevice(device, action);
	}
	
}
