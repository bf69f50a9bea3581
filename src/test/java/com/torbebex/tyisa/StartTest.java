/*
 * Covers start-up from SplahActivity. It checks where splash forwards, depending on whether the
 * guide has been finished and whether a stored login is accepted, and that the application's
 * uncaught-exception handler passes crashes on. Each test begins with the shared reset. Tests then
 * seed the preferences or CloudServer and check which activity is started next.
 */
package com.torbebex.tyisa;

import static com.torbebex.tyisa.AccountTest.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.torbebex.tyisa.main.GuideActivity;
import com.torbebex.tyisa.main.LoginActivity;
import com.torbebex.tyisa.main.MainActivity;
import com.torbebex.tyisa.main.SplahActivity;
import com.torbebex.tyisa.uitl.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.CloudServer;

/** The app starts from its launcher, through the guide on the first launch, into the main screen once logged in. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void setUp() throws Exception {
		reset();
	}

	@Test
	public void firstLaunchBindsPushShowsGuideThenLogin() {
		// An empty channel id means push is not bound yet, so the first launch must store one.
		SharedPreferencesUtil.setChannelId("");
		start(SplahActivity.class);
		awaitStarted(GuideActivity.class);
		assertFalse("the push bind stored a channel id", SharedPreferencesUtil.getChannelId().isEmpty());
		GuideActivity guide = start(GuideActivity.class);
		((ViewPager) guide.findViewById(R.id.viewpager)).setCurrentItem(2);
		idle();
		tap(guide, R.id.btnFinish);
		// Finishing the guide marks the app as launched, so the second splash start skips the
		// guide and goes to login.
		assertTrue(SharedPreferencesUtil.isLauched());
		awaitStarted(LoginActivity.class);
		start(SplahActivity.class);
		awaitStarted(LoginActivity.class);
	}

	@Test
	public void loggedInStartReachesMainWithTheSeededDevices() {
		storeLogIn();
		start(SplahActivity.class);
		Intent plain = awaitStarted(MainActivity.class);
		// Without the message extra, the main screen does not go on to the event list.
		assertNull("a plain start opens no event list", plain.getStringExtra(HuaLvReceiver.MESSAGE_TAG));
		MainActivity main = start(MainActivity.class, plain);
		GridView grid = ((PullToRefreshGridView) main.findViewById(R.id.pull_refresh_grid)).getRefreshableView();
		// The grid shows the 5 devices the server returns for the stored login.
		assertEquals(5, grid.getAdapter().getCount());
		System.out.println("Reached: " + main.getClass().getSimpleName() + " - "
				+ ((TextView) main.findViewById(R.id.location)).getText());
	}

	@Test
	public void refusedStoredLogInOpensLoginAndAFailedDeviceListStillOpensMain() {
		storeLogIn();
		// An error answer from DeviceQuery, and then an empty answer, must each still lead to the
		// main screen.
		CloudServer.breakEndpoint("DeviceQuery", "{\"errorCode\":\"10003\",\"msg\":\"\"}");
		start(SplahActivity.class);
		awaitStarted(MainActivity.class);
		CloudServer.breakEndpoint("DeviceQuery", "");
		start(SplahActivity.class);
		awaitStarted(MainActivity.class);

		// Changing the owner's password on the server makes the stored login fail, so splash opens
		// login.
		CloudServer.addUser(OWNER, "changed elsewhere");
		start(SplahActivity.class);
		awaitStarted(LoginActivity.class);
	}

	@Test
	public void anUncaughtExceptionGoesOnToTheHandlerThatWasThereBefore() {
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		Throwable[] seen = new Throwable[1];
		try {
			// A recording handler is installed first. The application's onCreate then installs its
			// own, which must pass the crash on to the recorded one.
			Thread.setDefaultUncaughtExceptionHandler((t, e) -> seen[0] = e);
			RuntimeEnvironment.getApplication().onCreate();
			RuntimeException crash = new RuntimeException("a crash on some thread");
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
			assertSame(crash, seen[0]);
		} finally {
			// Restores the earlier handler so later tests keep the runner's.
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}
}
