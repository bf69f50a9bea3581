/*
 * Sends push-notification broadcasts to the app and checks what its receivers do with them. The
 * checks cover the event stored in the preferences, the siren or the vibrator chosen by the warn
 * type, the toast, the posted notification and where tapping that notification leads. setUp clears
 * the stored messages and the channel id and marks the app as not launched. It also makes every
 * MediaPlayer report a 500 ms duration with no preparation delay and records each player's shadow
 * in players, so sirenPlaying can find a started siren later. Tests run the main looper
 * themselves, because the receivers queue their work there.
 */
package com.torbebex.tyisa;

import static android.os.Looper.getMainLooper;
import static com.torbebex.tyisa.AccountTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.torbebex.tyisa.main.EventMessageActivity;
import com.torbebex.tyisa.main.LoginActivity;
import com.torbebex.tyisa.main.MainActivity;
import com.torbebex.tyisa.main.SplahActivity;
import com.torbebex.tyisa.uitl.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;

/** Push binding and push alarms: the push stand-in's broadcasts through the app's receivers. */
@RunWith(RobolectricTestRunner.class)
public class PushAlarmTest {
	/**
	 * Event type 1 is the alarm case. eventThatIsNoAlarmIsStoredSilently sends type 2 instead.
	 */
	static final String ALARM = "{\"eventType\":\"1\",\"deviceID\":\"D0042\",\"deviceType\":\"4\"}";

