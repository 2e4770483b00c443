/*
 * Tests the paged list screens for trips, bills and wallet records against a fresh BackendServer
 * with PHONE logged in. Rows are created by calling the server directly: ride rents, returns and
 * pays for a bike. pages then checks the paging shared by these screens: the first page, a failed
 * load retried on the next scroll, the short last page, no further load, and a pull that reloads
 * page 1. The other helpers switch the shadow network state and read view visibility, and
 * LoginActivityTest reuses setOnline.
 */
package com.ixnorio.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnorio.app.Backend;
import com.ixnorio.app.R;
import com.ixnorio.app.pullrefresh.PullToRefreshListView;
import com.ixnorio.app.util.PrefsUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Trip history, bills and wallet records: the paged list screens on activity_my_trip. */
@RunWith(RobolectricTestRunner.class)
public class ListScreensTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
        Backend.login();
    }

    /** Calls the server as PHONE, the way the app does. */
    public static String call(String method, String path) throws Exception {
        // This is the host Backend assigns to ApiUrls.bikeBaseUrl, and the proxy properties route
        // it to the local server.
        HttpURLConnection c = (HttpURLConnection) new URL("http://bike-a.api.example" + path).openConnection();
        c.setRequestMethod(method);
        // Each call asks the server for a PHONE token and sends it in the token header.
        c.setRequestProperty("token", Backend.server.login(Backend.PHONE));
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Rents B1001 and returns it after the given seconds, paid from the wallet; returns its order id. */
    static String ride(long seconds) throws Exception {
        // The order id is the first quoted decimal "id" value in the rent reply. If the reply has
        // none, group(1) throws IllegalStateException.
        Matcher m = Pattern.compile("\"id\":\"(\\d+)\"").matcher(call("POST", "/service/bicycle/order?code=B1001"));
        m.find();
        // Advancing the server's clock sets the ride length that the finish and bill steps see.
        Backend.server.addTime(seconds);
        call("POST", "/service/bicycle/order/finish/" + m.group(1));
        call("POST", "/service/bill/app/" + m.group(1) + "?type=102");
        return m.group(1);
    }

    /**
     * With size + 1 rows on the server: the screen shows a full page, a scroll load that fails (the
     * server out of reach) is asked for again by the next scroll, which appends the short page,
     * after which scrolling loads no more, and a pull replaces the rows with page 1.
     */
    public static <T extends Activity> T pages(Class<T> screen, int size) {
        T activity = Robolectric.buildActivity(screen).setup().get();
        PullToRefreshListView pull = activity.findViewById(R.id.pullToRefreshListView);
        ListView list = pull.getRefreshableView();
        // With size + 1 rows on the server, the first page shows exactly size of them, for example
        // 20 of 21.
        Backend.waitFor(() -> list.getCount() == size);
        ShadowToast.reset();
        // Port 1 makes the next request fail to connect, so the scroll load ends in the network
        // error toast. The real port is restored straight after.
        System.setProperty("http.proxyPort", "1");
        scrollToEnd(list);
        Backend.waitFor(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
        System.setProperty("http.proxyPort", String.valueOf(Backend.server.port()));
        // The failed load added nothing, so this scroll asks for the same page again and brings
        // the last row, making size + 1.
        scrollToEnd(list);
        Backend.waitFor(() -> list.getCount() == size + 1);
        scrollToEnd(list);
        // After the short page, a further scroll leaves the pull view's third child gone, which
        // the test relies on finding at index 2.
        assertEquals(View.GONE, pull.getChildAt(2).getVisibility());

        // Returning to the first row lets the drag start from the top of the list.
        list.setSelection(0);
        pullDown(pull);
        // The pull replaces the rows with page 1, so the count falls back from size + 1 to size.
        Backend.waitFor(() -> list.getCount() == size);
        return activity;
    }

    /** Drags the view down from its top past the refresh threshold and lets go. */
    public static void pullDown(View pull) {
        // Pending UI tasks, delayed ones included, run first so the view is settled before the
        // drag begins.
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
        long t = SystemClock.uptimeMillis();
        // Tracing the loop: DOWN at y 20, MOVE at 120, 220 and 320, and UP at 420, all at x 100
        // with event times 100 ms apart, a 400 px drag in total.
        for (int y = 20, a = MotionEvent.ACTION_DOWN; y <= 420; y += 100, a = y < 420 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t + y, a, 100, y, 0));
        }
    }

    public static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Online installs a connected Wi-Fi NetworkInfo as the active network. Offline installs
        // none, so getActiveNetworkInfo returns null.
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    public static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static void scrollToEnd(ListView list) {
        // Selecting the last row scrolls the list to its end, and running the UI tasks lets the
        // screen react to the scroll.
        list.setSelection(list.getCount() - 1);
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
    }

    @Test
    public void tripsAndBillsPageByTwentyAndRowOpensOrder() throws Exception {
        String last = null;
        // 21 rides give one row past a page of 20. last keeps the newest order id, which the test
        // expects in the first row.
        for (int i = 0; i < 21; i++) {
            last = ride(60);
        }
        for (Class<? extends Activity> screen : List.of(MyTripActivity.class, FundDetailActivity.class)) {
            // When pages returns, the list again holds page 1, so row 0 is the newest order.
            Activity activity = pages(screen, 20);
            String title = ((TextView) activity.findViewById(R.id.title_textView)).getText().toString();
            assertEquals(screen == MyTripActivity.class ? "我的行程" : "账单", title);
            ListView list = ((PullToRefreshListView) activity.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
            list.performItemClick(list.getChildAt(0), 0, 0);
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(OrderDetailActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(last, intent.getStringExtra("order_id"));
            assertEquals("MyTripActivity", intent.getStringExtra("from_activity"));
        }
    }

    @Test
    public void walletRecordsPageByTwenty() throws Exception {
        // The wallet is funded first so every ride can be paid from it.
        Backend.server.setBalance(Backend.PHONE, 100);
        // each ride past the free half hour is paid from the wallet and adds a record to the seeded one
        for (int i = 0; i < 20; i++) {
            // 20 paid rides plus the seeded record make 21 records, one past a page of 20.
            ride(31 * 60);
        }
        pages(RechargeDetailActivity.class, 20);
    }

    @Test
    public void offlineShowsReloadThenEmptyListShowsNoData() {
        Context app = RuntimeEnvironment.getApplication();
        // Another number's token gives a user with no rows, so after reloading each screen shows
        // its no-data view.
        PrefsUtils.put(app, "user_token", Backend.server.login("13900139000"));
        for (Class<? extends Activity> screen : List.of(MyTripActivity.class, FundDetailActivity.class, RechargeDetailActivity.class)) {
            // Each screen starts offline, so it shows the reload view and the no-internet toast.
            setOnline(false);
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            assertTrue(shown(activity, R.id.reload_layout_view));
            assertEquals(app.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
            setOnline(true);
            activity.findViewById(R.id.reload_button).performClick();
            Backend.waitFor(() -> shown(activity, R.id.no_data_layout_view));
            assertFalse(shown(activity, R.id.reload_layout_view) || shown(activity, R.id.pullToRefreshListView));
        }
    }

    @Test
    public void loggedOutTripsAndBillsGoToLogin() {
        // With no token stored, each screen is expected to send the user to LoginActivity with the
        // re-login toast.
        PrefsUtils.remove(RuntimeEnvironment.getApplication(), "user_token");
        for (Class<? extends Activity> screen : List.of(MyTripActivity.class, FundDetailActivity.class)) {
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            // peekNextStartedActivity leaves the intent in place for the getNextStartedActivity
            // that follows.
            Backend.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
            assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            assertEquals("请重新登录", ShadowToast.getTextOfLatestToast());
        }
    }
}
