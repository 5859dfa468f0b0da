package com.bralerix.plugin;

/**
 * The build's flags for this app, a keyboard theme, and the address of the theme server that
 * RequestManager asks.
 */
public final class BuildConfig {
	public static final boolean THEME = true;
	public static final boolean EMOJI = false;
	public static final boolean SOUND = false;
	public static final boolean STICKER = false;
	public static final boolean KIKA_OR_PRO = true;
	public static final boolean SUPER_THEME = false;
	public static final String SERVER_URL = "http://127.0.0.1:18080/";
}
