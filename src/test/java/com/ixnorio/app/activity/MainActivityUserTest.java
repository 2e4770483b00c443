/*
 * Exercises the logged-in parts of MainActivity against the test backend: the recommended-stations
 * popup, the bottom button that follows an open order, the scan button's routing and the side
 * drawer. Fixes go through MainActivityMapTest.fix after the main looper is advanced six minutes.
 * post() sends raw requests with the stored token to change server state outside the screens under
 * test. open() builds the activity and drains the looper, and next() consumes the next started
 * intent and checks its target class. Private fields such as recommendStations and payDialog are
 * read by reflection.
 */
package com.ixnorio.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.ixnorio.app.Backend;
import com.ixnorio.app.R;
import com.ixnorio.app.base.BaseApplication;
import com.ixnorio.app.dialog.AdDialog;
import com.ixnorio.app.dialog.ConfirmDialog;
import com.ixnorio.app.mvp.view.HelpCenterActivity;
import com.ixnorio.app.util.AppConfig;
import com.ixnorio.app.util.PrefsUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The logged-in user's parts of the map screen: recommendations, open order, scan button, side menu. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityUserTest {
	/**
	 * Instance fields, so each test gets the application context and its location manager afresh.
	 */
	Context app = RuntimeEnvironment.getApplication();
	LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);

	@Before
	public void setUp() throws Exception {
		Backend.start();
		// Only GPS is enabled here, which matches the provider of the fixes that
		// MainActivityMapTest.fix builds.
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
	}

	private static MainActivity open() {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Runs the work posted while the activity was being created, so tests start from a settled
		// screen.
		ShadowLooper.idleMainLooper();
		return a;
	}

	private void fix(double latitude, double longitude) {
		// past the location client's five-minute span
		ShadowLooper.idleMainLooper(6, TimeUnit.MINUTES);
		MainActivityMapTest.fix(locations, latitude, longitude);
	}

	private static String text(Object root, int id) {
		// Accepts only an Activity or a View; any other root fails the cast.
		View v = root instanceof Activity ? ((Activity) root).findViewById(id) : ((View) root).findViewById(id);
		return ((TextView) v).getText().toString();
	}

	/** A request the user made earlier, elsewhere (another screen, another phone). */
	private void post(String path) throws Exception {
		// Sends to the backend on the loopback address. The token comes from prefs with an empty
		// default, so a logged-out call sends an empty token.
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + Backend.server.port() + path).openConnection();
		c.setRequestMethod("POST");
		c.setRequestProperty("token", (String) PrefsUtils.get(app, "user_token", ""));
		// Only the status code is checked; the response body is never read.
		assertEquals(200, c.getResponseCode());
	}

	private static Intent next(Activity a, Class<?> type) {
		Intent intent = shadowOf(a).getNextStartedActivity();
		// If nothing was started, the intent is null and this line throws.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void recommendedStationRowFocusesItOnTheMap() {
		Backend.login();
		MainActivity a = open();
		// opened before the first fix: the no-data view, then the list once recommendations arrive
		a.findViewById(R.id.site_imageView).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView list = popup.getContentView().findViewById(R.id.recommend_listView);
		// The list is hidden before any recommendations have arrived.
		assertEquals(View.GONE, list.getVisibility());
		fix(39.899, 116.399);
		// The waits below rely on the activity filling this same list object, because the
		// reference is read only once.
		List<?> recommended = ReflectionHelpers.getField(a, "recommendStations");
		Backend.waitFor(() -> !recommended.isEmpty() && !a.stations.isEmpty());
		assertTrue(popup.isShowing());
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(View.GONE, popup.getContentView().findViewById(R.id.no_data_view).getVisibility());
		// This fix is expected to give exactly three recommended stations.
		assertEquals(3, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("前门站", text(row, R.id.station_name_textView));
		// The distance is a fixed prefix followed by a whole number of metres, for example
		// 距离：120米.
		assertTrue(text(row, R.id.distance_textView).matches("距离：\\d+米"));
		assertEquals("可租：3", text(row, R.id.rent_textView));
		assertEquals("可还：7", text(row, R.id.return_textView));
		// The move icon is expected to close the popup, centre the map on the station and open its
		// info window.
		row.findViewById(R.id.move_imageView).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(popup.isShowing());
		// 39.899 is both the fix and the station's latitude, so the target must match it exactly.
		assertEquals(39.899, a.baiduMap.getMapStatus().target.latitude, 1e-9);
		assertEquals("前门站", text(a.mapView, R.id.name_textView));
	}

	@Test
	public void eachFixReloadsRecommendationsAndNoneShowsTheNoDataViewEvenInAClosedPopup() {
		Backend.login();
		MainActivity a = open();
		List<?> recommended = ReflectionHelpers.getField(a, "recommendStations");
		fix(39.899, 116.399);
		Backend.waitFor(() -> !recommended.isEmpty());
		// The second fix is far from every station, so the reload must empty the list.
		fix(31.23, 121.47);
		// Waits until the reload has cleared the recommendations.
		Backend.waitFor(recommended::isEmpty);
		a.findViewById(R.id.site_imageView).performClick();
		View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// Opened while there are no recommendations, the popup shows only the no-data view.
		assertEquals(View.VISIBLE, content.findViewById(R.id.no_data_view).getVisibility());
		assertEquals(View.GONE, content.findViewById(R.id.recommend_listView).getVisibility());
		// drawn, closed, then recommendations arrive: reopened, it shows them
		ShadowLooper.idleMainLooper();
		a.findViewById(R.id.site_imageView).performClick();
		fix(39.899, 116.399);
		Backend.waitFor(() -> !recommended.isEmpty());
		a.findViewById(R.id.site_imageView).performClick();
		// content is the view captured when the popup first opened, so this checks that the
		// reopened popup reuses that view.
		assertEquals(View.GONE, content.findViewById(R.id.no_data_view).getVisibility());
		assertEquals(View.VISIBLE, content.findViewById(R.id.recommend_listView).getVisibility());
	}

	@Test
	public void bottomButtonFollowsTheOpenOrder() throws Exception {
		Backend.login();
		// The order is created before MainActivity starts, so the activity's first order reply
		// finds it open.
		post("/service/bicycle/order?code=B1001");
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity a = main.get();
		// Waits for both the open-order label and the ad, so that the ad can be dismissed before
		// the click.
		Backend.waitFor(() -> text(a, R.id.rent_textView).equals("租车详情") && MainActivityPromptsTest.shown() instanceof AdDialog);
		MainActivityPromptsTest.shown().dismiss();
		a.findViewById(R.id.scan_rent_layout).performClick();
		// Ordering bike B1001 gives an order whose id is 1001, which the rent screen receives as
		// order_id.
		assertEquals("1001", next(a, RentDetailActivity.class).getStringExtra("order_id"));
		// returned, then Back from the unpaid trip: the pay prompt shows
		post("/service/bicycle/order/finish/1001");
		OrderDetailActivity trip = Robolectric.buildActivity(OrderDetailActivity.class,
				new Intent().putExtra("order_id", "1001")).setup().get();
		Backend.waitFor(() -> trip.findViewById(R.id.pay_money_layout).getVisibility() == View.VISIBLE);
		trip.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Delivers the intent that Back started to the existing MainActivity, which then raises
		// its pay prompt.
		main.newIntent(next(trip, MainActivity.class));
		// payDialog is a private field read by reflection; the same field later holds the logout
		// confirmation.
		ConfirmDialog pay = ReflectionHelpers.getField(a, "payDialog");
		assertTrue(pay.isShowing());
		assertEquals("您有一份订单未支付", pay.getMessageTextView().getText());
		// the next start, one network thread so the order reply comes before the ad reply:
		// the ad already seen does not close the prompt
		RequestQueue queue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()), 1);
		queue.start();
		// Replaces the application's request queue, so the next MainActivity sends its requests
		// through this one.
		ReflectionHelpers.setField(BaseApplication.getInstance(), "requestQueue", queue);
		MainActivity again = open();
		ConfirmDialog prompt = ReflectionHelpers.getField(again, "payDialog");
		// Both conditions must hold at once: the ad reply has been handled and the pay prompt is
		// still showing.
		Backend.waitFor(() -> again.findViewById(R.id.new_imageView).getVisibility() == View.VISIBLE && prompt.isShowing());
	}

	@Test
	public void scanButtonRoutesByNetworkLoginAndOrder() {
		// No login here, so the second click must lead to the login screen.
		MainActivity a = open();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// A null active network makes the device look offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		View scan = a.findViewById(R.id.scan_rent_layout);
		scan.performClick();
		assertEquals(a.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
		// While offline, the click only shows a toast and starts nothing.
		assertNull(shadowOf(a).getNextStartedActivity());
		// Restores the network info captured before going offline.
		shadowOf(cm).setActiveNetworkInfo(online);
		scan.performClick();
		assertEquals("请先登录账户", ShadowToast.getTextOfLatestToast());
		Intent login = shadowOf(a).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// back from logging in
		fix(39.9, 116.4);
		Backend.login();
		// The RESULT_OK from login brings back the logged-in parts; the site icon is one of them.
		shadowOf(a).receiveResult(login, Activity.RESULT_OK, null);
		assertEquals(View.VISIBLE, a.findViewById(R.id.site_imageView).getVisibility());
		scan.performClick();
		// Online, logged in and with no open order, the scan button opens the capture screen.
		next(a, CaptureActivity.class);
	}

	/** Lets the drawer's slide finish (a frame draw would run computeScroll). */
	private static boolean drawerOpen(MainActivity a) {
		// Advances the clock one second, calls computeScroll to move the slide on, then drains the
		// looper before reading the drawer state.
		DrawerLayout drawer = a.findViewById(R.id.id_drawerLayout);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		drawer.computeScroll();
		ShadowLooper.idleMainLooper();
		return drawer.isDrawerOpen(Gravity.LEFT);
	}

	@Test
	public void sideMenuRowsAndLogout() throws Exception {
		Backend.login();
		// Loads the backend config into AppConfig so the contact row has its page URL.
		AppConfig.getInstance().parse(new JSONObject(Backend.server.config().toString()));
		MainActivity a = open();
		// The back icon opens the drawer.
		a.findViewById(R.id.back_imageView).performClick();
		assertTrue(drawerOpen(a));
		assertEquals(Backend.PHONE, text(a, R.id.userName_textView));
		// rows and screens are parallel arrays: the row at index i must start the screen at index
		// i.
		int[] rows = {R.id.trip_history_layout, R.id.my_wallet_layout, R.id.my_bond_layout, R.id.contact_us_layout,
				R.id.feedback_layout, R.id.help_us_layout, R.id.check_detail_layout};
		Class<?>[] screens = {MyTripActivity.class, MyWalletActivity.class, MyBondActivity.class, WebViewActivity.class,
				FeedbackActivity.class, HelpCenterActivity.class, FundDetailActivity.class};
		for (int i = 0; i < rows.length; i++) {
			a.findViewById(rows[i]).performClick();
			Intent started = next(a, screens[i]);
			if (screens[i] == WebViewActivity.class) {
				// The contact row opens the contacts page in WebViewActivity.
				assertEquals("http://static.api.example/page/contacts.html", started.getStringExtra("webUrl"));
			}
		}
		a.findViewById(R.id.exit_login_layout).performClick();
		// The logout confirmation is held in the same payDialog field.
		ConfirmDialog ask = ReflectionHelpers.getField(a, "payDialog");
		assertEquals("您确定退出登录？", text(ask.getWindow().getDecorView(), R.id.message_textView));
		ask.getConfirmButton().performClick();
		// Logout is complete when the stored token is empty.
		Backend.waitFor(() -> PrefsUtils.get(a, "user_token", "").equals(""));
		assertEquals("扫码租车", text(a, R.id.rent_textView));
		assertEquals(View.GONE, a.findViewById(R.id.site_imageView).getVisibility());
		// After logout the drawer is closed.
		assertFalse(drawerOpen(a));
	}
}
