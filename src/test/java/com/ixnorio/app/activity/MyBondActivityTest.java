/*
 * Tests MyBondActivity's deposit button against the test backend. A paid deposit offers a refund,
 * and once refunded the button offers to pay. Paying starts RechargeActivity, and an OK result
 * from it finishes the screen with OK for the caller named in from_activity. When logged out, the
 * screen sends the user to login, but the record link still opens the bond history.
 */
package com.ixnorio.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.ixnorio.app.Backend;
import com.ixnorio.app.R;
import com.ixnorio.app.mvp.view.BondDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyBondActivityTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
    }

    @Test
    public void paidDepositIsRefundedThenPaidAgainForTheCaller() {
        Backend.login();
        // With RentDetailActivity as the caller, an OK recharge result must finish this screen
        // with RESULT_OK.
        Intent open = new Intent().putExtra("from_activity", "RentDetailActivity");
        MyBondActivity activity = Robolectric.buildActivity(MyBondActivity.class, open).setup().get();
        TextView amount = activity.findViewById(R.id.bond_textView);
        Button pay = activity.findViewById(R.id.pay_button);
        // The button label changes only when the deposit status reply arrives, so the test waits
        // for it before reading the amount.
        Backend.waitFor(() -> "申请退还".contentEquals(pay.getText()));
        assertEquals("¥99.00", amount.getText().toString());

        pay.performClick();
        // Confirms the refund in the latest dialog, which is the one this click opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        // After the refund the label becomes the pay label and the shown amount drops to zero.
        Backend.waitFor(() -> "立即缴纳".contentEquals(pay.getText()));
        assertEquals("保证金退还申请成功", ShadowToast.getTextOfLatestToast());
        assertEquals("¥0.00", amount.getText().toString());

        pay.performClick();
        Intent recharge = shadowOf(activity).getNextStartedActivity();
        assertEquals(RechargeActivity.class.getName(), recharge.getComponent().getClassName());
        // The recharge intent marks this screen as its source and carries the 99.0 deposit shown
        // earlier.
        assertEquals("MyBondActivity", recharge.getStringExtra("intent_flag"));
        assertEquals(99.0, recharge.getDoubleExtra("deposit", 0), 0);
        shadowOf(activity).receiveResult(recharge, Activity.RESULT_OK, null);
        // The label is checked with no wait, so it must already be updated when the result is
        // handled.
        assertEquals("申请退还", pay.getText().toString());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void loggedOutGoesToLoginAndRecordsOpenTheirList() {
        // Built with no login, so the backend reply sends the user to the login screen.
        MyBondActivity activity = Robolectric.buildActivity(MyBondActivity.class).setup().get();
        // peek leaves the intent in place, so the next line can still consume it.
        Backend.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("请重新登录", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.record_textView).performClick();
        assertEquals(BondDetailActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
