/*
 * Checks that WXPayEntryActivity passes a WeChat pay answer to an open RechargeActivity. After the
 * WeChat button is pressed, deliver sends code -2, which must only toast a cancel and keep
 * recharge open, then 0, which must finish it with RESULT_OK and a success toast.
 */
package com.ixnorio.app.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.ixnorio.app.Backend;
import com.ixnorio.app.R;
import com.ixnorio.app.activity.RechargeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

    /**
     * setup drives the entry activity through create, start and resume at once, so the test can
     * check its effects right after the call.
     */
    static void deliver(int errCode) {
        Intent intent = new Intent().putExtra("_wxapi_command_type", 5).putExtra("_wxapi_baseresp_errcode", errCode);
        Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup();
    }

    @Test
    public void paidAnswerClosesRechargeWithResultOk() throws Exception {
        Backend.start();
        Backend.login();
        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        // the stand-in has no WeChat app unless a test installs it
        recharge.findViewById(R.id.wechat_button).performClick();
        // Waiting for this toast first keeps it from landing after deliver(-2), where it would be
        // the toast the cancel assertion reads.
        Backend.waitFor(() -> "未安装微信".equals(ShadowToast.getTextOfLatestToast()));

        deliver(-2);
        assertEquals("微信支付取消", ShadowToast.getTextOfLatestToast());
        assertFalse(recharge.isFinishing());

        deliver(0);
        assertTrue(recharge.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(recharge).getResultCode());
        assertEquals("充值成功", ShadowToast.getTextOfLatestToast());
    }
}
