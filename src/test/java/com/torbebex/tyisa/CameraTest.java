/*
 * Covers cameras once they are added: how the device tab draws and reacts to them, live view
 * capture and the picture list, playback listing and firmware upgrade, all against the stubbed
 * camera cloud. setUp aligns the cloud's token with the app server's through useServerToken, which
 * AddCameraTest also calls. addCamera registers a camera on the server and optionally in the
 * cloud, so a test can have a camera the server lists but the cloud does not know. Several checks
 * read the device tab's static camera-info cache by reflection and wait on background look-ups, so
 * the helpers poll with await and idle.
 */
package com.torbebex.tyisa;

import static com.torbebex.tyisa.AccountTest.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.torbebex.tyisa.fragment.DeviceListFragment;
import com.torbebex.tyisa.main.MainActivity;
import com.torbebex.tyisa.mine.PictureActivity;
import com.torbebex.tyisa.mine.SinglePictureActivity;
import com.torbebex.tyisa.model.AddCameraModel;
import com.torbebex.tyisa.model.Device;
import com.torbebex.tyisa.model.YSAccessTokenModel;
import com.torbebex.tyisa.uitl.SharedPreferencesUtil;
import com.torbebex.tyisa.videogo.remoteplayback.list.PlayBackListActivity;
import com.torbebex.tyisa.ys.camera.PlayActivity;
import com.torbebex.tyisa.ys.camera.UpgradeCameraActivity;
import com.videogo.openapi.CameraCloud;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZCameraInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Cameras on the device tab, live view and capture, captured pictures, playback, firmware upgrade. */
@RunWith(RobolectricTestRunner.class)
public class CameraTest {
	/**
	 * ONLINE and OFFLINE are added to the cloud too, and OFFLINE is then marked offline; NO_INFO
	 * is only on the server, so the cloud holds no info for it.
	 */
	static final String ONLINE = "C20000001", OFFLINE = "C20000002", NO_INFO = "C20000003";

	@Before
	public void setUp() throws Exception {
		reset();
		CameraCloud.reset();
		SharedPreferencesUtil.setUserId(OWNER);
		useServerToken();
	}

	/** The camera cloud account is the one of the token the server hands the user (as readToken sets it). */
	static void useServerToken() throws Exception {
		// A one-element array carries the reply out of the callback; msg is JSON text, parsed a
		// second time to reach accessToken.
		JSONObject[] answer = new JSONObject[1];
		new YSAccessTokenModel(OWNER).sendData(obj -> answer[0] = obj);
		await(() -> answer[0] != null);
		EZOpenSDK.getInstance().setAccessToken(new JSONObject(answer[0].get("msg").toString()).getString("accessToken"));
	}

	/** A camera on the owner's server list, and in the camera cloud's account when inCloud. */
	static void addCamera(String serial, boolean inCloud) throws Exception {
		if (inCloud) {
			// When inCloud is false the camera exists only on the server list, the case the device
			// tab reports as having no camera info.
			EZOpenSDK.getInstance().addDevice(serial, "ABCDEF");
		}
		JSONObject[] answer = new JSONObject[1];
		new AddCameraModel(OWNER, "ABCDEF", serial).sendData(obj -> answer[0] = obj);
		await(() -> answer[0] != null);
		// The server must answer errorCode "00000" for the add to count as done; anything else
		// fails the test before it starts.
		assertEquals("00000", answer[0].get("errorCode"));
	}

	@Test
	public void deviceTabDrawsOnlineStateAndTapsFollowTheCameraInfo() throws Exception {
		addCamera(ONLINE, true);
		addCamera(OFFLINE, true);
		CameraCloud.setOnline(OFFLINE, false);
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		GridView grid = ((PullToRefreshGridView) main.get().findViewById(R.id.pull_refresh_grid)).getRefreshableView();
		// Waits both for the grid to fill and for the background look-ups to cache info for the
		// two cloud cameras.
		await(() -> grid.getAdapter().getCount() > 0 && cameraInfos() == 2);
		synchronized (CameraCloud.class) { // no camera look-up can finish meanwhile
			// If the redraw emptied the cache, the count would drop below two, and nothing could
			// refill it before the assertion.
			comeBack(main, grid);
			assertEquals("the redraw kept the camera info it holds", 2, cameraInfos());
		}
		// Icons are read by the device's position in LApplication.mDeviceList, which the helpers
		// take as the grid position too.
		assertEquals(R.drawable.camera_disable, icon(grid, OFFLINE));
		assertEquals(R.drawable.camera_selector, icon(grid, ONLINE));
		// Tapping an offline camera only toasts.
		tapDevice(grid, OFFLINE);
		awaitToast(R.string.IDS_camera_offline);

		// NO_INFO joins the server list only; after the reload the cache still holds two entries,
		// so tapping it reports no camera.
		addCamera(NO_INFO, false);
		comeBack(main, grid);
		await(() -> cameraInfos() == 2);
		tapDevice(grid, NO_INFO);
		awaitToast(R.string.IDS_null_camera);

		// An online camera opens an action dialog; choosing play starts PlayActivity with the
		// cloud's camera info and, as the name, the serial.
		tapDevice(grid, ONLINE);
		tapText(ShadowDialog.getLatestDialog(), text(R.string.IDS_play_video));
		Intent play = awaitStarted(PlayActivity.class);
		assertEquals(ONLINE, ((EZCameraInfo) play.getSerializableExtra("com.videogo.EXTRA_CAMERA_INFO")).getDeviceSerial());
		assertEquals(ONLINE, play.getStringExtra("camera_name"));
	}

