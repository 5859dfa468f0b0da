/*
 * Stand-in for the theme module's PackageUtils, which no registry serves: it reads the default
 * keyboard and the packages' versions from Android.
 */
package com.kika.thememodule.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

public class PackageUtils {
	/** The version answered for a package that is missing, or for none. */
	public static final int UNKNOWN_VERSION = -1;

	/** The package of the default input method, or null when none is set. */
	public static String getActivatedIMEPackageName(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
		ComponentName component = id == null ? null : ComponentName.unflattenFromString(id);
		return component == null ? null : component.getPackageName();
	}

	public static int getVersionCode(Context context) {
		return getVersionCodeByPkgName(context, context.getPackageName());
	}

	public static int getVersionCodeByPkgName(Context context, String pkgName) {
		if (pkgName == null) {
			return UNKNOWN_VERSION;
		}
		try {
			return context.getPackageManager().getPackageInfo(pkgName, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return UNKNOWN_VERSION;
		}
	}
}
