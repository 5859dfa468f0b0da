package com.bralerix.plugin.ui.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the screens that wait for the recommendation data that DataCenter holds it.
 */
public class DataManager {
	private static DataManager instance;
	private final List<OnDataListener> mListeners = new ArrayList<>();

	public interface OnDataListener {
		void onDataReady();
	}

	public static synchronized DataManager getInstance() {
		if (instance == null) {
			instance = new DataManager();
		}
		return instance;
	}

	public void addListener(OnDataListener listener) {
		mListeners.add(listener);
	}

	public void removeListener(OnDataListener listener) {
		mListeners.remove(listener);
	}

	/** Called on the main thread; a listener may remove itself while it is called. */
	public void onRequestSuccess() {
		for (OnDataListener listener : new ArrayList<>(mListeners)) {
			listener.onDataReady();
		}
	}
}
