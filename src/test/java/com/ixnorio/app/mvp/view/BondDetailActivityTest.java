/*
 * Tests the deposit record list. Records are made through the server's deposit endpoint and paged
 * with the ListScreensTest helpers. The error paths are a request the server refuses, no network
 * with a reload button, and an empty list.
 */
package com.ixnorio.app.mvp.view;

import static com.ixnorio.app.activity.ListScreensTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixnorio.app.Backend;
import com.ixnorio.app.R;
import com.ixnorio.app.activity.ListScreensTest;
import com.ixnorio.app.util.PrefsUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BondDetailActivityTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
    }

    @Test
    public void depositRecordsPageByTen() throws Exception {
        Backend.login();
        // ten refunds add ten records to the seeded payment
        for (int i = 0; i < 10; i++) {
            ListScreensTest.call("DELETE", "/service/bicycle/deposit");
            // Marking the deposit paid again after each refund gives the next DELETE a deposit to
            // refund. The list then holds more than ten records, so paging by ten needs a second
            // page.
            Backend.server.setDepositPaid(Backend.PHONE, true);
        }
        ListScreensTest.pages(BondDetailActivity.class, 10);
    }

    @Test
    public void serverErrorToastsOfflineShowsReloadEmptyShowsNoData() {
        // logged out: the server refuses and its message is shown
        Robolectric.buildActivity(BondDetailActivity.class).setup();
        // Without a token the server refuses the request, and the toast shows the server's own
        // message.
        Backend.waitFor(() -> "用户未登录".equals(ShadowToast.getTextOfLatestToast()));

        // A new user's token is stored, so the later reload asks for that user's records.
        PrefsUtils.put(RuntimeEnvironment.getApplication(), "user_token", Backend.server.login("13900139000"));
        // While offline, the screen shows the reload layout and a toast. Once back online, the
        // reload button fetches the new user's list, which is empty, so the no-data view appears.
        ListScreensTest.setOnline(false);
        BondDetailActivity activity = Robolectric.buildActivity(BondDetailActivity.class).setup().get();
        assertTrue(shown(activity, R.id.reload_layout_view));
        assertEquals("网络不可用", ShadowToast.getTextOfLatestToast());
        ListScreensTest.setOnline(true);
        activity.findViewById(R.id.reload_button).performClick();
        Backend.waitFor(() -> shown(activity, R.id.no_data_layout_view));
    }
}
