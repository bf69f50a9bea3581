/*
 * Tests the device list screen OperateDeviceActivity against the local CloudServer and CameraCloud
 * classes, both reset before each test. A row is swiped left to show a modify item and a delete
 * item. Results are checked in the list and in what the server or EZOpenSDK now holds. The static
 * block points the app's server property at a local address, and setUp signs in the owner through
 * the user id, a session id and the SDK access token. Each test calls open() after any addCamera,
 * so the device list is already in LApplication.mDeviceList when the activity is built.
 */
package com.torbebex.tyisa;

import static com.torbebex.tyisa.AccountTest.await;
import static com.torbebex.tyisa.AccountTest.awaitToast;
import static com.torbebex.tyisa.AccountTest.idle;
import static com.torbebex.tyisa.AccountTest.tap;
import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.torbebex.tyisa.addDeivce.OperateDeviceActivity;
import com.torbebex.tyisa.components.SwipeMenuListView;
import com.torbebex.tyisa.model.AddCameraModel;
import com.torbebex.tyisa.model.Device;
import com.torbebex.tyisa.model.DeviceListModel;
import com.torbebex.tyisa.uitl.SharedPreferencesUtil;
import com.videogo.exception.BaseException;
import com.videogo.openapi.CameraCloud;
import com.videogo.openapi.EZOpenSDK;

import java.lang.reflect.Field;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.CloudServer;

/** See the devices, rename and delete them through the swipe menu (server and camera-cloud stand-ins). */
@RunWith(RobolectricTestRunner.class)
public class SeeDevicesTest {
	/**
	 * Device ids the server lists for the owner. MODIFY and DELETE are the menu item indexes that
	 * swipeAndTap aims at.
	 */
	static final String OWNER = "13800000001", CONTROL = "ZK20160001A3F5", KEY = "KF20160001B1", CAMERA = "C81234567",
			CAMERA_2 = "C81234568";
	static final int MODIFY = 0, DELETE = 1;

	static {
		// Set once for the class, before any setUp or test runs.
		System.setProperty("tyisa.server", "http://127.0.0.1:8088/ipc_ty/");
	}

	private OperateDeviceActivity activity;
	private SwipeMenuListView list;

	@Before
	public void setUp() throws Exception {
		CloudServer.reset();
		CameraCloud.reset();
		LApplication.setAppHandler(null);
		// Emptied here because open() appends to the shared list rather than replacing it.
		LApplication.mDeviceList.clear();
		SharedPreferencesUtil.setUserId(OWNER);
		LApplication.currentSessionID = "see-devices";
		EZOpenSDK.getInstance().setAccessToken("token-" + OWNER);
	}

	@Test
	public void renameThroughSwipeMenu() throws Exception {
		open();
		rename(KEY, "Κλειδί"); // letters whose codes have three hex digits
		awaitToast(R.string.IDS_common_success);
		// The new name must reach both the server record and the row's name view.
		assertEquals("Κλειδί", CloudServer.deviceField(KEY, "deviceName"));
		assertEquals("Κλειδί", ((TextView) row(KEY).findViewById(R.id.tv_name)).getText().toString());
	}

	@Test
	public void emptyNameIsRefused() throws Exception {
		open();
		rename(KEY, "");
		awaitToast(R.string.IDS_device_name_empty);
		// The server keeps the old name.
		assertEquals("Key fob A", CloudServer.deviceField(KEY, "deviceName"));
	}

	@Test
	public void cameraIsRenamedInTheCameraCloudToo() throws Exception {
		// The camera is both in the cloud account and on the server's list, so a rename must
		// update both.
		addCamera(true);
		open();
		rename(CAMERA, "Garden");
		awaitToast(R.string.IDS_common_success);
		assertEquals("Garden", EZOpenSDK.getInstance().getCameraInfo(CAMERA).getCameraName());
		assertEquals("Garden", CloudServer.deviceField(CAMERA, "deviceName"));
	}

