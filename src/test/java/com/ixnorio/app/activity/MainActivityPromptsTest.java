/*
 * Checks the dialogs MainActivity raises at start-up (update, ad and help) and its push client
 * registration, all against the test backend's config. configure writes the version and the forced
 * flag into the backend's version block, then parses the full config into AppConfig so the app
 * reads those values. setUp and tearDown reset the version to the app's own and unforced, so later
 * tests see no update prompt. shown() returns the latest Robolectric dialog only while it is
 * showing, and MainActivityUserTest reuses it.
 */
package com.ixnorio.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.igexin.sdk.PushManager;
import com.ixnorio.app.Backend;
import com.ixnorio.app.R;
import com.ixnorio.app.base.AppConstants;
import com.ixnorio.app.dialog.AdDialog;
import com.ixnorio.app.dialog.HelpDialog;
import com.ixnorio.app.dialog.UpdateDialog;
import com.ixnorio.app.util.AppConfig;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;

/** MainActivity's prompts on start: update, ad, help; and its push client registration. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityPromptsTest {
	/**
	 * Expected page URLs are this base plus a page name, such as update.html or ad1.html.
	 */
	static final String PAGE = "http://static.api.example/page/";

	@Before
	public void setUp() throws Exception {
		Backend.start();
		configure(AppConstants.appVersion, false);
	}

	@After
	public void tearDown() throws Exception {
		configure(AppConstants.appVersion, false);
	}

	/** The config StartActivity would have kept, with the given version. */
	static void configure(String version, boolean forced) throws Exception {
		// The edits are made before the config is parsed into AppConfig, so AppConfig gets the
		// version and isForcibly values just set.
		JsonObject v = Backend.server.config().getAsJsonObject("version");
		v.addProperty("version", version);
		v.addProperty("isForcibly", forced);
		AppConfig.getInstance().parse(new JSONObject(Backend.server.config().toString()));
	}

	static MainActivity start() {
		// Each call builds a new activity and takes it through its full setup.
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	static Dialog shown() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The latest dialog may already be dismissed; returning null then lets a test assert that
		// nothing is showing.
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	@Test
	public void newVersionPromptsUpdateAndLaterShowsTheAd() throws Exception {
		// 1.5.0 is the version these tests expect the app to treat as an update.
		configure("1.5.0", false);
		MainActivity activity = start();
		Dialog update = shown();
		assertTrue(update instanceof UpdateDialog);
		assertEquals("修复已知问题", ((TextView) update.findViewById(R.id.content_textView)).getText().toString());
		// the ad arrives but waits behind the update prompt
		Backend.waitFor(() -> activity.findViewById(R.id.new_imageView).getVisibility() == View.VISIBLE);
		// The same instance is still showing, so the ad did not open over the update prompt.
		assertTrue(shown() == update);
		update.findViewById(R.id.later_button).performClick();
		// Runs the work posted by the later button so that the ad dialog appears.
		ShadowLooper.idleMainLooper();
		assertTrue(shown() instanceof AdDialog);
	}

	@Test
	public void forcedUpdateCannotBeDismissedAndOpensUpdateUrl() throws Exception {
		configure("1.5.0", true);
		MainActivity activity = start();
		Dialog update = shown();
		// When the update is forced, the dialog cannot be cancelled and the later button is
		// hidden.
		assertFalse(shadowOf(update).isCancelable());
		assertEquals(View.GONE, update.findViewById(R.id.later_button).getVisibility());
		update.findViewById(R.id.update_button).performClick();
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(PAGE + "update.html", view.getDataString());
		// Starting the browser does not close a forced prompt.
		assertTrue(update.isShowing());
	}

	@Test
	public void adShowsOncePerIdAndItsImageOpensItsPage() {
		MainActivity first = start();
		// On a first start the ad opens by itself once its reply arrives.
		Backend.waitFor(() -> shown() instanceof AdDialog);
		Dialog ad = shown();
		// The image loads asynchronously, so the test waits for a drawable before it clicks.
		Backend.waitFor(() -> ((ImageView) ad.findViewById(R.id.ad_imageView)).getDrawable() != null);
		ad.findViewById(R.id.ad_imageView).performClick();
		assertFalse(ad.isShowing());
		Intent page = shadowOf(first).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		// The ad's page reaches WebViewActivity as the webUrl extra.
		assertEquals(PAGE + "ad1.html", page.getStringExtra("webUrl"));
		// the next start does not show the same ad; the new-ad button does
		MainActivity second = start();
		View button = second.findViewById(R.id.new_imageView);
		Backend.waitFor(() -> button.getVisibility() == View.VISIBLE);
		// On the second start nothing shows by itself, even though the ad button is visible.
		assertTrue(shown() == null);
		button.performClick();
		assertTrue(shown() instanceof AdDialog);
	}

	@Test
	public void questionButtonsShowMapAndRentHelpPages() {
		MainActivity activity = start();
		Backend.waitFor(() -> shown() instanceof AdDialog);
		// The ad is closed so that the help dialog becomes the latest dialog.
		shown().dismiss();
		activity.findViewById(R.id.question_imageView).performClick();
		assertHelpPage(PAGE + "index_problem.html");

		// The rent screen needs a logged-in user; scan_code B1001 opens a rent for that bike.
		Backend.login();
		ActivityController<RentDetailActivity> closed = Robolectric.buildActivity(RentDetailActivity.class,
				new Intent().putExtra("scan_code", "B1001")).setup();
		RentDetailActivity rent = closed.get();
		// The question button exists only once the screen's data has loaded.
		Backend.waitFor(() -> rent.findViewById(R.id.question_imageView) != null);
		rent.findViewById(R.id.question_imageView).performClick();
		assertHelpPage(PAGE + "hire_problem.html");
		// the next rent screen shows its own help dialog, not the closed screen's
		Dialog first = shown();
		// The first rent screen is destroyed before a second one is opened on the same order,
		// using orderId from the first.
		closed.pause().stop().destroy();
		RentDetailActivity again = Robolectric.buildActivity(RentDetailActivity.class,
				new Intent().putExtra("order_id", rent.orderId)).setup().get();
		Backend.waitFor(() -> again.findViewById(R.id.question_imageView) != null);
		again.findViewById(R.id.question_imageView).performClick();
		// The second screen must create its own dialog instance, not reuse the one from the
		// destroyed screen.
		assertNotSame(first, shown());
		assertHelpPage(PAGE + "hire_problem.html");
	}

	static void assertHelpPage(String url) {
		Dialog help = shown();
		assertTrue(help instanceof HelpDialog);
		// Reads the URL last loaded into the help WebView through its shadow.
		assertEquals(url, shadowOf((WebView) help.findViewById(R.id.help_webView)).getLastLoadedUrl());
	}

	@Test
	public void mainRegistersThePushClientId() {
		Backend.login();
		MainActivity activity = start();
		// Reads the backend's private clients list by reflection; each entry is a map of strings
		// that includes clientId and mobile.
		List<Map<String, String>> clients = ReflectionHelpers.getField(Backend.server, "clients");
		Backend.waitFor(() -> !clients.isEmpty());
		// The registered id must equal the push SDK's client id for this activity, sent together
		// with the logged-in phone.
		assertEquals(PushManager.getInstance().getClientid(activity), clients.get(0).get("clientId"));
		assertEquals(Backend.PHONE, clients.get(0).get("mobile"));
	}
}
