/*
 * Robolectric tests of the keyboard-install reminder service. Each test reads the alarm back from
 * the shadow AlarmManager, runs the service with the alarm's saved intent, and checks the
 * notifications, the Tracker log events and the schedule broadcasts. tearDown clears the service's
 * static preferences field, so each test starts from a fresh flag.
 */
package com.bralerix.plugin.promotion;

import static com.bralerix.plugin.TestSupport.events;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.bralerix.plugin.TestSupport;
import com.bralerix.plugin.activities.SplashActivity;
import com.kika.thememodule.ImeStateManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

/** App start has scheduled the alarm in each test, since no keyboard is installed. */
@RunWith(RobolectricTestRunner.class)
public class KeyboardInstallNotificationServiceTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Shadows record the alarms and notifications the app posts, for the assertions below.
	 */
	private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	private final ShadowNotificationManager notifications =
			shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

	@After
	public void tearDown() throws Exception {
		// Cleared so that the next test reads preferences through its own app rather than the
		// previous one.
		TestSupport.reset(KeyboardInstallNotificationService.class, "mKeyboardInstallNotifySharedPreference");
	}

	private PendingIntent alarm() {
		// Reads the next alarm's PendingIntent; peekNextScheduledAlarm gives null when nothing is
		// scheduled, which would throw here.
		return alarms.peekNextScheduledAlarm().operation;
	}

	private void run(PendingIntent pendingIntent) {
		Intent intent = shadowOf(pendingIntent).getSavedIntent();
		// Starts the service with the saved intent, as firing the PendingIntent would.
		Robolectric.buildService(KeyboardInstallNotificationService.class, intent).create().startCommand(0, 1);
	}

	private int scheduleBroadcasts() {
		int count = 0;
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			// Counts scheduling broadcasts and checks that each one carries this app's package
			// name.
			if ("com.kikatech.theme.action.CANCEL_KEYBOARD_INSTALL_NOTIFICATION".equals(intent.getAction())) {
				assertEquals(app.getPackageName(), intent.getStringExtra("com.kikatech.theme.extra.PKG_NAME"));
				count++;
			}
		}
		return count;
	}

	@Test
	public void startSchedulesAlarmAMinuteAhead() {
		assertEquals(AlarmManager.RTC, alarms.peekNextScheduledAlarm().getType());
		// The trigger must be a minute from now, with five seconds of slack for the test's run
		// time.
		assertEquals(System.currentTimeMillis() + 60 * 1000, alarms.peekNextScheduledAlarm().getTriggerAtMs(), 5000);
		assertEquals(KeyboardInstallNotificationService.class.getName(),
				shadowOf(alarm()).getSavedIntent().getComponent().getClassName());
		// One broadcast, from the schedule made at app start.
		assertEquals(1, scheduleBroadcasts());
	}

	@Test
	public void alarmShowsNotificationOnceAndItsClickOpensSplash() {
		run(alarm());
		Notification notification = notifications.getAllNotifications().get(0);
		assertEquals("Install the keyboard", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Install the keyboard to use this theme.",
				notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(1, events("keyboard_install_notification").size());
		// Once the notification has shown, scheduling again must do nothing, so the broadcast
		// count stays at one.
		KeyboardInstallNotificationService.tryKeyboardInstallNotificationSchedule();
		assertEquals(1, scheduleBroadcasts());

		// Running the notification's content intent must open the splash screen, clear the
		// notification and log one click event.
		run(notification.contentIntent);
		assertEquals(SplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertTrue(notifications.getAllNotifications().isEmpty());
		assertEquals(1, events("keyboard_install_notification_click").size());
	}

	@Test
	public void alarmAfterKeyboardInstallShowsNothing() {
		// Installs a package under the keyboard's name so ImeStateManager reports it installed;
		// the alarm must then post nothing.
		PackageInfo keyboard = new PackageInfo();
		keyboard.packageName = ImeStateManager.getInstance().getKikaIMEName(app);
		shadowOf(app.getPackageManager()).installPackage(keyboard);
		run(alarm());
		assertTrue(notifications.getAllNotifications().isEmpty());
		assertEquals(1, events("cancel_due_install_on_show").size());
	}

	@Test
	public void cancelStopsPendingAlarmAndAlwaysRemovesNotification() {
		PendingIntent pending = alarm();
		run(pending);
		// The first cancel finds the alarm pending, so it cancels it and logs its reason as an
		// event.
		KeyboardInstallNotificationService.cancel("cancel_pending");
		assertTrue(shadowOf(pending).isCanceled());
		assertEquals(1, events("cancel_pending").size());
		assertTrue(notifications.getAllNotifications().isEmpty());

		// Second round: with nothing pending, cancel logs no event but still clears the
		// notification.
		run(pending);
		KeyboardInstallNotificationService.cancel("cancel_none_pending");
		assertTrue(events("cancel_none_pending").isEmpty());
		assertTrue(notifications.getAllNotifications().isEmpty());
	}

	@Test
	public void dialogFlagIsKeptApartFromTheNotificationFlag() {
		// The dialog flag starts false and is stored apart from the notification flag, so setting
		// it still lets scheduling go ahead and send a second broadcast.
		assertFalse(KeyboardInstallNotificationService.getKeyboardInstallDialogSharedPreference(app));
		KeyboardInstallNotificationService.setKeyboardInstallDialogSharedPreference(app, true);
		assertTrue(KeyboardInstallNotificationService.getKeyboardInstallDialogSharedPreference(app));
		KeyboardInstallNotificationService.tryKeyboardInstallNotificationSchedule();
		assertEquals(2, scheduleBroadcasts());
	}
}