	/**
	 * Filled by the create listener with every MediaPlayer made during a test. It is cleared
	 * between rounds of the same test.
	 */
	private final List<ShadowMediaPlayer> players = new ArrayList<>();
	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// Tests start with no app handler. The first test creates LoginActivity to get one
		// installed.
		LApplication.setAppHandler(null);
		SharedPreferencesUtil.clearMessage();
		SharedPreferencesUtil.setChannelId("");
		SharedPreferencesUtil.setLauched(false);
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
	}

	/** Sends a notification the way the push service delivers one; returns once the receivers ran. */
	private void push(String customContent) {
		// setPackage limits delivery to this app's own receivers.
		app.sendBroadcast(new Intent(PushMessageReceiver.ACTION_NOTIFICATION).setPackage(app.getPackageName())
				.putExtra(PushMessageReceiver.EXTRA_TITLE, "Tyisa")
				.putExtra(PushMessageReceiver.EXTRA_DESCRIPTION, "Door sensor alarm")
				.putExtra(PushMessageReceiver.EXTRA_CUSTOM_CONTENT, customContent));
		// Idling runs everything the receivers queued on the main looper before push returns.
		shadowOf(getMainLooper()).idle();
	}

	private boolean sirenPlaying() {
		for (ShadowMediaPlayer player : players) {
			// Only a player on R.raw.siren in state STARTED counts. A prepared or stopped one does
			// not.
			if (player.getSourceResId() == R.raw.siren && player.getState() == ShadowMediaPlayer.State.STARTED) {
				return true;
			}
		}
		return false;
	}

	private ShadowVibrator vibrator() {
		return shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE));
	}

	@Test
	public void alarmNotificationStoresEventReloadsSoundsAndItsTapOpensTheEventList() throws Exception {
		SharedPreferencesUtil.setWarnType(SharedPreferencesUtil.BEEP_WARN);
		Robolectric.buildActivity(LoginActivity.class).create(); // the screen that owns the app handler
		// Unlike push(), this broadcast carries no title extra.
		app.sendBroadcast(new Intent(PushMessageReceiver.ACTION_NOTIFICATION).setPackage(app.getPackageName())
				.putExtra(PushMessageReceiver.EXTRA_DESCRIPTION, "Door sensor alarm")
				.putExtra(PushMessageReceiver.EXTRA_CUSTOM_CONTENT, ALARM));
		// Runs main-looper tasks one at a time, at most 20, until a message is stored. Idling
		// instead would also deliver the queued PUSH_MESSAGE, which must still be pending for the
		// check below.
		for (int i = 0; i < 20 && SharedPreferencesUtil.getMessage().isEmpty(); i++) {
			shadowOf(getMainLooper()).runOneTask();
		}

		assertTrue(LApplication.getAppHandler().hasMessages(BaseActivity.PUSH_MESSAGE));
		// Removing the message keeps the handler from acting on it later in this test.
		LApplication.getAppHandler().removeMessages(BaseActivity.PUSH_MESSAGE);
		// The stored text is the EventModel prefix followed by braces holding the pushed deviceID.
		// The text itself is the failure message.
		assertTrue(SharedPreferencesUtil.getMessage(),
				SharedPreferencesUtil.getMessage().matches("EventModel\\{.*\"deviceID\":\"D0042\".*\\}"));
		// BEEP_WARN plays the siren without vibrating, and the push description is shown as a
		// toast.
		assertTrue(sirenPlaying());
		assertFalse(vibrator().isVibrating());
		assertEquals("Door sensor alarm", ShadowToast.getTextOfLatestToast());

		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> posted = shadowOf(manager).getAllNotifications();
		// Exactly one notification is posted. Earlier started activities are cleared before its
		// content intent is sent, so the next started activity is the one that intent opens.
		assertEquals(1, posted.size());
		shadowOf(getMainLooper()).idle();
		shadowOf(app).clearNextStartedActivities();
		posted.get(0).contentIntent.send();
		shadowOf(getMainLooper()).idle();

		Intent opened = shadowOf(app).getNextStartedActivity();
		// The tap opens the splash screen and raises the new-message flag.
		assertEquals(SplahActivity.class.getName(), opened.getComponent().getClassName());
		assertTrue(LApplication.isHasNewMessage());

		// From a fresh reset with a stored login, splash forwards to MainActivity. MainActivity
		// then opens the event list and clears the flag.
		reset();
		storeLogIn();
		start(SplahActivity.class, opened);
		start(MainActivity.class, awaitStarted(MainActivity.class));
		awaitStarted(EventMessageActivity.class);
		assertFalse(LApplication.isHasNewMessage());
	}

	@Test
	public void otherWarnTypesVibrateOrStaySilent() {
		// types[i] pairs with siren[i] and vibrates[i]: vibration only vibrates, mix sounds and
		// vibrates, and none does neither.
		int[] types = { SharedPreferencesUtil.VIBRATION_WARN, SharedPreferencesUtil.MIX_WARN,
				SharedPreferencesUtil.NONE_WARN };
		boolean[] siren = { false, true, false };
		boolean[] vibrates = { true, true, false };
		for (int i = 0; i < types.length; i++) {
			// Both the player list and the vibrator are reset, so each round sees only its own
			// push.
			players.clear();
			ShadowVibrator.reset();
			SharedPreferencesUtil.setWarnType(types[i]);

			push(ALARM);

			assertEquals("siren, warn type " + types[i], siren[i], sirenPlaying());
			assertEquals("vibration, warn type " + types[i], vibrates[i], vibrator().isVibrating());
			if (vibrates[i]) {
				// Each alarm vibration lasts 5000 ms.
				assertEquals(5000, vibrator().getMilliseconds());
			}
		}
	}

	@Test
	public void eventThatIsNoAlarmIsStoredSilently() {
		// MIX_WARN would both sound and vibrate for an alarm, so the silence here comes from the
		// event type, not from the setting.
		SharedPreferencesUtil.setWarnType(SharedPreferencesUtil.MIX_WARN);

		push("{\"eventType\":\"2\",\"deviceID\":\"D0043\",\"deviceType\":\"3\"}");

		assertTrue(SharedPreferencesUtil.getMessage().contains("\"deviceID\":\"D0043\""));
		assertFalse(sirenPlaying());
		assertFalse(vibrator().isVibrating());
	}
}
