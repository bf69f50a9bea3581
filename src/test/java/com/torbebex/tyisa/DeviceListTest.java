/*
 * Tests the device tab for the seeded accounts: list order and icons, the lock area for arm and
 * disarm, control reset and update, key fob activate and shield, and refresh by a real pull
 * gesture. openDeviceTab logs in, which fills LApplication.mDeviceList, before MainActivity
 * starts; the helpers find grid rows by a device's index in that list. Changes made on the stub
 * CloudServer become visible after a pull, while actions chosen in the app are checked on the
 * server's fields. tearDown clears the control version property so an override does not leak into
 * later tests.
 */
package com.torbebex.tyisa;

import static com.torbebex.tyisa.AccountTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.torbebex.tyisa.main.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubs.server.CloudServer;

/** The device tab (seeded owner: a control, two key fobs, two door sensors), arm/disarm, control, keys. */
@RunWith(RobolectricTestRunner.class)
public class DeviceListTest {
	/**
	 * Seeded device ids; the second door sensor's id appears inline in one assertion.
	 */
	static final String CONTROL = "ZK20160001A3F5", KEY_A = "KF20160001B1", KEY_B = "KF20160002B2", BACK_DOOR = "DS20160001C1";

	/**
	 * Set by openDeviceTab; tests that never open the tab leave them null.
	 */
	MainActivity main;
	PullToRefreshGridView pull;
	GridView grid;

	@Before
	public void setUp() throws Exception {
		reset();
	}

	@After
	public void tearDown() {
		System.clearProperty("tyisa.controlVersion");
	}

	/** Logs in (which loads the devices, as the app does) and opens the device tab. */
	private void openDeviceTab(String phone, String password) {
		logIn(phone, password);
		main = start(MainActivity.class);
		pull = (PullToRefreshGridView) main.findViewById(R.id.pull_refresh_grid);
		grid = pull.getRefreshableView();
	}

	/**
	 * Each grid item is a map holding at least itemText and itemImage.
	 */
	private Map<?, ?> row(int i) {
		return (Map<?, ?>) grid.getAdapter().getItem(i);
	}

	private int icon(String deviceId) {
		return (Integer) row(index(deviceId)).get("itemImage");
	}

	private static int index(String deviceId) {
		for (int i = 0; i < LApplication.mDeviceList.size(); i++) {
			if (LApplication.mDeviceList.get(i).getDeviceId().equals(deviceId)) return i;
		}
		return -1;
	}

	private void tapDevice(String deviceId) {
		ShadowToast.reset();
		// The looper is drained before the row is located so pending list updates settle first;
		// the toast reset means later checks see only this tap's result.
		idle();
		int i = index(deviceId);
		grid.performItemClick(null, i, i);
		idle();
	}

