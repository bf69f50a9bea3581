/*
 * Shows the app-wide device list (LApplication.mDeviceList) as a pull-to-refresh grid and turns
 * taps into camera play or playback, or into operations handed to MainActivity. getDeviceList
 * fetches devices over HTTP and replaces the shared list on the main looper. dataChange then sorts
 * that list by type and name, refreshes cached camera info, rebuilds the adapter's item maps with
 * state-dependent icons, and updates the arm/disarm indicator. Camera details are fetched on
 * background threads into a static list, which icon selection and camera clicks read for online
 * status. A tap stores currentDevice and shows an ActionSheet, and onItemClick maps the chosen
 * position back to an action for that device type.
 */
package com.torbebex.tyisa.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.torbebex.tyisa.BaseActivity;
import com.torbebex.tyisa.HttpCallBack;
import com.torbebex.tyisa.LApplication;
import com.torbebex.tyisa.R;
import com.torbebex.tyisa.components.ActionSheet;
import com.torbebex.tyisa.main.MainActivity;
import com.torbebex.tyisa.model.BaseModel;
import com.torbebex.tyisa.model.Device;
import com.torbebex.tyisa.model.DeviceListModel;
import com.torbebex.tyisa.uitl.SharedPreferencesUtil;
import com.torbebex.tyisa.videogo.remoteplayback.list.PlayBackListActivity;
import com.torbebex.tyisa.ys.camera.PlayActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.util.DateTimeUtil;
import com.videogo.util.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 显示设备列表的Fragment
 */

@SuppressLint("ValidFragment")
// MainActivity.DataChangeListener is left out: MainActivity implements OperateDeviceListener of this class,
// and two classes naming each other's member types as supertypes is cyclic inheritance.
public class DeviceListFragment extends Fragment implements ActionSheet.MenuItemClickListener {
	/**
	 * Set only by the one-argument constructor; while it is null the grid's touch and item-click
	 * handlers do nothing.
	 */
	private MainActivity mMainActivity;
	/**
	 * Device last tapped in the grid; showActionSheet and onItemClick(int) both read it, so the
	 * menu items and the action chosen for a position refer to the same device.
	 */
	private Device currentDevice;
	/**
	 * Item maps that back simpleAdapter, keyed "itemText" and "itemImage". dataChange clears and
	 * refills this same list rather than replacing it, so the adapter stays bound to it.
	 */
	private List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
	private TextView lockText;
	private ImageView lockImage;
	private PullToRefreshGridView gridView;
	private SimpleAdapter simpleAdapter;
	/**
	 * Camera info matched by the last successful onCameraClick; openCameraPlay and
	 * openCameraPlayBack read it without checking, so they depend on that match.
	 */
	private EZCameraInfo mEZCameraInfo;
	/**
	 * Static, so cached camera info outlives this fragment and is shared by all instances. Entries
	 * are appended from the threads started in getCameraInfo while the main thread reads the list,
	 * so it is copied on each write.
	 */
	private static CopyOnWriteArrayList<EZCameraInfo> mEZCameraInfoList = new CopyOnWriteArrayList<EZCameraInfo>();

	/**
	 * Android re-creates fragments through a public no-argument constructor; an instance made this
	 * way has no mMainActivity.
	 */
	public DeviceListFragment() {

	}

	public DeviceListFragment(MainActivity activity) {
		mMainActivity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refetches the devices each time the fragment resumes, so the grid picks up server
		// changes after returning from other screens.
		getDeviceList();
	}

