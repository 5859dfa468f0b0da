/*
 * Shows a reminder to install the keyboard one minute after scheduling, and opens the splash
 * screen when the reminder is tapped. tryKeyboardInstallNotificationSchedule sets a one-shot alarm
 * that starts this service with ACTION. If the keyboard is still not installed, the service posts
 * the notification and saves a flag that stops later scheduling calls. Tapping the notification
 * restarts the service with CLICK_ACTION, which opens SplashActivity and removes the notification.
 * Each action stops the service when done. Static helpers keep two boolean flags in one shared
 * preferences file.
 */
package com.bralerix.plugin.promotion;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.text.format.DateUtils;

import com.common.track.Tracker;
import com.ikeyboard.theme.horror.R;
import com.kika.thememodule.ImeStateManager;
import com.kika.thememodule.state.NotInstalledState;
import com.bralerix.plugin.activities.SplashActivity;
import com.bralerix.plugin.managers.App;

public class KeyboardInstallNotificationService extends Service {
	private static final String CLICK_ACTION = "com.kikatech.theme.action.NOTIFY_INSTALL_KEYBOARD_CLICK";
	private static final String ACTION = "com.kikatech.theme.action.NOTIFY_INSTALL_KEYBOARD";
	/**
	 * Taken from a fixed string, so show and both cancel paths always use the same id.
	 */
	private static final int NOTIFICATION_ID = "KeyboardInstallNotificationService".hashCode();

	private static final String NOTIFY_EXTRA_PKG = "com.kikatech.theme.extra.PKG_NAME";

	private static final String KEYBOARD_INSTALL_NOTIFY_SHARED_PREFERENCE = "com.kikatech.theme.shared.preference.NOTIFY_INSTALL_KEYBOARD";
	private static final String KEYBOARD_INSTALL_DIALOG_SHARED_PREFERENCE = "com.kikatech.theme.shared.preference.DIALOG_INSTALL_KEYBOARD";

	/**
	 * Created on first use by any helper and then shared by all static calls.
	 */
	private static SharedPreferences mKeyboardInstallNotifySharedPreference;


	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A sticky service restarted by the system gets a null intent; nothing is done then.
		if (null != intent) {
			if (ACTION.equals(intent.getAction())) {

				// The state is checked when the alarm fires, not when it was set, so a keyboard
				// installed during that minute gets no notification.
				if (ImeStateManager.getInstance().getState(getApplicationContext()) instanceof NotInstalledState) {
					showNotification();
					// Once this flag is true, tryKeyboardInstallNotificationSchedule does nothing.
					setKeyboardInstallNotificationPresentState(getApplicationContext(), true);
					Tracker.onEvent(getApplicationContext(), "keyboard_install_notification");
				} else {
					Tracker.onEvent(getApplicationContext(), "cancel_due_install_on_show");
				}

				stopSelf();
			} else if (CLICK_ACTION.equals(intent.getAction())) {
				Intent showIntent = new Intent(getApplicationContext(), SplashActivity.class);
				showIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				showIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(showIntent);
				Tracker.onEvent(getApplicationContext(), "keyboard_install_notification_click");
				NotificationManagerCompat.from(App.getContext()).cancel(NOTIFICATION_ID);
				stopSelf();
			}
		}

