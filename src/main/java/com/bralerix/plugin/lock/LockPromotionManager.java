/*
 * When called at start, checks the keyboard's state and asks the notification service to schedule
 * the install reminder only if the keyboard is missing.
 */
package com.bralerix.plugin.lock;

import android.content.Context;
import android.util.Log;

import com.kika.thememodule.ImeStateManager;
import com.kika.thememodule.state.NotInstalledState;
import com.bralerix.plugin.promotion.KeyboardInstallNotificationService;

public class LockPromotionManager {
	private static final String TAG = "LockPromotionManager";

	/** Schedules the keyboard-install notification while the keyboard is not installed. */
	public static void init(Context context) {
		// Decided by the state's type, so any state other than NotInstalledState skips scheduling.
		if (ImeStateManager.getInstance().getState(context) instanceof NotInstalledState) {
			Log.i(TAG, "keyboard not installed: scheduling the install notification");
			KeyboardInstallNotificationService.tryKeyboardInstallNotificationSchedule();
		}
	}
}
