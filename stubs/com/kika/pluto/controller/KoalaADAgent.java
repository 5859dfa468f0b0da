/*
 * Stand-in for the ad SDK, which no registry serves and which is not rebuilt here: it loads no ads.
 */
package com.kika.pluto.controller;

import android.content.Context;

public class KoalaADAgent {
	public static void init(Context context) {
	}
}
