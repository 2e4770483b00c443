/*
 * Drives the recharge screen under Robolectric against the test backend. setUp starts the backend
 * and logs in before the activity is built, so every request the screen sends carries a user. Each
 * test either picks a preset or types an amount into the money field. It queues the next Alipay
 * result with PayTask.setNextResult, clicks the Alipay button and runs the main looper. It then
 * checks the toast, the activity's result code and the trades the server recorded.
 */
package com.ixnorio.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.alipay.sdk.app.PayTask;
import com.ixnorio.app.Backend;
import com.ixnorio.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RechargeActivityTest {
    RechargeActivity activity;
    EditText amount;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        Backend.login();
        activity = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        amount = activity.findViewById(R.id.money_editText);
    }

    /**
     * The click only queues work on the main looper, so idling it runs the posted tasks before the
     * test reads toasts or state.
     */
    void payWithAlipay() {
        activity.findViewById(R.id.alipay_button).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void presetPaidByAlipayClosesWithResultOk() {
        // The screen opens with the ten preset chosen, so the field already reads "10" before any
        // click.
        assertEquals("10", amount.getText().toString());
        activity.findViewById(R.id.fifty_Button).performClick();
        assertEquals("50", amount.getText().toString());
        assertTrue(activity.findViewById(R.id.fifty_Button).isSelected());
        assertFalse(activity.findViewById(R.id.ten_Button).isSelected());

        // 9000 is the result this test treats as paid: the screen finishes with RESULT_OK, and the
        // one recorded trade carries the 50.00 chosen by the preset.
        PayTask.setNextResult(9000);
        payWithAlipay();
        Backend.waitFor(activity::isFinishing);
        assertEquals("充值成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        assertTrue(Backend.server.trades.values().iterator().next().contains("balance 50.00"));
    }

    @Test
    public void customAmountsAreCheckedBeforeAnyRequest() {
        // Each pair is an input and its expected toast: empty, a leading dot, and a value below
        // one. The empty trades map afterwards shows that none of them reached the server.
        String[][] cases = {{"", "请输入充值金额"}, {".5", "充值金额格式不正确"}, {"0.5", "充值金额不能小于1元"}};
        for (String[] c : cases) {
            amount.setText(c[0]);
            payWithAlipay();
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
        }
        assertTrue(Backend.server.trades.isEmpty());
    }

    @Test
    public void unpaidAlipayResultsToastAndKeepTheScreen() {
        String[][] cases = {{"8000", "支付结果确认中"}, {"6001", "支付取消"}, {"4000", "支付失败"}};
        for (String[] c : cases) {
            PayTask.setNextResult(Integer.parseInt(c[0]));
            payWithAlipay();
            // The toast for each result can appear after the looper idles, so the loop waits for
            // it before queuing the next code. Otherwise a later code's toast could be checked
            // against an earlier click.
            Backend.waitFor(() -> c[1].equals(ShadowToast.getTextOfLatestToast()));
        }
        assertFalse(activity.isFinishing());
    }
}
