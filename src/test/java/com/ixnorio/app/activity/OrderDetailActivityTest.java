/*
 * Tests paying a finished trip on OrderDetailActivity against the test backend. setUp orders bike
 * B1001 with a raw request, advances the server clock by an hour, finishes the order, then opens
 * the screen and waits for the pay options. Wallet payment must mark the trip paid on the server
 * as well as on screen. An Alipay payment counts only when PayTask is told to report success.
 */
package com.ixnorio.app.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonParser;
import com.ixnorio.app.Backend;
import com.ixnorio.app.R;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OrderDetailActivityTest {

    OrderDetailActivity activity;

    /**
     * Returns the response body decoded as UTF-8. getInputStream throws on an error status, so a
     * failed request fails the setup.
     */
    static String post(String path, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + Backend.server.port() + path).openConnection();
        c.setRequestMethod("POST");
        c.setRequestProperty("token", token);
        return new String(c.getInputStream().readAllBytes(), "UTF-8");
    }

    /** A finished, unpaid hour-long ride, shown on its detail screen. */
    @Before
    public void setUp() throws Exception {
        Backend.start();
        Backend.login();
        // A token for the raw requests, taken from the backend for the same phone that is logged
        // in.
        String token = Backend.server.login(Backend.PHONE);
        // The order id is read from the reply at data.orderDetail.id.
        String id = JsonParser.parseString(post("/service/bicycle/order?code=B1001", token)).getAsJsonObject()
                .getAsJsonObject("data").getAsJsonObject("orderDetail").get("id").getAsString();
        // Advancing the server clock by 3600 seconds makes the ride an hour long, so there is an
        // amount to pay.
        Backend.server.addTime(3600);
        post("/service/bicycle/order/finish/" + id, token);
        activity = Robolectric.buildActivity(OrderDetailActivity.class, new Intent().putExtra("order_id", id)).setup().get();
        Backend.waitFor(() -> activity.findViewById(R.id.pay_money_layout).getVisibility() == View.VISIBLE);
    }

    /**
     * Paid means the total is shown, the pay options are hidden and the success toast appeared.
     */
    void waitPaid() {
        Backend.waitFor(() -> activity.findViewById(R.id.total_money_textView).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.pay_money_layout).getVisibility());
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void walletPayMarksTripPaid() {
        activity.findViewById(R.id.wallet_layout).performClick();
        waitPaid();
        // paid on the server too: the screen opened again shows the total
        activity = Robolectric.buildActivity(OrderDetailActivity.class, activity.getIntent()).setup().get();
        Backend.waitFor(() -> ((TextView) activity.findViewById(R.id.total_money_textView)).getText().toString().startsWith("合计"));
    }

    @Test
    public void alipayPaysOnlyWhenTheSdkSaysSo() {
        // With no result set, the payment reports a cancel and the pay options stay visible.
        activity.findViewById(R.id.alipay_layout).performClick();
        Backend.waitFor(() -> "支付取消".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pay_money_layout).getVisibility());

        // 9000 is the result this screen is expected to treat as a successful payment.
        PayTask.setNextResult(9000);
        activity.findViewById(R.id.alipay_layout).performClick();
        waitPaid();
    }
}
