/*
 * Checks MainActivity's ConfirmDialog. With an unpaid order on the server, the screen raises the
 * pay prompt. The prompt stays up when scan-to-rent is pressed, and confirming it opens
 * OrderDetailActivity for that order. The same dialog instance is then reused for the logout
 * prompt, whose confirm clears the token without starting another screen.
 */
package com.ixnorio.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.ixnorio.app.Backend;
import com.ixnorio.app.R;
import com.ixnorio.app.base.BaseApplication;
import com.ixnorio.app.dialog.ConfirmDialog;
import com.ixnorio.app.util.PrefsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class MainActivityDialogTest {

    /** What the rent screen would send: rent bike B1001, then return it (order 1001, unpaid). */
    private static void post(String path, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://bike-a.api.example" + path).openConnection();
        c.setRequestMethod("POST");
        c.setRequestProperty("token", token);
        // A reply other than 200 fails the test before the screen is built.
        assertEquals(200, c.getResponseCode());
        // Only the status is checked; the stream is closed without reading the body.
        c.getInputStream().close();
    }

    private static ConfirmDialog confirmDialog() {
        // Returns the first ConfirmDialog among the dialogs Robolectric has seen shown, or null
        // when none was.
        for (Object d : ShadowDialog.getShownDialogs()) {
            if (d instanceof ConfirmDialog) return (ConfirmDialog) d;
        }
        return null;
    }

    @Test
    public void confirmPaysTheUnpaidOrderOrLogsOutByTheMessage() throws Exception {
        Backend.start();
        Backend.login();
        // The token stored by Backend.login, which the direct requests below send.
        String token = BaseApplication.getInstance().getUserToken();
        post("/service/bicycle/order?code=B1001", token);
        post("/service/bicycle/order/finish/1001", token);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View adButton = activity.findViewById(R.id.new_imageView);
        // both the unpaid order (it raises the pay prompt) and the ad have arrived
        Backend.waitFor(() -> confirmDialog() != null && adButton.getVisibility() == View.VISIBLE);
        ConfirmDialog dialog = confirmDialog();
        activity.findViewById(R.id.scan_rent_layout).performClick();
        // While the order is unpaid, pressing scan-to-rent leaves the prompt showing.
        assertTrue(dialog.isShowing());
        assertEquals("您有一份订单未支付", dialog.getMessageTextView().getText());

        dialog.getConfirmButton().performClick();
        assertFalse(dialog.isShowing());
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1001", next.getStringExtra("order_id"));

        activity.showLogoutDialog();
        // showLogoutDialog fills the dialog instance held in dialog, whose confirm button now
        // carries the OK label.
        assertEquals("确定", dialog.getConfirmButton().getText().toString());
        dialog.getConfirmButton().performClick();
        // Logout finishes through the looper, so the test waits until the application's token is
        // null.
        Backend.waitFor(() -> BaseApplication.getInstance().getUserToken() == null);
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
        // The stored token now reads back as the empty default.
        assertEquals("", PrefsUtils.get(activity, "user_token", ""));
    }
}