	@Test
	public void deleteThroughSwipeMenu() throws Exception {
		open();
		int count = LApplication.mDeviceList.size();
		// Delete asks for confirmation. Afterwards the server record is gone and the adapter has
		// one row fewer.
		swipeAndTap(KEY, DELETE);
		confirmDelete();
		awaitToast(R.string.IDS_common_success);
		assertNull(CloudServer.deviceField(KEY, "deviceName"));
		assertEquals(count - 1, list.getAdapter().getCount());
		assertEquals(-1, indexOf(KEY));
	}

	@Test
	public void controlWithDevicesIsKept() throws Exception {
		open();
		// The control still has other devices, so delete is refused with a toast and no
		// confirmation dialog is shown.
		swipeAndTap(CONTROL, DELETE);
		awaitToast(R.string.IDS_delete_other_device_before_control);
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals("Living room control", CloudServer.deviceField(CONTROL, "deviceName"));
	}

	@Test
	public void cameraHeldByTheCloudIsDeletedThere() throws Exception {
		addCamera(true);
		open();
		swipeAndTap(CAMERA, DELETE);
		// Waits for the screen's camera look-up thread to store mEZCameraInfo before confirming.
		await(() -> field("mEZCameraInfo") != null);
		confirmDelete();
		awaitToast(R.string.IDS_common_success);
		assertNull(CloudServer.deviceField(CAMERA, "deviceName"));
		assertEquals(-1, indexOf(CAMERA));
		// The cloud must now report the camera as missing, with the SDK error code 120021.
		try {
			EZOpenSDK.getInstance().getCameraInfo(CAMERA);
			fail("the camera cloud still holds the camera");
		} catch (BaseException expected) {
			assertEquals(120021, expected.getErrorCode());
		}
	}

