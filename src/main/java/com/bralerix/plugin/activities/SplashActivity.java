package com.bralerix.plugin.activities;

import android.app.Activity;
import android.os.Bundle;

import com.ikeyboard.theme.horror.R;
import com.bralerix.plugin.managers.DataCenter;

/** The launcher screen: the app's icon and name, while the recommendation data loads. */
public class SplashActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		DataCenter.getInstance().requestWithCheck();
	}
}
