/*
 * Robolectric tests that walk the login, registration, password reset, password change, logout and
 * cache-clearing screens against the local CloudServer. reset() gives every test empty preferences
 * and fresh server data. Replies arrive on other threads, so await() repeatedly runs the main
 * looper and polls a condition for up to ten seconds. Robolectric only records the activities an
 * app starts. The tests therefore read the recorded intent with awaitStarted and build the next
 * screen themselves with start().
 */
package com.torbebex.tyisa;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torbebex.tyisa.main.GuideActivity;
import com.torbebex.tyisa.main.LoginActivity;
import com.torbebex.tyisa.main.MainActivity;
import com.torbebex.tyisa.main.RegisterActivity;
import com.torbebex.tyisa.mine.AccountActivity;
import com.torbebex.tyisa.mine.ModifyPasswordActivity;
import com.torbebex.tyisa.slidemenu.ClearCacheActivity;
import com.torbebex.tyisa.uitl.SharedPreferencesUtil;
import com.videogo.util.MD5Util;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.CloudServer;

/** Log in, register, reset and change the password, log out, clear the cache (server stand-in). */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	/**
	 * The tests expect OWNER to exist on the server with OWNER_PW as its password.
	 */
	static final String OWNER = "13800000001", OWNER_PW = "123456", MEMBER = "13800000002";

	static {
		// Set in a static initializer, so the property is in place before setUp or any test
		// touches app code.
		System.setProperty("tyisa.server", "http://127.0.0.1:8088/ipc_ty/");
	}

	@Before
	public void setUp() throws Exception {
		// Running before each test keeps tests independent of their order.
		reset();
	}

	// ---------------------------------------------------------------- helpers (also used by MainScreenTest)

	/** Fresh server state and app statics: empty preferences, a push channel, no update check due. */
	static void reset() throws Exception {
		CloudServer.reset();
		// Clears application statics that a previous test may have left behind.
		LApplication.setAppHandler(null);
		LApplication.mDeviceList.clear();
		LApplication.setQuit(false);
		// The preferences object sits in a private static field, so reflection is used to reach it
		// and wipe every stored key.
		Field f = SharedPreferencesUtil.class.getDeclaredField("mSharedPreferences");
		f.setAccessible(true);
		((SharedPreferences) f.get(null)).edit().clear().commit();
		SharedPreferencesUtil.setChannelId("test-channel");
		// Records the update hint as just shown.
		SharedPreferencesUtil.setLastUpdateHintTime(System.currentTimeMillis());
	}

	/** Calls a static CloudServer method with String arguments, e.g. server("smsCode", phone). */
	static Object server(String method, String... args) throws Exception {
		// Every parameter type is String, so only an all-String method with the same count is
		// found. For example, server("smsCode", phone) resolves smsCode(String).
		Class<?>[] types = new Class<?>[args.length];
		java.util.Arrays.fill(types, String.class);
		CloudServer.start();
		// The null target works because the method is static. The cast spreads args as separate
		// arguments instead of passing one array argument.
		return CloudServer.class.getMethod(method, types).invoke(null, (Object[]) args);
	}

	static <T extends Activity> T start(Class<T> c) {
		return start(c, new Intent(RuntimeEnvironment.getApplication(), c));
	}

	static <T extends Activity> T start(Class<T> c, Intent intent) {
		// setup() takes the activity through create, start, resume and visible, as a real launch
		// would.
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Taps a view after forgetting earlier toasts, so that awaitToast sees only what this tap shows. */
	static void tap(View v) {
		ShadowToast.reset();
		v.performClick();
		// Runs the work the click posted to the main looper before the caller checks anything.
		idle();
	}

	static void tap(Activity a, int id) {
		tap(a.findViewById(id));
	}

	static void tapRow(Activity a, int listId, int position) {
		// Idling first lets the list's adapter fill in before the row is clicked.
		idle();
		ListView list = (ListView) a.findViewById(listId);
		// No row view is passed, and the position doubles as the item id.
		list.performItemClick(null, position, position);
		idle();
	}

	static void idle() {
		// Runs every task queued on the main looper so far, including ones posted from background
		// threads.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void await(BooleanSupplier done) {
		// The loop polls every 20 ms and idles each round, so a reply that takes 300 ms is seen
		// after about 15 rounds. It fails with "timed out" after ten seconds.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			idle();
			if (done.getAsBoolean()) return;
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	static String text(int resId) {
		return RuntimeEnvironment.getApplication().getString(resId);
	}

	static void awaitToast(int resId) {
		// Only the newest toast counts. Because tap() resets toasts, an older matching toast
		// cannot satisfy this.
		await(() -> text(resId).equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Waits until a screen of this class is started (skipping others) and returns its intent. */
	static Intent awaitStarted(Class<?> c) {
		// A one-element array lets the lambda hand its result out.
		Intent[] found = new Intent[1];
		await(() -> {
			// This drains the started-activity queue. Intents for other classes are consumed and
			// dropped here, so a later awaitStarted cannot find them.
			for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;) {
				if (i.getComponent() != null && i.getComponent().getClassName().equals(c.getName())) {
					found[0] = i;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	/** Checks the HuaLvAlertDialog's message and taps its OK button. */
	static void confirm(int msgId) {
		// The dialog may show only after a server reply, so this waits until it is both created
		// and showing.
		await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals(text(msgId), ((TextView) d.findViewById(R.id.txt_msg)).getText().toString());
		tap(d.findViewById(R.id.btn_pos));
	}

	/** The stand-in prints the code it texts; its smsCode() stands in for reading the SMS. */
	static String awaitSmsCode(String phone) {
		// Polls until the server has issued a code for this phone.
		await(() -> CloudServer.smsCode(phone) != null);
		return CloudServer.smsCode(phone);
	}

	/** What a past login leaves stored, so that the launcher's start logs the owner in. */
	static void storeLogIn() {
		SharedPreferencesUtil.setLauched(true);
		SharedPreferencesUtil.setLogined(true);
		SharedPreferencesUtil.setUserId(OWNER);
		// The password is stored as its MD5 string, not as plain text.
		SharedPreferencesUtil.setUserPasssword(MD5Util.getMD5String(OWNER_PW));
	}

	static void logIn(String phone, String password) {
		LoginActivity a = start(LoginActivity.class);
		type(a, R.id.login_user_id, phone);
		type(a, R.id.login_user_password, password);
		tap(a, R.id.login_btn);
		// This only waits for the MainActivity intent. A caller that needs the main screen must
		// build it with start().
		awaitStarted(MainActivity.class);
	}

	// ---------------------------------------------------------------- tests

	@Test
	public void logInRefusesBadNumberEmptyAndWrongPasswordThenOpensMain() {
		LoginActivity a = start(LoginActivity.class);
		// The checks are tried in order: a non-mobile number, then an empty password, then a wrong
		// password. Each is expected to produce its own toast.
		type(a, R.id.login_user_id, "12345");
		tap(a, R.id.login_btn);
		awaitToast(R.string.IDS_userID_not_phone);
		type(a, R.id.login_user_id, OWNER);
		tap(a, R.id.login_btn);
		awaitToast(R.string.IDS_empty_password);
		type(a, R.id.login_user_password, "wrong");
		tap(a, R.id.login_btn);
		awaitToast(R.string.IDS_empty_error_userId_password);
		assertFalse(SharedPreferencesUtil.isLogined());

		type(a, R.id.login_user_password, OWNER_PW);
		// breakEndpoint makes UserLogin answer with the given JSON. An errorCode other than
		// success must give the generic failure toast and close the wait dialog. Passing null
		// afterwards restores the normal reply.
		CloudServer.breakEndpoint("UserLogin", "{\"errorCode\":\"10020\",\"msg\":\"\"}");
		tap(a, R.id.login_btn);
		awaitToast(R.string.IDS_common_fail);
		assertFalse(a.isDialogShowing());
		CloudServer.breakEndpoint("UserLogin", null);
		tap(a, R.id.login_btn);
		awaitStarted(MainActivity.class);
		assertTrue(SharedPreferencesUtil.isLogined());
		assertEquals(OWNER, SharedPreferencesUtil.getUserId());
		assertEquals("Li Ming", SharedPreferencesUtil.getUserName());
		// The owner's devices from the server are loaded into the app-wide list at login, five in
		// this data.
		assertEquals(5, LApplication.mDeviceList.size());
	}

	@Test
	public void registerChecksNumberAndCodeThenLogsTheNewUserIn() {
		tap(start(LoginActivity.class), R.id.login_page_register_btn);
		// The screen is built from the intent the tap recorded, so it gets the same extras the app
		// passed.
		RegisterActivity a = start(RegisterActivity.class, awaitStarted(RegisterActivity.class));
		View codeBtn = a.findViewById(R.id.get_verify_code_btn);

		type(a, R.id.register_phone, OWNER);
		tap(codeBtn);
		awaitToast(R.string.IDS_empty_error_user_already_exist);
		// A refused number must leave the button usable. A new number disables it once a code is
		// requested.
		assertTrue(codeBtn.isEnabled());

		String phone = "13900000009";
		type(a, R.id.register_phone, phone);
		tap(codeBtn);
		assertFalse(codeBtn.isEnabled());
		String code = awaitSmsCode(phone);
		type(a, R.id.register_password, "secret");
		type(a, R.id.register_confirm_password, "secret");
		tap(a, R.id.register_btn);
		awaitToast(R.string.IDS_error_verify_code);
		// This picks a code that surely differs from the real one. If the real code is "0000",
		// "1111" is typed, otherwise "0000".
		type(a, R.id.register_verify_code, "0000".equals(code) ? "1111" : "0000");
		tap(a, R.id.register_btn);
		awaitToast(R.string.IDS_error_verify_code);
		type(a, R.id.register_verify_code, code);
		// With the right code, an empty password is still refused.
		type(a, R.id.register_password, "");
		tap(a, R.id.register_btn);
		awaitToast(R.string.IDS_empty_password);

		type(a, R.id.register_password, "secret");
		tap(a, R.id.register_btn);
		awaitStarted(MainActivity.class);
		assertEquals(phone, SharedPreferencesUtil.getUserId());
		assertTrue(SharedPreferencesUtil.isLogined());
	}

	@Test
	public void resetPasswordRefusesUnknownNumberThenLogsInWithTheNewOne() {
		tap(start(LoginActivity.class), R.id.findpassword);
		RegisterActivity a = start(RegisterActivity.class, awaitStarted(RegisterActivity.class));
		// The password-reset link opens the same RegisterActivity, which then shows the
		// find-password title.
		assertEquals(text(R.string.IDS_login_page_find_password),
				((TextView) a.findViewById(R.id.title_textView)).getText().toString());

		type(a, R.id.register_phone, "13900000008");
		tap(a, R.id.get_verify_code_btn);
		awaitToast(R.string.IDS_phone_not_in_system);

		type(a, R.id.register_phone, OWNER);
		tap(a, R.id.get_verify_code_btn);
		type(a, R.id.register_verify_code, awaitSmsCode(OWNER));
		type(a, R.id.register_password, "renewed");
		type(a, R.id.register_confirm_password, "renewed");
		tap(a, R.id.register_btn);
		awaitStarted(MainActivity.class);
		assertTrue(SharedPreferencesUtil.isLogined());

		// Logging in with the new password shows the reset reached the server.
		logIn(OWNER, "renewed");
	}

	@Test
	public void changePasswordRefusesWrongOldOneThenOnlyTheNewOneLogsIn() {
		logIn(OWNER, OWNER_PW);
		MainActivity main = start(MainActivity.class);
		tap(main, R.id.myBtn);
		// Row 0 of the mine menu opens the account screen.
		tapRow(main, R.id.mineMenu, 0);
		awaitStarted(AccountActivity.class);
		AccountActivity account = start(AccountActivity.class);
		assertEquals(OWNER, ((TextView) account.findViewById(R.id.userId)).getText().toString());
		tap(account, R.id.loginPassword);
		awaitStarted(ModifyPasswordActivity.class);

		ModifyPasswordActivity m = start(ModifyPasswordActivity.class);
		type(m, R.id.old_password, "bad");
		tap(m, R.id.rightbutton);
		awaitToast(R.string.IDS_mine_old_password_error);
		type(m, R.id.old_password, OWNER_PW);
		type(m, R.id.new_password, "abc123");
		type(m, R.id.confirm_password, "abc124");
		tap(m, R.id.rightbutton);
		awaitToast(R.string.IDS_mine_new_password_different_confirm_password);
		type(m, R.id.confirm_password, "abc123");
		// An empty reply from UserInfoModify must show the network-error toast.
		CloudServer.breakEndpoint("UserInfoModify", "");
		tap(m, R.id.rightbutton);
		awaitToast(R.string.IDS_network_exception);
		CloudServer.breakEndpoint("UserInfoModify", null);
		tap(m, R.id.rightbutton);
		// A successful change logs the user out and clears the stored id.
		awaitStarted(LoginActivity.class);
		assertFalse(SharedPreferencesUtil.isLogined());
		assertEquals("", SharedPreferencesUtil.getUserId());

		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.login_user_id, OWNER);
		type(login, R.id.login_user_password, OWNER_PW);
		tap(login, R.id.login_btn);
		// The old password is now refused, and only the new one opens the main screen.
		awaitToast(R.string.IDS_empty_error_userId_password);
		type(login, R.id.login_user_password, "abc123");
		tap(login, R.id.login_btn);
		awaitStarted(MainActivity.class);
	}

	@Test
	public void logOutFromTheMineTabOpensLogin() {
		logIn(OWNER, OWNER_PW);
		MainActivity main = start(MainActivity.class);
		tap(main, R.id.myBtn);
		// Row 4 of the mine menu is the logout entry.
		tapRow(main, R.id.mineMenu, 4);
		confirm(R.string.IDS_logout_confirm_message);
		int flags = awaitStarted(LoginActivity.class).getFlags();
		// Only these two flags are checked. Any other flags on the intent are ignored.
		assertEquals("the login screen starts a cleared task", Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
				flags & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
		assertFalse(SharedPreferencesUtil.isLogined());
		assertEquals("", SharedPreferencesUtil.getUserId());
	}

	@Test
	public void clearCacheLogsOutAndClearAllRestartsTheGuide() {
		SharedPreferencesUtil.setLogined(true);
		SharedPreferencesUtil.setLauched(true);
		ClearCacheActivity c = start(ClearCacheActivity.class);
		tap(c, R.id.clear_login);
		confirm(R.string.IDS_clear_login_hint);
		awaitStarted(LoginActivity.class);
		assertFalse(SharedPreferencesUtil.isLogined());
		// Clearing the login keeps the launched flag, so the guide is not shown again.
		assertTrue(SharedPreferencesUtil.isLauched());
		assertTrue(c.isFinishing());

		SharedPreferencesUtil.setLogined(true);
		c = start(ClearCacheActivity.class);
		tap(c, R.id.clear_all);
		confirm(R.string.IDS_clear_all_hint);
		awaitStarted(GuideActivity.class);
		assertFalse(SharedPreferencesUtil.isLogined());
		assertFalse(SharedPreferencesUtil.isLauched());
		// Clearing everything also resets the launched flag and restores these defaults: mixed
		// warning type, store state 1 and warnings on.
		assertEquals(SharedPreferencesUtil.MIX_WARN, SharedPreferencesUtil.getWarnType());
		assertEquals(1, SharedPreferencesUtil.getStoreState());
		assertTrue(SharedPreferencesUtil.isWarnOpen());

		GuideActivity g = start(GuideActivity.class);
		((android.support.v4.view.ViewPager) g.findViewById(R.id.viewpager)).setCurrentItem(2, false);
		idle();
		tap(g, R.id.btnFinish);
		awaitStarted(LoginActivity.class);
		// Finishing the guide sets the launched flag again.
		assertTrue(SharedPreferencesUtil.isLauched());
	}
}