	@Test
	@Config(qualifiers = "h900dp") // room for every row
	public void aCameraWhoseLookUpIsUnfinishedIsNotDeletedAsTheOneLookedUpBefore() throws Exception {
		// CAMERA is looked up first and its dialog cancelled, which leaves its info in
		// mEZCameraInfo.
		addCamera(true);
		addCamera(CAMERA_2);
		open();
		swipeAndTap(CAMERA, DELETE);
		await(() -> field("mEZCameraInfo") != null);
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_neg));
		// Holding the CameraCloud class lock while CAMERA_2's delete is confirmed keeps its
		// look-up from finishing. The screen must therefore report that it could not get the
		// information rather than delete CAMERA using the earlier info.
		synchronized (CameraCloud.class) { // CAMERA_2's look-up cannot finish meanwhile
			swipeAndTap(CAMERA_2, DELETE);
			confirmDelete();
		}
		awaitToast(R.string.IDS_common_get_information_fail);
		// CAMERA stays in the cloud and on the server.
		assertEquals(CAMERA, EZOpenSDK.getInstance().getCameraInfo(CAMERA).getDeviceSerial());
		assertNotNull(CloudServer.deviceField(CAMERA, "deviceName"));
	}

	@Test
	public void cameraTheCloudDoesNotHoldIsDeletedOnTheServer() throws Exception {
		addCamera(false);
		open();
		swipeAndTap(CAMERA, DELETE);
		// Waits until the look-up sets isDeviceInEZ to false, meaning the cloud does not hold the
		// camera, before confirming.
		await(() -> Boolean.FALSE.equals(field("isDeviceInEZ")));
		confirmDelete();
		awaitToast(R.string.IDS_common_success);
		assertNull(CloudServer.deviceField(CAMERA, "deviceName"));
		assertEquals(-1, indexOf(CAMERA));
	}

	// ---------------------------------------------------------------- helpers

	/** Loads the owner's devices as the app does after logging in, then opens the screen. */
	private void open() throws Exception {
		JSONObject[] answer = new JSONObject[1];
		// A one-element array carries the answer out of the callback. Its msg field holds the
		// device array as a JSON string, which is parsed below.
		new DeviceListModel(OWNER).sendData(obj -> answer[0] = obj);
		await(() -> answer[0] != null);
		JSONArray devices = new JSONArray(answer[0].get("msg").toString());
		for (int i = 0; i < devices.length(); i++) {
			LApplication.mDeviceList.add(new Device(devices.getJSONObject(i)));
		}
		// setup() takes the activity through create, start and resume, with mDeviceList already
		// filled.
		activity = Robolectric.buildActivity(OperateDeviceActivity.class).setup().get();
		list = (SwipeMenuListView) activity.findViewById(R.id.listView);
		idle();
	}

	/** A camera on the server's list of the owner, and in the camera cloud's account too when inCloud. */
	private void addCamera(boolean inCloud) throws Exception {
		if (inCloud) {
			// The camera goes into the SDK account before it goes onto the server's list.
			EZOpenSDK.getInstance().addDevice(CAMERA, "ABCDEF");
		}
		addCamera(CAMERA);
	}

	/** A camera on the server's list of the owner only. */
	private void addCamera(String serial) throws Exception {
		JSONObject[] answer = new JSONObject[1];
		new AddCameraModel(OWNER, "ABCDEF", serial).sendData(obj -> answer[0] = obj);
		await(() -> answer[0] != null);
		// The add must be accepted before the test goes on.
		assertEquals("00000", answer[0].get("errorCode"));
	}

	private void rename(String deviceId, String name) {
		swipeAndTap(deviceId, MODIFY);
		// The rename dialog is the latest one shown, and its EditText is found by walking the
		// decor view.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		editText(dialog.getWindow().getDecorView()).setText(name);
		// Toasts are reset before the click, so a toast from an earlier step cannot be taken for
		// this one's.
		ShadowToast.reset();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	private void confirmDelete() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.IDS_main_delete_hint),
				((TextView) dialog.findViewById(R.id.txt_msg)).getText().toString());
		ShadowToast.reset();
		dialog.findViewById(R.id.btn_pos).performClick();
		idle();
		// The dialog must close once the delete is confirmed.
		assertFalse(dialog.isShowing());
	}

	/** Swipes the device's row to the left, then taps the menu item at index (each item is 90 dp wide). */
	private void swipeAndTap(String deviceId, int index) {
		View row = row(deviceId);
		// Touches at the row's vertical middle, 10 px in from the list's right edge. The finger
		// moves 200 px left in two moves and then lifts.
		float y = row.getTop() + row.getHeight() / 2f, x = list.getWidth() - 10;
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_MOVE, x - 50, y);
		touch(MotionEvent.ACTION_MOVE, x - 200, y);
		touch(MotionEvent.ACTION_UP, x - 200, y);
		float item = 90 * activity.getResources().getDisplayMetrics().density;
		// Item i is centred at width - (2 - i) * item + item / 2. Example at density 2 and a width
		// of 1080: item is 180, so MODIFY is tapped at 810 and DELETE at 990.
		float tapX = list.getWidth() - (2 - index) * item + item / 2;
		ShadowToast.reset();
		touch(MotionEvent.ACTION_DOWN, tapX, y);
		touch(MotionEvent.ACTION_UP, tapX, y);
		idle();
	}

	private void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are both now. The event goes straight to the list and is
		// recycled afterwards, since obtain takes it from a pool.
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		list.dispatchTouchEvent(event);
		event.recycle();
	}

	private int indexOf(String deviceId) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (((Device) list.getAdapter().getItem(i)).getDeviceId().equals(deviceId)) {
				return i;
			}
		}
		return -1;
	}

	private View row(String deviceId) {
		int position = indexOf(deviceId);
		assertTrue(deviceId + " not listed", position >= 0);
		// Child views exist only for visible rows, so the adapter position is shifted by the first
		// visible position.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private static EditText editText(View view) {
		// Depth-first search that returns the first EditText found, or null when the tree holds
		// none.
		if (view instanceof EditText) {
			return (EditText) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				EditText found = editText(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** A field the screen's camera look-up thread writes. */
	private Object field(String name) {
		try {
			// getDeclaredField reaches private fields. Reflection failures become AssertionErrors,
			// so the test fails without needing throws clauses.
			Field f = OperateDeviceActivity.class.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(activity);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
