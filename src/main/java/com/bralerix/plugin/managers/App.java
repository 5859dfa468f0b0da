/*
 * Sets up the app's shared libraries and singletons once per process, keeps the Application
 * instance as a static context for other classes, and sends a launch event only on the first run.
 * The lock promotion is started only in the main process, found by matching this process's pid
 * against the running processes. Memory callbacks are passed on to Glide's cache.
 */
package com.bralerix.plugin.managers;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.bumptech.glide.Glide;
import com.common.track.Tracker;
import com.kika.pluto.controller.KoalaADAgent;
import com.kika.thememodule.ImeStateManager;
import com.kika.thememodule.ThemeManager;
import com.kika.thememodule.utils.PackageUtils;
import com.orm.SugarContext;
import com.bralerix.datacollect.sdk.Agent;
import com.bralerix.plugin.BuildConfig;
import com.bralerix.plugin.ad.AdConstants;
import com.bralerix.plugin.kika.request.RequestManager;
import com.bralerix.plugin.kika.utils.DeviceUtils;
import com.bralerix.plugin.lock.LockPromotionManager;
import com.smartcross.app.LOG;

import net.afpro.lockerbase.R;

public class App extends Application {
	/**
	 * Set at the start of onCreate; getContext returns null until then.
	 */
	private static App mInstance;
	public static boolean waitAdForLock = false;

	public static boolean waitAdForLockPromote = false;

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned before any other setup, so code called below that uses App.getContext already
		// gets this instance.
		mInstance = this;
		new LOG.Builder().setLogSwitch(false);

		Tracker.init(this, "YOUR_TRACKER_APP_KEY", "YOUR_TRACKER_APP_SECRET",
				Agent.getChannel(), DeviceUtils.getGAID(this));
		Tracker.setDebug(false);

		// Runs after Tracker.init, because it sends its event through Tracker.
		trackIMEInstall();

		ThemeManager.getImpl().init(this);
		ThemeManager.getImpl().setIsTHEME(BuildConfig.THEME);
		ThemeManager.getImpl().setIsEMOJI(BuildConfig.EMOJI);
		ThemeManager.getImpl().setIsSOUND(BuildConfig.SOUND);
		ThemeManager.getImpl().setIsSTICKER(BuildConfig.STICKER);
		ThemeManager.getImpl().setIsKikaOrPro(BuildConfig.KIKA_OR_PRO);
		ThemeManager.getImpl().setIsSUPERTHEME(BuildConfig.SUPER_THEME);
		RequestManager.getInstance().init(this);

		KoalaADAgent.init(this);
		SugarContext.init(this);
		AdManager.getInstance().init();
		// Passes the enum's ordinal, so reordering the AdStrategy constants changes the value
		// sent.
		AdManager.getInstance().setAdStrategy(AdConstants.AdStrategy.Integrated_ins.ordinal());

		// onCreate runs in every process of the app; only the process whose name equals the
		// package name starts the lock promotion.
		if(isMainProcess()){
			LockPromotionManager.init(this);
		}
	}

	public static Context getContext() {
		return mInstance;
	}

	private boolean isMainProcess() {
		return getPackageName().equals(getCurrentProcessName());
	}

	/**
	 * Looks for this pid among the running processes and returns null if none matches;
	 * isMainProcess is then false, because equals(null) is false.
	 */
	private String getCurrentProcessName() {
		String processName = null;
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		int pid = android.os.Process.myPid();

		for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
			if (info.pid == pid) {
				processName = info.processName;
				break;
			}
		}
		return processName;
	}

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		// Passes the trim level on to Glide so it can shrink its memory cache to match.
		Glide.get(this).trimMemory(level);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// Clears Glide's memory cache completely instead of trimming it by level.
		Glide.get(this).clearMemory();
	}

	public void trackIMEInstall() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// The key is missing on a fresh install, so the default true marks the first launch; after
		// the event it is stored as false and the event is not sent again.
		boolean firstLaunch = prefs.getBoolean("app_launch", true);
		if (firstLaunch) {
			String activeKeyboardPackage = PackageUtils.getActivatedIMEPackageName(this);
			Bundle bundle = new Bundle();
			bundle.putString("name", getString(R.string.app_name));
			bundle.putString("app_version", "" + PackageUtils.getVersionCode(this));
			bundle.putString("current_kbd_name", activeKeyboardPackage);
			bundle.putString("kbd_version", "" + PackageUtils.getVersionCodeByPkgName(this, activeKeyboardPackage));
			bundle.putString("kbd_pkg", ImeStateManager.getInstance().getKikaIMEName(this));
			Tracker.onEventRealTime(this, "app_launch", getPackageName(), bundle);
			prefs.edit().putBoolean("app_launch", false).apply();
		}
	}
}