		return Service.START_STICKY;
	}

	private void showNotification() {
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
		builder.setContentTitle(getString(R.string.keyboard_install_notify_title));
		builder.setContentText(getString(R.string.keyboard_install_notify));
		builder.setSmallIcon(net.afpro.lockerbase.R.drawable.ic_icon);
		builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), net.afpro.lockerbase.R.drawable.ic_icon));

		//点击通知事件
		Intent service = new Intent(this, KeyboardInstallNotificationService.class);
		service.setAction(CLICK_ACTION);
		// Shares request code 0 with the alarm's PendingIntent, but the two stay separate because
		// their intent actions differ.
		PendingIntent action = PendingIntent.getService(this, 0, service, 0);
		builder.setContentIntent(action);

		NotificationManagerCompat.from(this).notify(NOTIFICATION_ID, builder.build());
	}


	/**
	 * With true, FLAG_CANCEL_CURRENT drops any existing PendingIntent and makes a new one, so
	 * scheduling again replaces the pending alarm. With false, FLAG_NO_CREATE returns null when
	 * none exists, which is how cancel tells whether an alarm is still pending.
	 */
	private static PendingIntent getSchedule(boolean createNew) {
		Intent intent = new Intent(App.getContext(), KeyboardInstallNotificationService.class);
		intent.setAction(ACTION);
		return PendingIntent.getService(App.getContext(), 0, intent, createNew ? PendingIntent.FLAG_CANCEL_CURRENT : PendingIntent.FLAG_NO_CREATE);
	}

	public static void tryKeyboardInstallNotificationSchedule() {
		if (!getKeyboardInstallNotificationPresentState(App.getContext(), false)) {
			// Called at time t, this starts the service with ACTION at about t + 60000 ms.
			PendingIntent pi = getSchedule(true);
			AlarmManager am = (AlarmManager) App.getContext().getSystemService(Context.ALARM_SERVICE);
			// RTC does not wake the device, so a sleeping device delivers the alarm when it next
			// wakes.
			am.set(AlarmManager.RTC, System.currentTimeMillis() + DateUtils.MINUTE_IN_MILLIS, pi);
			// Sent on every scheduling call, with this app's package name in the extra.
			Intent intent = new Intent("com.kikatech.theme.action.CANCEL_KEYBOARD_INSTALL_NOTIFICATION");
			intent.putExtra(NOTIFY_EXTRA_PKG, App.getContext().getPackageName());
			App.getContext().sendBroadcast(intent);
		}
	}

	/**
	 * The event is logged only when an alarm was still pending, while the notification is removed
	 * either way.
	 */
	public static void cancel(String event) {
		PendingIntent pi = getSchedule(false);
		if (pi != null) {
			pi.cancel();
			Tracker.onEvent(App.getContext(), event);
		}
		NotificationManagerCompat.from(App.getContext()).cancel(NOTIFICATION_ID);
	}


	/**
	 * The one file "NOTIFY_INSTALL_KEYBOARD" stores both the shown flag and the dialog flag, under
	 * different keys.
	 */
	private static void setKeyboardInstallNotifySharedPreference(Context context) {
		if (null == mKeyboardInstallNotifySharedPreference) {
			mKeyboardInstallNotifySharedPreference = context.getSharedPreferences("NOTIFY_INSTALL_KEYBOARD", Context.MODE_PRIVATE);
		}
	}

	private static void setKeyboardInstallNotificationPresentState(Context context, boolean value) {
		setKeyboardInstallNotifySharedPreference(context);
		mKeyboardInstallNotifySharedPreference
				.edit()
				.putBoolean(KEYBOARD_INSTALL_NOTIFY_SHARED_PREFERENCE, value)
				.apply();

	}

	/**
	 * Called with false when scheduling, so on a fresh install, where the key has never been
	 * written, the alarm is set.
	 */
	private static boolean getKeyboardInstallNotificationPresentState(Context context, boolean defValue) {
		setKeyboardInstallNotifySharedPreference(context);
		return mKeyboardInstallNotifySharedPreference
				.getBoolean(KEYBOARD_INSTALL_NOTIFY_SHARED_PREFERENCE, defValue);
	}

	/**
	 * Returns false until setKeyboardInstallDialogSharedPreference stores a value.
	 */
	public static boolean getKeyboardInstallDialogSharedPreference(Context context) {
		setKeyboardInstallNotifySharedPreference(context);
		return mKeyboardInstallNotifySharedPreference
				.getBoolean(KEYBOARD_INSTALL_DIALOG_SHARED_PREFERENCE, false);
	}

	public static void setKeyboardInstallDialogSharedPreference(Context context, boolean value) {
		setKeyboardInstallNotifySharedPreference(context);
		mKeyboardInstallNotifySharedPreference
				.edit()
				.putBoolean(KEYBOARD_INSTALL_DIALOG_SHARED_PREFERENCE, value)
				.apply();
	}
}
