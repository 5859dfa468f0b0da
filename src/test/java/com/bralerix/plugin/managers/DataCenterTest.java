/*
 * Tests DataCenter's recommendation load against a MockWebServer on the port that
 * BuildConfig.SERVER_URL names. Each load resets the singleton, calls requestWithCheck, and pumps
 * the main looper until the DataManager listener counts one more ready call. A reply with lists is
 * kept as sent, while empty, error and offline cases must fall back to the bundled data,
 * recognised by group id default and a first banner named Ghost.
 */
package com.bralerix.plugin.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.bralerix.plugin.BuildConfig;
import com.bralerix.plugin.TestSupport;
import com.bralerix.plugin.kika.model.app.Item;
import com.bralerix.plugin.ui.data.DataManager;

import java.net.InetAddress;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataCenterTest {
	/**
	 * A reply with all three lists; the null middle banner entry checks that nulls stay in place
	 * and that indexes are kept.
	 */
	private static final String LISTS = "{\"data\":{\"groupid\":\"g1\",\"resourceList\":[{\"name\":\"A\"}],"
			+ "\"banner_resource_list\":[{\"name\":\"B0\"},null,{\"name\":\"B2\"}],\"guess_resource_list\":[{\"name\":\"C\"}]}}";
	private final Application app = RuntimeEnvironment.getApplication();
	private final MockWebServer server = new MockWebServer();
	/**
	 * Counts onDataReady calls across all loads in one test.
	 */
	private int ready;
	private final DataManager.OnDataListener listener = () -> ready++;

	@Before
	public void setUp() throws Exception {
		// Binds to the port the build config targets, so the app's own requests reach this server.
		server.start(InetAddress.getByName("127.0.0.1"), HttpUrl.get(BuildConfig.SERVER_URL).port());
		DataManager.getInstance().addListener(listener);
	}

	@After
	public void tearDown() throws Exception {
		// Removed because DataManager is a singleton that outlives the test.
		DataManager.getInstance().removeListener(listener);
		server.shutdown();
	}

	/** A load by a DataCenter that holds no data yet. */
	private DataCenter load() throws Exception {
		TestSupport.reset(DataCenter.class, "instance");
		int before = ready;
		DataCenter.getInstance().requestWithCheck();
		// Waits for the ready count to rise rather than for the data, since fallbacks also notify.
		TestSupport.await(() -> ready > before);
		return DataCenter.getInstance();
	}

	private void assertBundled(DataCenter data) {
		assertEquals("default", data.groupId);
		assertEquals("Ghost", data.getAllBannerThemeData().get(0).name);
	}

	private int readyBroadcasts() {
		int count = 0;
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			count += DataCenter.RD_LOAD_SUCCESS_ACTION.equals(intent.getAction()) ? 1 : 0;
		}
		return count;
	}

	@Test
	public void onlineReplyWithListsIsKept() throws Exception {
		server.enqueue(new MockResponse().setBody(LISTS));
		DataCenter data = load();

		// With the THEME flag set, the load must use the endpoint that takes no key.
		assertEquals("/v1/themes/recommend", server.takeRequest().getPath());
		assertEquals("g1", data.groupId);
		assertEquals("A", data.getAllData().get(0).name);
		assertEquals("C", data.getAllGuessThemeData().get(0).name);
		List<Item> banner = data.getAllBannerThemeData();
		assertNull(banner.get(1));
		// The third banner item records its index, 2, while the null entry is left as it is.
		assertEquals(2, banner.get(2).mOriginPosition);
		assertEquals(1, readyBroadcasts());
		assertEquals(1, ready);
	}

	@Test
	public void replyWithoutListsDataOrBodyGivesBundledData() throws Exception {
		// A reply with data but no lists, a reply with no data, and a 204 with no body must each
		// fall back.
		server.enqueue(new MockResponse().setBody("{\"data\":{\"groupid\":\"g2\"}}"));
		assertBundled(load());
		server.enqueue(new MockResponse().setBody("{}"));
		assertBundled(load());
		server.enqueue(new MockResponse().setResponseCode(204));
		assertBundled(load());
	}

	@Test
	public void clientAndServerErrorsGiveBundledData() throws Exception {
		server.enqueue(new MockResponse().setResponseCode(404).setBody("no such list"));
		assertBundled(load());
		server.enqueue(new MockResponse().setResponseCode(503));
		assertBundled(load());
		// Each error reply reaches the server exactly once, so an error is not retried.
		assertEquals(2, server.getRequestCount());
	}

	@Test
	public void offlineGivesBundledDataWithoutRequest() throws Exception {
		// With no active network the load must skip the request entirely.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertBundled(load());
		assertEquals(0, server.getRequestCount());
	}

	@Test
	public void heldDataMakesNoRequestButStillTellsListeners() throws Exception {
		server.enqueue(new MockResponse().setBody(LISTS));
		load();
		// A second call on held data makes no new request, yet it sends a second broadcast and
		// calls the listener again.
		DataCenter.getInstance().requestWithCheck();

		assertEquals(1, server.getRequestCount());
		assertEquals(2, readyBroadcasts());
		assertEquals(2, ready);
	}
}