	@Test
	public void liveViewCapturesPicturesThatAreListedShownAndCleared() throws Exception {
		EZOpenSDK.getInstance().addDevice(ONLINE, "ABCDEF");
		// PlayActivity reads the camera info and the name from these extras; the title shows the
		// name given here.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayActivity.class)
				.putExtra("com.videogo.EXTRA_CAMERA_INFO", EZOpenSDK.getInstance().getCameraInfo(ONLINE))
				.putExtra("camera_name", "Garden");
		ActivityController<PlayActivity> controller = Robolectric.buildActivity(PlayActivity.class, intent).setup();
		PlayActivity p = controller.get();
		assertEquals("Garden", ((TextView) p.findViewById(R.id.title_textView)).getText().toString());
		View play = p.findViewById(R.id.realplay_play_btn);
		// The play button starts selected; one tap deselects it, and a capture while stopped fails
		// and stores no path.
		assertTrue(play.isSelected());
		tap(play);
		assertFalse(play.isSelected());
		tap(p, R.id.realplay_previously_btn);
		awaitToast(R.string.remoteplayback_capture_fail);
		assertEquals("", SharedPreferencesUtil.getPicturePaths());
		tap(play);
		tap(p, R.id.realplay_previously_btn);
		awaitToast(R.string.already_saved_to_volume);
		// A short pause between the two captures; two separate files are expected afterwards.
		Thread.sleep(5);
		tap(p, R.id.realplay_previously_btn);
		// Pausing the activity stops playback, which deselects the play button.
		controller.pause();
		assertFalse(play.isSelected());
		// Captured pictures are the files in PICTURE_DIR under the app's files dir.
		File[] pictures = new File(p.getFilesDir(), PlayActivity.PICTURE_DIR).listFiles();
		assertEquals(2, pictures.length);

		PictureActivity list = start(PictureActivity.class);
		ListView rows = (ListView) list.findViewById(R.id.event_list_view);
		assertEquals(2, rows.getAdapter().getCount());
		// The first row's path must appear in the stored path list, which keeps it JSON-escaped
		// with slashes as \/, hence the replace before the search.
		tapRow(list, R.id.event_list_view, 0);
		Intent single = awaitStarted(SinglePictureActivity.class);
		String newest = single.getStringExtra(SinglePictureActivity.PICTURE_PATH_TAG);
		assertTrue(SharedPreferencesUtil.getPicturePaths().lastIndexOf(newest.replace("/", "\\/")) > 0);
		assertNotNull(start(SinglePictureActivity.class, single).findViewById(R.id.pictureView).getBackground());

		// Clearing asks for confirmation, then empties the list, hides the button and deletes both
		// picture files.
		tap(list, R.id.rightbutton);
		confirm(R.string.IDS_clear_picture_tip);
		assertEquals(0, rows.getAdapter().getCount());
		assertEquals(View.INVISIBLE, list.findViewById(R.id.rightbutton).getVisibility());
		assertFalse(pictures[0].exists() || pictures[1].exists());
	}

	@Test
	public void playbackListsTheRecordingsOfTheDayAndPlaysOne() throws Exception {
		EZOpenSDK.getInstance().addDevice(ONLINE, "ABCDEF");
		Thread.sleep(20);
		// Today's query must yield at least one recording and hide the empty text; tapping one
		// shows a "start - end" time span.
		PlayBackListActivity today = start(PlayBackListActivity.class, playback(Calendar.getInstance()));
		ListView files = (ListView) today.findViewById(R.id.listView);
		assertTrue(files.getAdapter().getCount() >= 1);
		assertEquals(View.GONE, today.findViewById(R.id.noText).getVisibility());
		tapRow(today, R.id.listView, 0);
		assertTrue(((TextView) today.findViewById(R.id.time_text)).getText().toString().contains(" - "));

		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		// A query for yesterday returns no rows and shows the empty text instead.
		PlayBackListActivity before = start(PlayBackListActivity.class, playback(yesterday));
		assertEquals(0, ((ListView) before.findViewById(R.id.listView)).getAdapter().getCount());
		assertEquals(View.VISIBLE, before.findViewById(R.id.noText).getVisibility());
	}

