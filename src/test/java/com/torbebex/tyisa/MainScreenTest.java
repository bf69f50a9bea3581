/*
 * Drives the main screen and the screens it leads to under Robolectric, using the helpers
 * statically imported from AccountTest to start activities, tap views, answer dialogs and wait for
 * toasts or started activities. Each test begins with the shared reset in setUp. tearDown clears
 * the two system properties that the update tests set, so a version code or URL left by one test
 * cannot reach another. Most tests seed preferences through SharedPreferencesUtil, start an
 * activity and interact with it. They then check both the views and what the preferences now hold.
 */
package com.torbebex.tyisa;

import static com.torbebex.tyisa.AccountTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.torbebex.tyisa.components.HualvViewPager;
import com.torbebex.tyisa.components.LeftSlidingLayout;
import com.torbebex.tyisa.main.EventMessageActivity;
import com.torbebex.tyisa.main.MainActivity;
import com.torbebex.tyisa.mine.ShareDevicesActivity;
import com.torbebex.tyisa.mine.StoreActivity;
import com.torbebex.tyisa.mine.WarnSettingActivity;
import com.torbebex.tyisa.model.EventModel;
import com.torbebex.tyisa.slidemenu.AboutActivity;
import com.torbebex.tyisa.slidemenu.AppUpdateActivity;
import com.torbebex.tyisa.slidemenu.ClearCacheActivity;
import com.torbebex.tyisa.slidemenu.FeedBackActivity;
import com.torbebex.tyisa.uitl.SharedPreferencesUtil;