	/** Taps the device, then the ActionSheet's button with this text. */
	private void chooseAction(String deviceId, int labelId) {
		tapDevice(deviceId);
		// Searches the latest dialog's view tree for the labelled button; the test fails if that
		// option is not offered.
		Button b = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text(labelId));
		assertNotNull(text(labelId) + " not offered", b);
		tap(b);
	}

	private static Button find(View v, String label) {
		if (v instanceof Button && label.equals(((Button) v).getText().toString())) return (Button) v;
		// The loop condition tests for ViewGroup on each pass, so non-group views skip it and fall
		// through to null.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			Button b = find(((ViewGroup) v).getChildAt(i), label);
			if (b != null) return b;
		}
		return null;
	}

	/** Drags the grid down by hand and lets go, as a user pulls to refresh. */
	private void pullDown() {
		// All events share one timestamp; at x 100 the pointer goes down at y 10, moves to 60, 70
		// and then 1500 in a long drag, and lifts there.
		long t = SystemClock.uptimeMillis();
		for (float[] e : new float[][] { { MotionEvent.ACTION_DOWN, 10 }, { MotionEvent.ACTION_MOVE, 60 },
				{ MotionEvent.ACTION_MOVE, 70 }, { MotionEvent.ACTION_MOVE, 1500 }, { MotionEvent.ACTION_UP, 1500 } }) {
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t, (int) e[0], 100, e[1], 0));
		}
		idle();
	}

	private void assertLock(int textId, int iconId) {
		// The label is awaited because the state arrives asynchronously; the icon is then checked
		// by the resource it was created from.
		await(() -> text(textId).equals(((TextView) main.findViewById(R.id.lock_text)).getText().toString()));
		assertEquals(iconId, shadowOf(main.findViewById(R.id.lock_image).getBackground()).getCreatedFromResId());
	}

	@Test
	public void deviceTabShowsSortedDevicesWithStateIconsAndReloadsOnPull() {
		openDeviceTab(OWNER, OWNER_PW);
		List<Object> names = new ArrayList<>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) names.add(row(i).get("itemText"));
		// The expected order puts the control first, then the two key fobs, then the two door
		// sensors.
		assertEquals(List.of("Living room control", "Key fob A", "Key fob B", "Back door", "Front door"), names);
		assertEquals(R.drawable.control_selector, icon(CONTROL));
		assertEquals(R.drawable.key_selector, icon(KEY_A));
		// KEY_B starts with the disabled key icon and BACK_DOOR with the low-battery icon, as
		// seeded.
		assertEquals(R.drawable.key_disable_selector, icon(KEY_B));
		assertEquals(R.drawable.door_electrocity_low_selector, icon(BACK_DOOR));
		assertEquals(R.drawable.door_selector, icon("DS20160002C2"));
		assertEquals("Li Ming", ((TextView) main.findViewById(R.id.location)).getText().toString());
		assertLock(R.string.IDS_unarm_status, R.drawable.disarm_icon);

		// With dianliangStat "1" the back door gets the normal door icon, and "Garden door" sorts
		// after "Front door", so it becomes row 4.
		CloudServer.setDeviceField(BACK_DOOR, "dianliangStat", "1");
		CloudServer.setDeviceField(BACK_DOOR, "deviceName", "Garden door");
		pullDown();
		await(() -> "Garden door".equals(row(4).get("itemText")));
		assertEquals(R.drawable.door_selector, icon(BACK_DOOR));
	}

	@Test
	public void aListAnsweredAfterTheScreenClosedStillReplacesTheDevices() {
		logIn(OWNER, OWNER_PW);
		// Emptying the list first makes the wait meaningful: only the late answer can bring it
		// back to five devices.
		LApplication.mDeviceList.clear();
		synchronized (CloudServer.start()) { // the server answers only once the screen is gone
			Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
		}
		await(() -> LApplication.mDeviceList.size() == 5);
	}

	@Test
	public void withoutAControlTheLockIsHiddenAndArmingAsksForOne() {
		openDeviceTab(MEMBER, "654321");
		// MEMBER has no devices: no rows, a hidden lock, and tapping the lock asks for a control.
		assertEquals(0, grid.getAdapter().getCount());
		assertEquals(View.INVISIBLE, main.findViewById(R.id.lock_image).getVisibility());
		tap(main, R.id.lock_layout);
		awaitToast(R.string.IDS_main_add_control_hint);
	}

	@Test
	public void armAndDisarmFlipTheControlStateAndTheLock() {
		openDeviceTab(OWNER, OWNER_PW);
		tap(main, R.id.lock_layout);
		confirm(R.string.IDS_main_armment_hint);
		// Arming sets the control's devicestat to "12", and disarming below sets it back to "11".
		awaitToast(R.string.IDS_main_armment_success);
		assertLock(R.string.IDS_arm_status, R.drawable.arm_icon);
		assertEquals("12", CloudServer.deviceField(CONTROL, "devicestat"));

		tap(main, R.id.lock_layout);
		confirm(R.string.IDS_main_disarmment_hint);
		awaitToast(R.string.IDS_main_disarmment_success);
		assertLock(R.string.IDS_unarm_status, R.drawable.disarm_icon);
		assertEquals("11", CloudServer.deviceField(CONTROL, "devicestat"));
	}

	@Test
	public void controlResetsAndUpdatesAfterPolling() {
		openDeviceTab(OWNER, OWNER_PW);
		chooseAction(CONTROL, R.string.IDS_main_reset);
		confirm(R.string.IDS_main_reset_control_hint);
		awaitToast(R.string.IDS_main_reset_control_success);
		// A confirmed reset adds one to the server's resets field.
		assertEquals("1", CloudServer.deviceField(CONTROL, "resets"));

		// With the property at 1.0, the update ends in the already-latest toast instead of
		// starting.
		System.setProperty("tyisa.controlVersion", "1.0");
		chooseAction(CONTROL, R.string.IDS_main_update);
		confirm(R.string.IDS_main_update_control_hint);
		awaitToast(R.string.IDS_already_latest_version);

		System.clearProperty("tyisa.controlVersion");
		chooseAction(CONTROL, R.string.IDS_main_update);
		confirm(R.string.IDS_main_update_control_hint);
		// the first poll answers "under way"; the next one, 30 s later, "done"
		await(() -> "1".equals(CloudServer.deviceField(CONTROL, "updatePolls")));
		// No toast after the first poll; each await pass advances the main looper by 30 s so the
		// next poll runs, until the success toast appears and the server shows version 2.0.
		assertNull(ShadowToast.getTextOfLatestToast());
		await(() -> {
			ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
			return text(R.string.IDS_main_update_control_success).equals(ShadowToast.getTextOfLatestToast());
		});
		assertEquals("2.0", CloudServer.deviceField(CONTROL, "version"));
	}

	@Test
	public void refusedUpdateFailsAndABrokenControlOffersNothing() {
		openDeviceTab(OWNER, OWNER_PW);
		CloudServer.reset(); // the server forgets the session: it no longer lets this phone see the control
		chooseAction(CONTROL, R.string.IDS_main_update);
		confirm(R.string.IDS_main_update_control_hint);
		awaitToast(R.string.IDS_common_fail);

		// ifvalid "1" marks the control broken; after a pull its icon turns disabled, and a tap
		// only toasts without opening a new dialog.
		CloudServer.setDeviceField(CONTROL, "ifvalid", "1");
		pullDown();
		await(() -> icon(CONTROL) == R.drawable.control_disable_selector);
		Dialog before = ShadowDialog.getLatestDialog();
		tapDevice(CONTROL);
		awaitToast(R.string.IDS_device_breakdown);
		assertSame(before, ShadowDialog.getLatestDialog());
	}

	@Test
	public void keyFobsActivateAndShieldWhileDoorTapsDoNothing() {
		openDeviceTab(OWNER, OWNER_PW);
		// Activating KEY_B sets keyStat "31" and ifvalid "0"; shielding KEY_A below sets "32" and
		// "1". Each icon changes once the list reloads.
		chooseAction(KEY_B, R.string.IDS_main_active);
		confirm(R.string.IDS_main_active_disarmment_hint);
		awaitToast(R.string.IDS_main_active_disarmment_success);
		await(() -> icon(KEY_B) == R.drawable.key_selector);
		assertEquals("31", CloudServer.deviceField(KEY_B, "keyStat"));
		assertEquals("0", CloudServer.deviceField(KEY_B, "ifvalid"));

		chooseAction(KEY_A, R.string.IDS_main_shield);
		confirm(R.string.IDS_main_shield_disarmment_hint);
		awaitToast(R.string.IDS_main_shield_disarmment_success);
		await(() -> icon(KEY_A) == R.drawable.key_disable_selector);
		assertEquals("32", CloudServer.deviceField(KEY_A, "keyStat"));
		assertEquals("1", CloudServer.deviceField(KEY_A, "ifvalid"));

		// Door sensors offer no actions: a tap opens no dialog and shows no toast.
		Dialog before = ShadowDialog.getLatestDialog();
		tapDevice(BACK_DOOR);
		assertSame(before, ShadowDialog.getLatestDialog());
		assertNull(ShadowToast.getTextOfLatestToast());
	}
}
