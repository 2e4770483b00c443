/*
 * Tests the splash screen, which takes its config from the cache in prefs and from the server, and
 * after three seconds starts the next screen. The stored config_data and AppConfig hold the
 * result. The next screen is GuideActivity on a first run, or MainActivity once is_first is false,
 * with the launch extras forwarded. The tests give the served or cached config different
 * index_problem_url values to tell the two sources apart. They step the main looper to check both
 * sides of the delay.
 */
package com.ixnorio.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.google.gson.JsonObject;
import com.ixnorio.app.Backend;
import com.ixnorio.app.util.AppConfig;
import com.ixnorio.app.util.PrefsUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static java.util.concurrent.TimeUnit.SECONDS;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
	static final String URL = "http://static.api.example/page/";
	Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		Backend.start();
	}

	@Test
	public void firstRunKeepsServerConfigAndOpensGuideAfterThreeSeconds() {
		// The server's config is changed before launch, so config_data can only contain
		// served.html if it was stored from the server's reply.
		Backend.server.config().getAsJsonObject("basicInfo").addProperty("index_problem_url", URL + "served.html");
		StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
		// the push SDK made its client id
		assertTrue(context.getSharedPreferences("push_sdk", 0).contains("client_id"));
		Backend.waitFor(() -> ((String) PrefsUtils.get(context, "config_data", "")).contains("served.html"));
		assertEquals(URL + "served.html", AppConfig.getInstance().getIndexProblemUrl());
		// every key is swallowed while the splash waits
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		// At 2.9 s nothing has started. The next 100 ms reach three seconds, when the guide opens
		// and the splash finishes.
		ShadowLooper.idleMainLooper(2900, MILLISECONDS);
		assertNull(shadowOf(activity).getNextStartedActivity());
		ShadowLooper.idleMainLooper(100, MILLISECONDS);
		assertEquals(GuideActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void laterRunAppliesCachedConfigAndForwardsExtrasToMain() {
		// is_first false takes the later-run path. The cached config is a copy of the server's
		// with a different URL, so AppConfig shows which source it was last filled from.
		PrefsUtils.put(context, "is_first", false);
		JsonObject cached = Backend.server.config().deepCopy();
		cached.getAsJsonObject("basicInfo").addProperty("index_problem_url", URL + "cached.html");
		PrefsUtils.put(context, "config_data", cached.toString());
		Intent launch = new Intent().putExtra("order_id", "1001").putExtra("intent_flag", "OrderDetailActivity");
		StartActivity activity;
		synchronized (Backend.server) { // holds the server's reply: only the cache has been read
			activity = Robolectric.buildActivity(StartActivity.class, launch).setup().get();
			assertEquals(URL + "cached.html", AppConfig.getInstance().getIndexProblemUrl());
		}
		// After the lock is released, the server's reply replaces the cached value in AppConfig.
		Backend.waitFor(() -> (URL + "index_problem.html").equals(AppConfig.getInstance().getIndexProblemUrl()));
		// After the three-second delay, MainActivity starts with order_id and intent_flag carried
		// over unchanged.
		ShadowLooper.idleMainLooper(3, SECONDS);
		Intent main = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals("1001", main.getStringExtra("order_id"));
		assertEquals("OrderDetailActivity", main.getStringExtra("intent_flag"));
	}
}