	/**
	 * Binds list to the grid_item layout, with itemText going to imageText and itemImage to
	 * imageView. If construction throws NullPointerException, simpleAdapter keeps its old value
	 * (null on the first call), and dataChange then stops before rebuilding the items.
	 */
	public void setAdapter() {
		try {
			simpleAdapter = new SimpleAdapter(getActivity(), list, R.layout.grid_item, new String[] { "itemText", "itemImage" },
					new int[] { R.id.imageText, R.id.imageView });
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

	}

	// 摄像头有变化时重新获取摄像头信息
	public void updateCameraInfo() {
		// The cache is cleared and every camera is requested again, not only the new one. Example:
		// cameras A and B with only A cached gives true, so the cache is cleared and both A and B
		// are fetched.
		if (isMoreCameraChange()) {
			mEZCameraInfoList.clear();
			for (Device mDevice : LApplication.mDeviceList) {
				if (Device.CAMERA == mDevice.getDeviceType()) {
					getCameraInfo(mDevice.getDeviceId());
				}
			}
		}

	}

	// 判断摄像头是否有更新
	public boolean isMoreCameraChange() {
		for (Device mDevice : LApplication.mDeviceList) {
			if (Device.CAMERA == mDevice.getDeviceType()) {
				boolean isExist = false;
				for (EZCameraInfo cameraInfo : mEZCameraInfoList) {
					if (mDevice.getDeviceId().equals(cameraInfo.getDeviceSerial())) {
						isExist = true;
						break;
					}
				}
				if (!isExist) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Each call runs on its own thread, so entries are appended in completion order, not device
	 * order. On BaseException nothing is added, so the next isMoreCameraChange reports a change
	 * and the next dataChange refetches all cameras.
	 */
	public void getCameraInfo(final String serialNo) {
		new Thread() {

			@Override
			public void run() {
				try {
					LogUtil.debugLog("getCameraInfo", "serialNo :" + serialNo);
					EZCameraInfo mEZCameraInfo = LApplication.getmEZOpenSDK().getCameraInfo(serialNo);
					mEZCameraInfoList.add(mEZCameraInfo);
					LogUtil.debugLog("getCameraInfo", "mEZCameraInfoList size :" + mEZCameraInfoList.size());
				} catch (BaseException e) {
					LogUtil.debugLog("getCameraInfo", "getCameraInfo fail :" + e.getErrorCode());
					e.printStackTrace();

				}
			}

		}.start();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fragment_devicelist, container, false);

		TextView locationBtn = (TextView) view.findViewById(R.id.location);
		if (locationBtn != null) {
			locationBtn.setText(SharedPreferencesUtil.getUserName());
		}
		LogUtil.debugLog("onCreateView xyz ",  SharedPreferencesUtil.getUserName());
		lockText = (TextView) view.findViewById(R.id.lock_text);
		lockImage = (ImageView) view.findViewById(R.id.lock_image);
		gridView = (PullToRefreshGridView) view.findViewById(R.id.pull_refresh_grid);
		// Returning false leaves the event unconsumed, so the grid still scrolls and handles pull
		// gestures after the menu is hidden.
		gridView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (mMainActivity != null) {
					mMainActivity.hideMenu(view);
				}
				return false;
			}
		});
		// The adapter must exist before dataChange, which returns early while simpleAdapter is
		// null; this first call fills the grid from whatever device list is already shared.
		setAdapter();
		gridView.setAdapter(simpleAdapter);
		dataChange();

		gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				Log.e("TAG", "onPullDownToRefresh");
				// Do work to refresh the list here.

				String label = DateUtils.formatDateTime(getActivity().getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

				// Both pull directions run GetDataTask, which asks for the device list, redraws
				// and then ends the refresh indicator.
				new GetDataTask().execute();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				// Do work to refresh the list here.
				Log.e("TAG", "onPullUpToRefresh");

				new GetDataTask().execute();
			}

		});

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int index, long id) {
				if (mMainActivity != null) {
					mMainActivity.hideMenu(v);
					// The grid position indexes LApplication.mDeviceList directly, because
					// dataChange builds exactly one item per device in that list's sorted order.
					Device device = LApplication.mDeviceList.get(index);
					currentDevice = device;

					// A camera goes through onCameraClick, which checks cached online status
					// first. Key fobs and controls show the menu directly, except an inactive
					// control, which gets a breakdown toast. Other types, such as door sensors,
					// get no menu.
					if (device.getDeviceType() == Device.CAMERA) {
						onCameraClick();
					} else if (device.getDeviceType() == Device.DISARMMENT || device.getDeviceType() == Device.CONTROL) {
						if(device.getDeviceType() == Device.CONTROL && Device.ISNOTACTIVE.equals(device.getIfvalid())){
							mMainActivity.showToast(R.string.IDS_device_breakdown);
						}else{
							showActionSheet();
						}
					}
				}
			}
		});

		return view;
	}

	/**
	 * Looks up cached info whose serial equals the device id. With no entry (not yet fetched, or
	 * the fetch failed) the null-camera toast is shown. Online status 1 opens the menu, and any
	 * other value shows the offline toast.
	 */
	private void onCameraClick() {
		mEZCameraInfo = null;
		for (EZCameraInfo camera : mEZCameraInfoList) {
			LogUtil.debugLog("onCameraClick ", camera.getCameraName());
			if (camera.getDeviceSerial().equals(currentDevice.getDeviceId())) {
				mEZCameraInfo = camera;
				break;
			}
		}
		if (mEZCameraInfo == null) {
			Toast.makeText(getActivity(), R.string.IDS_null_camera, Toast.LENGTH_LONG).show();
		} else {
			if (mEZCameraInfo.getOnlineStatus() == 1) {
				showActionSheet();
			} else {
				Toast.makeText(getActivity(), R.string.IDS_camera_offline, Toast.LENGTH_LONG).show();
				LogUtil.debugLog("onCameraClick ", "mEZCameraInfo.getOnlineStatus" + mEZCameraInfo.getOnlineStatus());
			}
		}
	}

	/**
	 * Passes the serial, channel, the current time as the query date, the camera id and the full
	 * info object; relies on mEZCameraInfo having been set by onCameraClick.
	 */
	private void openCameraPlayBack() {
		Intent intent = new Intent(getActivity(), PlayBackListActivity.class);

		intent.putExtra("deviceSerial", mEZCameraInfo.getDeviceSerial());
		intent.putExtra("channelNo", mEZCameraInfo.getChannelNo());
		intent.putExtra("queryDate", DateTimeUtil.getNow());
		intent.putExtra("com.vidego.CAMERAID", mEZCameraInfo.getCameraId());
		intent.putExtra("com.vidego.CAMERAINFO", mEZCameraInfo);
		intent.putExtra("com.videogo.EXTRA_NETWORK_TIP", "0");

		startActivity(intent);
	}

	private void openCameraPlay() {
		Intent intent = new Intent(getActivity(), PlayActivity.class);

		intent.putExtra("com.videogo.EXTRA_CAMERA_INFO", mEZCameraInfo);
		intent.putExtra("camera_name", currentDevice.getDeviceName());

		startActivity(intent);
	}

	/**
	 * Requests devices for the stored user id. Only a non-null response whose errorCode equals
	 * BaseModel.SUCCESS replaces the list; anything else is logged and the current devices stay
	 * shown.
	 */
	public void getDeviceList() {
		DeviceListModel mDeviceListModel = new DeviceListModel(SharedPreferencesUtil.getUserId());

		mDeviceListModel.sendData(new HttpCallBack() {

			@Override
			public void handleResult(JSONObject jsonResponse) {
				try {
					if (null != jsonResponse && jsonResponse.get("errorCode").equals(BaseModel.SUCCESS)) {
						// msg is re-parsed from its string form, so this works whether the field
						// holds a JSON array or a string containing one.
						JSONArray jsonArray = new JSONArray(jsonResponse.get("msg").toString());
						// If an element fails to parse, the previous devices stay shown.
						final List<Device> devices = new ArrayList<Device>();
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject deviceMessage = (JSONObject) jsonArray.get(i);
							devices.add(new Device(deviceMessage));
						}
						// The list is replaced and redrawn on the main looper, where dataChange reads
						// it, because this callback may run on another thread.
						Handler handler = new Handler(Looper.getMainLooper());
						handler.post(new Runnable() {

							@Override
							public void run() {
								LApplication.mDeviceList.clear();
								LApplication.mDeviceList.addAll(devices);
								dataChange();
							}
						});
					} else {
						LogUtil.debugLog("getDeviceList() ", "getDeviceList()  failed!");
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		});

	}

	@Override
	public void onStart() {
		super.onStart();
		// Redraws from the current shared list before the fetch started in onResume returns.
		dataChange();
	}

	/**
	 * Returns early while the indicator views are not yet created. After updating the indicator,
	 * it stops again if there is no adapter, so it is safe to call before onCreateView.
	 */
	public void dataChange() {
		if(lockText == null || lockImage == null){
			return;
		}
		// 更新设备列表视图
		if (LApplication.getCurrentControl() == null) {
			lockText.setVisibility(View.INVISIBLE);
			lockImage.setVisibility(View.INVISIBLE);
		} else if (isAdded()) {
			/**
			 * devicestat 12:布防
			 */
			if (BaseActivity.ARMMEENT == Integer.parseInt(LApplication.getCurrentControl().getDevicestat())) {
				lockImage.setBackground(getResources().getDrawable(R.drawable.arm_icon));
				lockText.setText(R.string.IDS_arm_status);
			} else {
				lockImage.setBackground(getResources().getDrawable(R.drawable.disarm_icon));
				lockText.setText(R.string.IDS_unarm_status);
			}
		}
		if (simpleAdapter == null) {
			return;
		}
		list.clear();
		// Orders devices by numeric type first, then by name. Example: type 1 "Z" sorts before
		// type 2 "A", and two type-2 devices "B" and "A" sort as "A", "B".
		Comparator<Device> comparator = new Comparator<Device>() {
			public int compare(Device s1, Device s2) {
				if(s1.getDeviceType() != s2.getDeviceType()){
					return s1.getDeviceType() - s2.getDeviceType();
				}else{
					return s1.getDeviceName().compareTo(s2.getDeviceName());
				}
			}
		};
		// Sorting changes the shared list in place, which keeps grid positions equal to
		// mDeviceList indices for the click handler.
		Collections.sort(LApplication.mDeviceList, comparator);
		// Camera fetches are asynchronous, so a newly seen camera is drawn with isCameraOnLine's
		// default (online) until a later dataChange runs.
		updateCameraInfo();
		for (Device mDevice : LApplication.mDeviceList) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("itemText", mDevice.getDeviceName());
			// Stays 0 for an unrecognised device type, which is only logged.
			int drawableId = 0;
			// 1:主机 2:camera 3:钥匙扣 4:门磁
			if (Device.CONTROL == mDevice.getDeviceType()) {
				if(Device.ISNOTACTIVE.equals(mDevice.getIfvalid())){
					drawableId = R.drawable.control_disable_selector;
				}else{
					drawableId = R.drawable.control_selector;
				}
			} else if (Device.DOORSENROR == mDevice.getDeviceType()) {
				if(Device.ISNOTACTIVE.equals(mDevice.getIfvalid())){
					drawableId = R.drawable.door_disable_selector;
				}else if(Device.LOW_BATTERY.equals(mDevice.getBatteryState())){
					drawableId = R.drawable.door_electrocity_low_selector;
				}else{
					drawableId = R.drawable.door_selector;
				}
			} else if (Device.DISARMMENT == mDevice.getDeviceType()) {
				if(Device.ISNOTACTIVE.equals(mDevice.getIfvalid())){
					drawableId = R.drawable.key_disable_selector;
				}else if(Device.LOW_BATTERY.equals(mDevice.getBatteryState())){
					drawableId = R.drawable.key_electrocity_low_selector;
				}else{
					drawableId = R.drawable.key_selector;
				}
			} else if (Device.CAMERA == mDevice.getDeviceType()) {
				if (isCameraOnLine(mDevice.getDeviceId())) {
					drawableId = R.drawable.camera_selector;
				} else {
					drawableId = R.drawable.camera_disable;
				}
			} else {
				LogUtil.debugLog("drawableId", "exception");
			}
			map.put("itemImage", drawableId);

			list.add(map);
		}
		// The list was rebuilt in place, so a single notify makes the grid redraw every item.
		simpleAdapter.notifyDataSetChanged();

	}

	// 查看摄像头是否在线
	private boolean isCameraOnLine(String deviceId) {
		boolean result = true;
		for (EZCameraInfo camera : mEZCameraInfoList) {
			if (camera.getDeviceSerial().equals(deviceId)) {
				LogUtil.debugLog("onCameraClick ", camera.getCameraName());
				if (camera.getOnlineStatus() != 1) {
					result = false;
				}
				break;
			}
		}
		return result;
	}

	/**
	 * onPostExecute runs on the main thread after getDeviceList has returned. It redraws from the
	 * current shared list and stops the pull indicator; the runnable posted by getDeviceList's
	 * callback redraws again when it runs.
	 */
	public class GetDataTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			getDeviceList();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Call onRefreshComplete when the list has been refreshed.
			dataChange();
			gridView.onRefreshComplete();
		}
	}
	/**
	 * Menu item order is fixed here, and onItemClick relies on it. A control gets reset then
	 * update; a key fob gets activate if ifvalid equals ISNOTACTIVE, otherwise shield; a camera
	 * gets play then playback. The theme is set on the activity before the sheet is built from it.
	 */
	private void showActionSheet() {
		getActivity().setTheme(R.style.ActionSheetStyleIOS7);
		ActionSheet menuView = new ActionSheet(getActivity());
		menuView.setCancelButtonTitle(getStr(R.string.IDS_common_cancel));
		LogUtil.debugLog("showActionSheet", currentDevice.getDeviceName());
		if(currentDevice.getDeviceType() == Device.CONTROL){
			menuView.addItems(getStr(R.string.IDS_main_reset), getStr(R.string.IDS_main_update));
		}else if(currentDevice.getDeviceType() == Device.DISARMMENT){
			if(currentDevice.getIfvalid().equals(Device.ISNOTACTIVE)){
				menuView.addItems(getStr(R.string.IDS_main_active));
			}else{
				menuView.addItems(getStr(R.string.IDS_main_shield));
			}
		}else if(currentDevice.getDeviceType() == Device.CAMERA){
			menuView.addItems(getStr(R.string.IDS_play_video), getStr(R.string.IDS_play_back_video));
		}else{
			LogUtil.debugLog("showActionSheet", "deviceType exception");
		}

		menuView.setItemClickListener(this);
		menuView.setCancelableOnTouchMenuOutside(true);
		menuView.showMenu();
	}
	private String getStr(int strId){
		return getActivity().getString(strId);
	}

	@Override
	public void onItemClick(int itemPosition) {
		OperateDeviceListener mOperateDeviceListener = mMainActivity;
		LogUtil.debugLog("onItemClick", "itemPosition:" + itemPosition);
		if (currentDevice.getDeviceType() == Device.CONTROL) {
			// For a control, position 0 is the reset item and sends RESET; position 1 is update
			// and sends UPDATE.
			if (itemPosition == 0) {
				mOperateDeviceListener.onDeviceClicked(currentDevice, BaseActivity.RESET);
			} else if (itemPosition == 1) {
				mOperateDeviceListener.onDeviceClicked(currentDevice, BaseActivity.UPDATE);
			}
		} else if (currentDevice.getDeviceType() == Device.CAMERA) {
			if (itemPosition == 0) {
				openCameraPlay();
			} else if (itemPosition == 1) {
				openCameraPlayBack();
			}
		} else if (currentDevice.getDeviceType() == Device.DISARMMENT) {
			if (itemPosition == 0) {
				// For a key fob, ifvalid "1" showed the activate item (ACTIVE); otherwise the shield
				// item (SHIED).
				if(currentDevice.getIfvalid().equals(Device.ISNOTACTIVE)){
					mOperateDeviceListener.onDeviceClicked(currentDevice, BaseActivity.ACTIVE);
				}else{
					// Changes the shared Device object itself, so the new devicestat is visible to
					// anything holding it until the list is refetched.
					currentDevice.setDevicestat("32");
					mOperateDeviceListener.onDeviceClicked(currentDevice, BaseActivity.SHIED);
				}
			}
		}
	}
	/**
	 * Receives the device and one of BaseActivity's operation codes RESET, UPDATE, ACTIVE or
	 * SHIED; onItemClick uses mMainActivity as the listener.
	 */
	public interface OperateDeviceListener {
		void onDeviceClicked(Device device, int operationType);
	}
}
