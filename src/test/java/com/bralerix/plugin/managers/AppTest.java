/*
 * Robolectric tests of App's start-up and memory callbacks. The first launches the splash activity
 * and checks the theme flags, the one-time launch event logged under Tracker, and the load of
 * bundled data. The second checks that memory trims empty Glide's bitmap pool.
 */
package com.bralerix.plugin.managers;

import static com.bralerix.plugin.TestSupport.await;
import static com.bralerix.plugin.TestSupport.events;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.ComponentCallbacks2;
import android.graphics.Bitmap;

import com.bralerix.plugin.TestSupport;
import com.bralerix.plugin.activities.SplashActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.kika.thememodule.ThemeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
	private final App app = (App) RuntimeEnvironment.getApplication();

	/** The README's start: App is created, then the launcher opens and, with no server, loads the bundled data. */
	@Test
	public void startSetsUpTheAppTracksFirstLaunchOnceAndLoadsData() throws Exception {
		// Clears DataCenter's singleton so that data left from an earlier test can't make
		// getAllData non-null before this load.
		TestSupport.reset(DataCenter.class, "instance");
		Robolectric.buildActivity(SplashActivity.class).setup();

		ThemeManager theme = ThemeManager.getImpl();
		assertSame(app, App.getContext());
		assertSame(app, theme.context);
		assertTrue(theme.isTHEME && theme.isKikaOrPro);
		assertFalse(theme.isEMOJI || theme.isSOUND || theme.isSTICKER || theme.isSUPERTHEME);
		// Expects one launch event, whose values show no default keyboard set and the keyboard
		// package absent, hence version -1.
		assertEquals(1, events("app_launch").size());
		String launch = events("app_launch").get(0);
		for (String value : new String[] {"name=Horror Keyboard Theme", "app_version=1", "current_kbd_name=null",
				"kbd_version=-1", "kbd_pkg=com.kika.keyboard"}) {
			assertTrue(launch, launch.contains(value));
		}
		// A second call must not log the launch event again.
		app.trackIMEInstall();
		assertEquals(1, events("app_launch").size());

		// The data arrives from another thread, so the main looper is pumped until it lands; group
		// id default marks the bundled data.
		await(() -> DataCenter.getInstance().getAllData() != null);
		assertEquals("default", DataCenter.getInstance().groupId);
	}

	@Test
	public void memoryTrimEmptiesGlideMemory() {
		BitmapPool pool = Glide.get(app).getBitmapPool();
		pool.put(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
		// TRIM_MEMORY_COMPLETE must clear the pool, so the 8x8 bitmap put in just before is no
		// longer returned.
		app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_COMPLETE);
		assertNull(pool.get(8, 8, Bitmap.Config.ARGB_8888));

		pool.put(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
		app.onLowMemory();
		assertNull(pool.get(8, 8, Bitmap.Config.ARGB_8888));
	}
}
