package com.bralerix.plugin.managers;

import android.content.Intent;

/**
 * Keeps the ad strategy and sends the app's broadcasts, such as DataCenter's RecommendDataReady.
 */
public class AdManager {
	private static AdManager instance;
	private int mAdStrategy;

	public static synchronized AdManager getInstance() {
		if (instance == null) {
			instance = new AdManager();
		}
		return instance;
	}

	/** The ad SDK here loads no placements, so nothing is prepared before one is asked for. */
	public void init() {
	}

	public void setAdStrategy(int adStrategy) {
		mAdStrategy = adStrategy;
	}

	public void broadcast(String action) {
		App.getContext().sendBroadcast(new Intent(action));
	}
}
