package com.bralerix.plugin.kika.utils;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

public class DeviceUtils {
	/**
	 * The advertising id from Google Play services, or "" when it can't be had: the services are
	 * missing, the user opted out, or the call is made on the main thread.
	 */
	public static String getGAID(Context context) {
		try {
			AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
			return info.isLimitAdTrackingEnabled() ? "" : info.getId();
		} catch (Exception e) {
			return "";
		}
	}
}
