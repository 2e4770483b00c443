/*
 * Tests MyWalletActivity's balance and recharge button against the test backend. The cached
 * balance shows as soon as the screen is created, and the fetched balance replaces it once the
 * screen is visible. Recharge opens for wallet top-up when the server reports the deposit as paid,
 * and its OK result reloads the balance. When the deposit is unpaid, a confirmation dialog leads
 * to paying it. The record link opens the recharge history.
 */
package com.ixnorio.app.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.ixnorio.app.Backend;
import com.ixnorio.app.R;
import com.ixnorio.app.dialog.ConfirmDialog;
import com.ixnorio.app.util.PrefsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MyWalletActivityTest {

    @Test
    public void cachedThenFetchedBalanceAndRechargeRoutedByDeposit() throws Exception {
        Backend.start();
        Backend.login();
        // The balance cached in prefs is shown before any reply arrives.
        PrefsUtils.put(RuntimeEnvironment.getApplication(), "user_balance", "5.00");
        // Only onCreate runs here, so the screen is not yet shown.
        ActivityController<MyWalletActivity> controller = Robolectric.buildActivity(MyWalletActivity.class).create();
        MyWalletActivity activity = controller.get();
        TextView balance = activity.findViewById(R.id.balance_textView);
        // the server's reply waits in the looper until the screen is shown
        assertEquals("¥5.00", balance.getText().toString());
        // Finishes the lifecycle; the fetched balance of 20.00 then replaces the cached one.
        controller.start().resume().visible();
        Backend.waitFor(() -> "¥20.00".contentEquals(balance.getText()));

        // deposit not known here: the server says paid, so recharge opens; its success reloads the balance
        activity.findViewById(R.id.recharge_button).performClick();
        Backend.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent recharge = shadowOf(activity).getNextStartedActivity();
        assertEquals("MyWalletActivity", recharge.getStringExtra("intent_flag"));
        // The server balance is raised before the result is delivered, so the reload must show
        // 30.00.
        Backend.server.setBalance(Backend.PHONE, 30);
        shadowOf(activity).receiveResult(recharge, Activity.RESULT_OK, null);
        Backend.waitFor(() -> "¥30.00".contentEquals(balance.getText()));

        // unpaid: the dialog leads to paying the deposit
        Backend.server.setDepositPaid(Backend.PHONE, false);
        // Clears the deposit state both on the server and in the locally stored flag, so neither
        // reports it as paid.
        PrefsUtils.put(activity, "submit_depoist", false);
        activity.findViewById(R.id.recharge_button).performClick();
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        Intent deposit = shadowOf(activity).getNextStartedActivity();
        assertEquals(RechargeActivity.class.getName(), deposit.getComponent().getClassName());
        // When the deposit is unpaid, recharge is opened for the deposit and not for the wallet,
        // with the 99.0 amount.
        assertEquals("MyBondActivity", deposit.getStringExtra("intent_flag"));
        assertEquals(99.0, deposit.getDoubleExtra("deposit", 0), 0);

        // The record link opens the recharge history.
        activity.findViewById(R.id.record_textView).performClick();
        assertEquals(RechargeDetailActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
