package com.bralerix.plugin;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLog;

public class TestSupport {
	/** The Tracker log lines of one event. */
	public static List<String> events(String event) {
		List<String> found = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Tracker")) {
			if (item.msg.equals(event) || item.msg.startsWith(event + " ")) {
				found.add(item.msg);
			}
		}
		return found;
	}

	/** Runs the main looper until done holds, as work from other threads reaches it. */
	public static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	/** Drops a singleton that outlives one test's app. */
	public static void reset(Class<?> owner, String field) throws ReflectiveOperationException {
		Field f = owner.getDeclaredField(field);
		f.setAccessible(true);
		f.set(null, null);
	}
}
