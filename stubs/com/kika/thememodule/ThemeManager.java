/*
 * Stand-in for the theme module's ThemeManager, which no registry serves: it holds the app's
 * context and the build's flags.
 */
package com.kika.thememodule;

import android.content.Context;

public class ThemeManager {
	private static final ThemeManager sImpl = new ThemeManager();
	public Context context;
	public boolean isTHEME, isEMOJI, isSOUND, isSTICKER, isKikaOrPro, isSUPERTHEME;

	public static ThemeManager getImpl() {
		return sImpl;
	}

	public void init(Context context) {
		this.context = context;
	}

	public void setIsTHEME(boolean value) {
		isTHEME = value;
	}

	public void setIsEMOJI(boolean value) {
		isEMOJI = value;
	}

	public void setIsSOUND(boolean value) {
		isSOUND = value;
	}

	public void setIsSTICKER(boolean value) {
		isSTICKER = value;
	}

	public void setIsKikaOrPro(boolean value) {
		isKikaOrPro = value;
	}

	public void setIsSUPERTHEME(boolean value) {
		isSUPERTHEME = value;
	}
}