	@Test
	public void upgradeRunsToSuccessAndAnUnknownSerialClosesTheScreen() throws Exception {
		EZOpenSDK.getInstance().addDevice(ONLINE, "ABCDEF");
		UpgradeCameraActivity u = start(UpgradeCameraActivity.class, upgrade(ONLINE));
		Button button = (Button) u.findViewById(R.id.ezupgrade_button);
		// Waits until the button is enabled; by then the version description must have been
		// filled.
		await(button::isEnabled);
		assertFalse(((TextView) u.findViewById(R.id.ezupgrade_text_version_desc)).getText().toString().isEmpty());
		tap(button);
		TextView progress = (TextView) u.findViewById(R.id.ezupgrade_progress_text);
		Set<String> shown = new HashSet<String>();
		// Polls for up to 30 s, idling the main looper so progress updates reach the view, and
		// collects each progress text seen; both the 40% and 80% texts must appear before the
		// button shows success.
		long end = System.currentTimeMillis() + 30000;
		while (!text(R.string.IDS_update_success).equals(button.getText().toString())) {
			assertTrue("upgrade did not finish", System.currentTimeMillis() < end);
			Thread.sleep(50);
			idle();
			shown.add(progress.getText().toString());
		}
		assertTrue(shown.toString(), shown.contains("升级进度: 40%") && shown.contains("升级进度: 80%"));

		// A serial the cloud does not know fails the version look-up: the screen toasts and
		// finishes.
		UpgradeCameraActivity unknown = start(UpgradeCameraActivity.class, upgrade("C29999999"));
		await(unknown::isFinishing);
		assertEquals("获取设备版本信息失败", ShadowToast.getTextOfLatestToast());
	}

	// ---------------------------------------------------------------- helpers

	private static Intent playback(Calendar day) {
		// The playback list reads the serial, channel 1 and the day as a Calendar from these
		// extras.
		return new Intent(RuntimeEnvironment.getApplication(), PlayBackListActivity.class)
				.putExtra("deviceSerial", ONLINE).putExtra("channelNo", 1).putExtra("queryDate", day);
	}

	private static Intent upgrade(String serial) {
		return new Intent(RuntimeEnvironment.getApplication(), UpgradeCameraActivity.class).putExtra("deviceSerial", serial);
	}

	/** Leaves the screen and comes back to it: the device tab loads the devices again and draws them. */
	private static void comeBack(ActivityController<MainActivity> main, GridView grid) {
		// Keeping the current first item and waiting for a different object there shows the
		// adapter was refilled, not just redrawn with the old data.
		Object drawn = grid.getAdapter().getItem(0);
		main.pause().resume();
		await(() -> grid.getAdapter().getItem(0) != drawn);
	}

	/**
	 * Position in the app-wide device list, or -1 when absent; callers use it as the grid
	 * position.
	 */
	private static int index(String serial) {
		List<Device> devices = LApplication.mDeviceList;
		for (int i = 0; i < devices.size(); i++) {
			if (devices.get(i).getDeviceId().equals(serial)) {
				return i;
			}
		}
		return -1;
	}

	private static int icon(GridView grid, String serial) {
		return (Integer) ((Map<?, ?>) grid.getAdapter().getItem(index(serial))).get("itemImage");
	}

	private static void tapDevice(GridView grid, String serial) {
		// Toasts are cleared first so awaitToast sees only what this tap shows; the click goes
		// straight to the grid, then the main looper is drained.
		ShadowToast.reset();
		int position = index(serial);
		grid.performItemClick(null, position, position);
		idle();
	}

	/** The camera info the device tab holds (a static cache its look-up threads fill). */
	private static int cameraInfos() {
		try {
			// The cache field is static, so it is read with a null target; a missing field fails
			// the test as an AssertionError.
			Field f = DeviceListFragment.class.getDeclaredField("mEZCameraInfoList");
			f.setAccessible(true);
			return ((List<?>) f.get(null)).size();
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private static void tapText(Dialog dialog, String label) {
		View button = find(dialog.getWindow().getDecorView(), label);
		assertNotNull(label + " not offered", button);
		tap(button);
	}

	/**
	 * Depth-first search of the view tree for the first Button whose text equals label; null when
	 * none matches.
	 */
	private static View find(View v, String label) {
		if (v instanceof Button && label.equals(((Button) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), label);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