import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The main screen without push alarms: tabs, side menu, about, feedback, app update, events, modes, storage, sharing. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	@Before
	public void setUp() throws Exception {
		// The shared reset runs before every test, so each test seeds only the preferences it
		// depends on.
		reset();
	}

	@After
	public void tearDown() {
		// Both properties are set by the update tests and are read when an update check runs, so
		// they must not outlive the test that set them.
		System.clearProperty("tyisa.appVersionCode");
		System.clearProperty("tyisa.appUrl");
	}

	/**
	 * Resolves a colour resource to its int value so it can be compared with a Button's current
	 * text colour.
	 */
	private static int color(int id) {
		return RuntimeEnvironment.getApplication().getResources().getColor(id);
	}

	/** The tab page (child of the pager) that holds this view. */
	private static View page(View v) {
		// Walks up the parents until the direct parent is the pager, so the result is the whole
		// tab page that holds the view. The view must lie inside the pager, because the loop has
		// no other way to stop.
		while (!(v.getParent() instanceof HualvViewPager)) {
			v = (View) v.getParent();
		}
		return v;
	}

	@Test
	public void tabsShowTheirPagesAndBackAsksBeforeQuitting() {
		MainActivity m = start(MainActivity.class);
		// Tab order matches the pager's item indexes, so tapping tabs[i] must leave the pager on
		// item i.
		int[] tabs = { R.id.deviceListBtn, R.id.situationalBtn, R.id.familyBtn, R.id.myBtn };
		HualvViewPager pager = (HualvViewPager) m.findViewById(R.id.viewpager);
		for (int i = 0; i < tabs.length; i++) {
			tap(m, tabs[i]);
			assertEquals(i, pager.getCurrentItem());
			for (int j = 0; j < tabs.length; j++) {
				// After each tap, only the selected tab is light blue and the other three are
				// light gray.
				assertEquals(color(i == j ? R.color.lightblue : R.color.lightgray),
						((Button) m.findViewById(tabs[j])).getCurrentTextColor());
			}
		}
		// Back is sent straight to onKeyDown. The activity must not finish until the quit
		// confirmation is accepted.
		m.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(m.isFinishing());
		confirm(R.string.IDS_quit_confirm_message);
		assertTrue(m.isFinishing());
	}

	@Test
	public void sideMenuOpensAboutFeedbackUpdateAndClear() {
		MainActivity m = start(MainActivity.class);
		LeftSlidingLayout menu = (LeftSlidingLayout) m.findViewById(R.id.slidingLayout);
		// showLeftMenu toggles the menu: the first call opens it and the second closes it. Each
		// await lets the slide finish before the next step.
		m.showLeftMenu(null);
		await(menu::isLeftLayoutVisible);
		m.showLeftMenu(null);
		await(() -> !menu.isLeftLayoutVisible());
		// rows[i] opens screens[i], so the two arrays must stay in the same order.
		int[] rows = { R.id.aboutusmenu, R.id.feedbackmenu, R.id.appupdatemenu, R.id.clearmenu };
		Class<?>[] screens = { AboutActivity.class, FeedBackActivity.class, AppUpdateActivity.class, ClearCacheActivity.class };
		for (int i = 0; i < rows.length; i++) {
			tap(m, rows[i]);
			awaitStarted(screens[i]);
		}

		AboutActivity about = start(AboutActivity.class);
		assertEquals("1.0", ((TextView) about.findViewById(R.id.version)).getText().toString());

		FeedBackActivity feedback = start(FeedBackActivity.class);
		// Submitting feedback reports success with a toast and then finishes the screen.
		tap(feedback, R.id.rightbutton);
		awaitToast(R.string.IDS_common_commit_success);
		assertTrue(feedback.isFinishing());
	}

	@Test
	public void appUpdateTellsLatestFailedOrOffersTheNewerDownload() {
		AppUpdateActivity a = start(AppUpdateActivity.class);
		assertEquals("1.0", ((TextView) a.findViewById(R.id.versionNumber)).getText().toString());
		// No tyisa.appVersionCode is set yet, and the check is expected to answer that this is the
		// latest version.
		tap(a, R.id.version_newest);
		awaitToast(R.string.IDS_latest_version);

		// A version code that does not parse must be reported as a failure to get update
		// information, not as the latest version.
		System.setProperty("tyisa.appVersionCode", "not-a-number");
		tap(a, R.id.version_newest);
		awaitToast(R.string.IDS_fail_get_update_info);

		String url = "http://127.0.0.1:8088/ipc_ty/app/tyisa-2.0.apk";
		// Version code 2 is newer than the shown 1.0, so a hint dialog appears. Confirming it must
		// start an ACTION_VIEW intent for the URL.
		System.setProperty("tyisa.appVersionCode", "2");
		System.setProperty("tyisa.appUrl", url);
		tap(a, R.id.version_newest);
		confirm(R.string.IDS_update_hint);
		Intent[] view = new Intent[1];
		// Polls the started activities until one with ACTION_VIEW appears, passing over any
		// others. The one-element array carries that intent out of the lambda.
		await(() -> (view[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
				&& Intent.ACTION_VIEW.equals(view[0].getAction()));
		assertEquals(url, view[0].getDataString());
	}

	@Test
	public void mainScreenChecksForUpdatesByItselfOnceTheIntervalPassed() {
		System.setProperty("tyisa.appVersionCode", "2");
		// A last hint time of 0 means the interval has passed, so starting MainActivity alone must
		// run the check and show the dialog.
		SharedPreferencesUtil.setLastUpdateHintTime(0);
		start(MainActivity.class);
		await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		// The check stores when it hinted, which moves the stored time above 0.
		assertTrue(SharedPreferencesUtil.getLastUpdateHintTime() > 0);
	}

	@Test
	public void eventMessagesListNewestFirstAndClear() {
		logIn(OWNER, OWNER_PW);
		// Events are stored oldest first, with an EventModel prefix in front of each model's
		// string form. The list must show them newest first.
		SharedPreferencesUtil.appendMessage("EventModel" + new EventModel("2024-05-01 10:00", "DS20160001C1", "4", "1"));
		SharedPreferencesUtil.appendMessage("EventModel" + new EventModel("2024-05-01 11:00", "KF20160001B1", "3", "2"));
		// The message extra makes MainActivity go on to the event list, as a start from a push
		// would.
		Intent push = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("message", "1");
		start(MainActivity.class, push);
		awaitStarted(EventMessageActivity.class);

		EventMessageActivity e = start(EventMessageActivity.class);
		ListView list = (ListView) e.findViewById(R.id.event_list_view);
		assertEquals(2, list.getAdapter().getCount());
		// Each row is a HashMap keyed by event_time, event_device_name, event_device_type and
		// event_type. The values carry a label in front of them, hence the endsWith checks.
		HashMap<?, ?> newest = (HashMap<?, ?>) list.getAdapter().getItem(0), older = (HashMap<?, ?>) list.getAdapter().getItem(1);
		assertEquals("2024-05-01 11:00", newest.get("event_time"));
		assertTrue(((String) newest.get("event_device_name")).endsWith("Key fob A"));
		assertTrue(((String) newest.get("event_type")).endsWith(text(R.string.IDS_common_add_device)));
		assertTrue(((String) older.get("event_device_name")).endsWith("Back door"));
		assertTrue(((String) older.get("event_device_type")).endsWith(text(R.string.IDS_common_door)));
		assertTrue(((String) older.get("event_type")).endsWith(text(R.string.IDS_common_warn)));
		// Building the view for row 1 checks that the adapter puts the name into the row's text
		// with its label.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("Device name: Back door", ((TextView) row.findViewById(R.id.event_device_name)).getText().toString());

		// Clearing asks first. After confirming, the adapter and the stored messages are both
		// empty and the clear button is hidden.
		tap(e, R.id.rightbutton);
		confirm(R.string.IDS_clear_message_tip);
		assertEquals(0, list.getAdapter().getCount());
		assertEquals("", SharedPreferencesUtil.getMessage());
		assertEquals(View.INVISIBLE, e.findViewById(R.id.rightbutton).getVisibility());
	}

	@Test
	public void alarmModeMarksTheStoredOneAndStoresTheChoice() {
		SharedPreferencesUtil.setWarnType(SharedPreferencesUtil.BEEP_WARN);
		MainActivity m = start(MainActivity.class);
		tap(m, R.id.situationalBtn);
		// The index into modes equals the stored warn type: beep 0, vibration 1, mix 2, none 3, as
		// the getWarnType assertion for each round shows.
		int[] modes = { R.id.beep, R.id.vibration, R.id.mix, R.id.none };
		for (int chosen : new int[] { 0, 1, 2, 3 }) {
			// Round 0 only checks that the stored BEEP_WARN is already marked. Later rounds tap a
			// mode and wait for the success toast.
			if (chosen > 0) {
				tap(m, modes[chosen]);
				awaitToast(R.string.IDS_common_success);
			}
			assertEquals(chosen, SharedPreferencesUtil.getWarnType());
			for (int i = 0; i < modes.length; i++) {
				// The right-hand compound drawable (index 2) is the mark, and only the chosen mode
				// may carry one.
				assertEquals(i == chosen, ((TextView) m.findViewById(modes[i])).getCompoundDrawables()[2] != null);
			}
		}
	}

	@Test
	public void warnSettingStoresTypeAndSwitch() {
		WarnSettingActivity w = start(WarnSettingActivity.class);
		RadioGroup group = (RadioGroup) w.findViewById(R.id.radio_group);
		// The first radio button starts checked, and tapping the second stores VIBRATION_WARN.
		assertTrue(((RadioButton) group.getChildAt(0)).isChecked());
		tap(group.getChildAt(1));
		assertEquals(SharedPreferencesUtil.VIBRATION_WARN, SharedPreferencesUtil.getWarnType());
		ToggleButton warn = (ToggleButton) w.findViewById(R.id.warn_switch);
		// The switch starts off, and each tap flips isWarnOpen in the preferences.
		assertFalse(warn.isChecked());
		tap(warn);
		assertTrue(SharedPreferencesUtil.isWarnOpen());
		tap(warn);
		assertFalse(SharedPreferencesUtil.isWarnOpen());
	}

	@Test
	public void storageFromTheMineTabMarksAndStoresThePlace() {
		// Store state 1 is expected to mark the local option and 0 the cloud option, as the
		// assertions before and after the tap show.
		SharedPreferencesUtil.setStoreState(1);
		MainActivity m = start(MainActivity.class);
		tap(m, R.id.myBtn);
		// Row 1 of the Mine menu opens the storage screen.
		tapRow(m, R.id.mineMenu, 1);
		awaitStarted(StoreActivity.class);
		StoreActivity s = start(StoreActivity.class);
		TextView cloud = (TextView) s.findViewById(R.id.cloud), local = (TextView) s.findViewById(R.id.local);
		assertNotNull(local.getCompoundDrawables()[2]);
		assertNull(cloud.getCompoundDrawables()[2]);
		tap(cloud);
		assertEquals(0, SharedPreferencesUtil.getStoreState());
		assertNotNull(cloud.getCompoundDrawables()[2]);
		assertNull(local.getCompoundDrawables()[2]);
	}

	@Test
	public void familyMembersTabAndMineShareRowOpenSharing() {
		MainActivity m = start(MainActivity.class);
		tap(m, R.id.familyBtn);
		// page() limits the lookups to the family tab's page, because other pages may hold views
		// with the same ids.
		View family = page(m.findViewById(R.id.listView));
		assertEquals(text(R.string.IDS_family_member),
				((TextView) family.findViewById(R.id.title_textView)).getText().toString());
		assertEquals(View.INVISIBLE, family.findViewById(R.id.back_btn).getVisibility());
		// Two routes lead to ShareDevicesActivity: the first family row and row 3 of the Mine
		// menu.
		tapRow(m, R.id.listView, 0);
		awaitStarted(ShareDevicesActivity.class);
		tap(m, R.id.myBtn);
		tapRow(m, R.id.mineMenu, 3);
		awaitStarted(ShareDevicesActivity.class);
	}

	@Test
	public void shareDevicesAnswersEachServerCode() {
		SharedPreferencesUtil.setUserId(MEMBER);
		ShareDevicesActivity s = start(ShareDevicesActivity.class);
		// members[i] pairs with answers[i]: a number too short to be a phone, an unregistered
		// number, the signed-in member's own id, and the owner's id.
		String[] members = { "1380000", "13900000007", MEMBER, OWNER };
		int[] answers = { R.string.IDS_userID_not_phone, R.string.IDS_share_device_not_register, R.string.IDS_common_fail,
				R.string.IDS_share_device_is_main_account };
		for (int i = 0; i < members.length; i++) {
			type(s, R.id.phone_number, members[i]);
			tap(s, R.id.rightbutton);
			awaitToast(answers[i]);
		}

		// Signed in as the owner, sharing with the member succeeds and finishes the screen.
		SharedPreferencesUtil.setUserId(OWNER);
		s = start(ShareDevicesActivity.class);
		type(s, R.id.phone_number, MEMBER);
		tap(s, R.id.rightbutton);
		awaitToast(R.string.IDS_common_success);
		assertTrue(s.isFinishing());

		SharedPreferencesUtil.setUserId(MEMBER);
		// getDeviceList is called directly with a null argument. After the user id is switched
		// back to the member, the shared list must fill up to 5 devices.
		s.getDeviceList(null);
		await(() -> LApplication.mDeviceList.size() == 5);
	}
}
