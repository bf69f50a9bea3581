/*
 * Exercises adding devices other than cameras. The add screen hands off to the device chooser,
 * which shows different rows for scan and manual entry and routes to the control, key or door
 * screens. onWifi installs a connected Wi-Fi network and SSID in the shadow connectivity and Wi-Fi
 * managers, which the control screen reads when it opens. Each test starts from reset() and then
 * logs in as needed, since the logged-in account decides whether the chooser accepts a control and
 * who ends up owning the stub server's control host.
 */
package com.torbebex.tyisa;

import static com.torbebex.tyisa.AccountTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.torbebex.tyisa.addDeivce.AddCommonDeviceActivity;
import com.torbebex.tyisa.addDeivce.AddControlActivity;
import com.torbebex.tyisa.addDeivce.AddDeviceActivity;
import com.torbebex.tyisa.addDeivce.OperateDeviceActivity;
import com.torbebex.tyisa.addDeivce.SelectDeviceActivity;
import com.torbebex.tyisa.main.MainActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import stubs.server.CloudServer;

/** Adding devices other than cameras: choosing what to add, the control host over Wi-Fi, the key fob and door sensor hints. */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceTest {
	/**
	 * Device id the binding tests expect to be registered after a successful Wi-Fi match; its
	 * owner field tells which account claimed it.
	 */
	static final String HOST = "ZK20160002D4E6";

	@Before
	public void setUp() throws Exception {
		reset();
	}

	private static String textOf(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Taps a row on the add screen and starts the chooser with the exact intent that tap produced,
	 * so the chooser sees whatever the tap put into it.
	 */
	private static SelectDeviceActivity select(Activity add, int rowId) {
		tap(add, rowId);
		return start(SelectDeviceActivity.class, shadowOf(add).getNextStartedActivity());
	}

	/** The phone is on the Wi-Fi network with this name. */
	private static void onWifi(String ssid) {
		Context app = RuntimeEnvironment.getApplication();
		// A Wi-Fi type network in CONNECTED state is made the active one; without it the control
		// screen takes the off-Wi-Fi path tested in offWifiTheControlScreenAsksForWifi.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
						NetworkInfo.State.CONNECTED));
		WifiInfo info = ShadowWifiInfo.newInstance();
		// The screen is expected to show the bare name, as
		// controlJoinsWifiAndBindsToTheFirstAccountOnly asserts with "HomeNet".
		shadowOf(info).setSSID(ssid); // Android hands it back in quotes
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
	}

	@Test
	public void addDeviceOpensScanOrManualChoiceAndTheDeviceList() {
		AddDeviceActivity a = start(AddDeviceActivity.class);
		// The right button reads as the "see" text and opens the operate-device screen.
		assertEquals(text(R.string.IDS_common_see), textOf(a, R.id.rightbutton));
		tap(a, R.id.rightbutton);
		assertEquals(OperateDeviceActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		// The scan entry hides the key, door and both divider rows and leaves only the camera.
		SelectDeviceActivity scan = select(a, R.id.adddevicescan);
		for (int id : new int[] { R.id.disarmment, R.id.doorsensor, R.id.disarmmentLine, R.id.cameraLine }) {
			assertEquals(View.GONE, scan.findViewById(id).getVisibility());
		}
		assertEquals(View.VISIBLE, scan.findViewById(R.id.camera).getVisibility());

		SelectDeviceActivity manual = select(a, R.id.adddevicemannual);
		assertEquals(View.VISIBLE, manual.findViewById(R.id.doorsensor).getVisibility());
		// No login has happened in this test, so there is no control, and picking a key fob only
		// hints to add a control first.
		tap(manual, R.id.disarmment);
		awaitToast(R.string.IDS_main_add_control_hint);
		tap(manual, R.id.control);
		assertEquals(AddControlActivity.class.getName(), shadowOf(manual).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void withAControlASecondIsRefusedAndKeysAndDoorsShowHowToPair() {
		// The owner already has a control, so the control row refuses a second one, while the key
		// and door rows open the common add screen with their own title, hint and picture.
		logIn(OWNER, OWNER_PW);
		SelectDeviceActivity manual = select(start(AddDeviceActivity.class), R.id.adddevicemannual);
		tap(manual, R.id.control);
		awaitToast(R.string.IDS_main_already_add_control_hint);

		tap(manual, R.id.disarmment);
		AddCommonDeviceActivity key = start(AddCommonDeviceActivity.class, shadowOf(manual).getNextStartedActivity());
		assertEquals(text(R.string.IDS_add_key), textOf(key, R.id.title_textView));
		assertEquals(text(R.string.IDS_add_key_hint), textOf(key, R.id.add_hint));
		// The picture is checked by the drawable resource it was created from.
		assertEquals(R.drawable.key_add, shadowOf(key.findViewById(R.id.add_pic).getBackground()).getCreatedFromResId());

		tap(manual, R.id.doorsensor);
		AddCommonDeviceActivity door = start(AddCommonDeviceActivity.class, shadowOf(manual).getNextStartedActivity());
		assertEquals(text(R.string.IDS_add_door), textOf(door, R.id.title_textView));
		assertEquals(text(R.string.IDS_add_door_hint), textOf(door, R.id.add_hint));
	}

	@Test
	public void offWifiTheControlScreenAsksForWifi() {
		AddControlActivity a = start(AddControlActivity.class);
		// Without a Wi-Fi network set up, the SSID field shows the unknown text and a dialog asks
		// to turn Wi-Fi on; its negative button opens system settings.
		assertEquals(text(R.string.unknow_ssid), textOf(a, R.id.wifiSSid));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		assertEquals(text(R.string.please_open_wifi_network), shadowOf(d).getMessage().toString());
		tap(d.getButton(DialogInterface.BUTTON_NEGATIVE));
		assertEquals(Settings.ACTION_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
	}

	@Test
	public void controlJoinsWifiAndBindsToTheFirstAccountOnly() {
		onWifi("HomeNet");
		// MEMBER has no control yet, so a match can bind one to this account.
		logIn(MEMBER, "654321");
		AddControlActivity a = start(AddControlActivity.class);
		assertEquals("HomeNet", textOf(a, R.id.wifiSSid));
		// Validation runs in order: an empty SSID is reported before the password is checked, and
		// an empty password before any search.
		type(a, R.id.wifiSSid, "");
		tap(a, R.id.search_btn);
		awaitToast(R.string.IDS_empty_ssid);
		type(a, R.id.wifiSSid, "HomeNet");
		tap(a, R.id.search_btn);
		awaitToast(R.string.IDS_empty_password);

		type(a, R.id.WifiPassword, "wifi-secret");
		tap(a, R.id.search_btn);
		// A successful match toasts, returns to the main screen, makes HOST the current control
		// and records MEMBER as its owner on the stub server.
		awaitToast(R.string.IDS_main_add_control_success);
		awaitStarted(MainActivity.class);
		assertEquals(HOST, LApplication.getCurrentControl().getDeviceId());
		assertEquals(MEMBER, CloudServer.deviceField(HOST, "owner"));

		// A second account on the same Wi-Fi finds the same host already owned; it is refused and
		// the owner stays MEMBER.
		CloudServer.addUser("13800000003", "abc123");
		logIn("13800000003", "abc123");
		a = start(AddControlActivity.class);
		type(a, R.id.WifiPassword, "wifi-secret");
		tap(a, R.id.search_btn);
		awaitToast(R.string.scan_device_add_by_others);
		assertEquals(MEMBER, CloudServer.deviceField(HOST, "owner"));
	}

	@Test
	public void matchingThatFindsNoControlStopsAtTheTimeout() throws Exception {
		onWifi("HomeNet");
		logIn(MEMBER, "654321");
		// With the host offline the search cannot succeed, so only the timeout ends it.
		CloudServer.setControlHostOnline(false);
		AddControlActivity a = start(AddControlActivity.class);
		type(a, R.id.WifiPassword, "wifi-secret");
		tap(a, R.id.search_btn);
		assertTrue(a.isDialogShowing());
		// Advancing the main looper by exactly OVERTIME fires the timeout: the failure toast
		// appears and the progress dialog closes.
		ShadowLooper.idleMainLooper(AddControlActivity.OVERTIME, TimeUnit.MILLISECONDS);
		awaitToast(R.string.IDS_main_add_device_match_net_fail);
		assertFalse(a.isDialogShowing());

		CloudServer.setControlHostOnline(true); // a search still running would find it now
		// The sleeps and idle give any search still running time to find the now-online host and
		// post its result; an owner that stays null shows the timeout stopped the search rather
		// than only hiding it.
		Thread.sleep(600);
		idle();
		Thread.sleep(300);
		assertNull(CloudServer.deviceField(HOST, "owner"));
	}
}
