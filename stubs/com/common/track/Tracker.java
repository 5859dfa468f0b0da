/*
 * Stand-in for the analytics SDK's Tracker, which no registry serves. It sends nothing: each event
 * is written with its values to the Android log under the tag "Tracker".
 */
package com.common.track;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class Tracker {
	private static final String TAG = "Tracker";

	public static void init(Context context, String appKey, String appSecret, String channel, String gaid) {
		Log.i(TAG, "init channel=" + channel + " gaid=" + gaid);
	}

	/** Events are written to the log whether or not debug is on. */
	public static void setDebug(boolean debug) {
	}

	public static void onEvent(Context context, String event) {
		Log.i(TAG, event);
	}

	public static void onEventRealTime(Context context, String event, String pkgName, Bundle values) {
		Log.i(TAG, event + " " + pkgName + " " + values);
	}
}
