/*
 * Stand-in for the theme module's ImeStateManager, which no registry serves: it finds the keyboard's
 * state through PackageManager.
 */
package com.kika.thememodule;

import android.content.Context;

import com.kika.thememodule.state.ImeState;
import com.kika.thememodule.state.InstalledState;
import com.kika.thememodule.state.NotInstalledState;
import com.kika.thememodule.utils.PackageUtils;

public class ImeStateManager {
	/** The keyboard that this theme is made for. */
	private static final String KIKA_IME_PACKAGE = "com.kika.keyboard";
	private static final ImeStateManager sInstance = new ImeStateManager();

	public static ImeStateManager getInstance() {
		return sInstance;
	}

	public String getKikaIMEName(Context context) {
		return KIKA_IME_PACKAGE;
	}

	public ImeState getState(Context context) {
		if (PackageUtils.getVersionCodeByPkgName(context, KIKA_IME_PACKAGE) == PackageUtils.UNKNOWN_VERSION) {
			return new NotInstalledState();
		}
		return new InstalledState();
	}
}
