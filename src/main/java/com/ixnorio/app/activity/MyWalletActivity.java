/*
 * Shows the wallet balance and gates recharging on the deposit state. onCreate fetches the
 * balance, and onResponse tells the balance and deposit replies apart by apiPath. It caches the
 * balance text and a deposit flag in PrefsUtils. The recharge button reads that flag: if set it
 * opens RechargeActivity at once, otherwise it asks the server for deposit status. That reply
 * either sets the flag and opens recharge, or stores the amount due and shows a confirm dialog.
 * Confirming opens RechargeActivity to pay the deposit, and onActivityResult then refreshes the
 * balance (code 100) or marks the deposit paid (code 200).
 */
package com.ixnorio.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.ixnorio.app.R;
import com.ixnorio.app.base.BaseApplication;
import com.ixnorio.app.callback.ActionCallback;
import com.ixnorio.app.dialog.ConfirmDialog;
import com.ixnorio.app.mode.MetaMode;
import com.ixnorio.app.net.NetworkManager;
import com.ixnorio.app.util.CommonUtils;
import com.ixnorio.app.util.NetworkUtil;
import com.ixnorio.app.util.PrefsUtils;
import com.ixnorio.app.util.ToastUtils;

import org.json.JSONObject;

/**
 * 类描述:我的钱包页面
 */

public class MyWalletActivity extends BaseActivity implements ActionCallback {

    ImageView backImageView;
    TextView balanceTextView;
    TextView recordTextView;
    //押金数额
    private double depositAmount = 0;
    /**
     * Built once in initViews with this activity as callback, so its confirm button leads to
     * onAction.
     */
    private ConfirmDialog dialog;

    private void loadBalance() {
        // Uses the finance URL builder rather than the server one; the reply is routed by its
        // /service/balance path in onResponse.
        NetworkManager.getInstance().request(Method.GET,
                CommonUtils.buildFinanceUrl("/service/balance", null),
                null,
                this);
    }

    @Override
    public void onResponse(MetaMode mode, JSONObject response, String apiPath) {
        // One callback serves both the balance and deposit requests, so the path decides the
        // branch; any non-200 reply, from either request, ends as a toast.
        if (mode.getCode() == 200 &&
                apiPath.contains("/service/balance")) {
            double balance = response.optDouble("balance");
            balanceTextView.setText("¥" + moneyFormat.format(balance));
            // The formatted balance is cached so initViews can show the last known value, or 0.00,
            // before this request returns.
            PrefsUtils.put(this, "user_balance",
                    moneyFormat.format(balance));
        } else if (mode.getCode() == 200 &&
                apiPath.contains("/service/bicycle/deposit")) {

            // The flag written here is what the recharge button reads next, so once the deposit is
            // active, later taps skip this status request.
            if (response.optBoolean("isActive")) {
                //已经缴纳押金
                PrefsUtils.put(this,"submit_depoist",true);
                startRecharge();
            } else {
                depositAmount = response.optDouble("toPaid");
                PrefsUtils.put(this,"submit_depoist",false);
                dialog.show();
            }
        } else {
            ToastUtils.showToast(this, mode.getMessage());
        }
    }

    @Override
    public void onError(String error, String apiPath) {
        ToastUtils.showToast(this, error);
    }

    public void initViews() {
        titleTextView = (TextView) findViewById(R.id.title_textView);
        titleTextView.setText(getResources().getString(R.string.wallet));

        backImageView = (ImageView) findViewById(R.id.back_imageView);
        backImageView.setOnClickListener(this);

        balanceTextView = (TextView) findViewById(R.id.balance_textView);
        recordTextView = (TextView) findViewById(R.id.record_textView);

        recordTextView.setVisibility(View.VISIBLE);
        recordTextView.setOnClickListener(this);

        findViewById(R.id.recharge_button).setOnClickListener(this);

        // 余额
        balanceTextView.setText("¥" +
                PrefsUtils.get(this, "user_balance", "0.00"));

        // 初始化确认对话框
        dialog = ConfirmDialog.createDialog(this)
                .setMessageText("建议先缴纳保证金再进行充值")
                .setIcon(R.mipmap.bond_icon)
                .setConfirmText("确定")
                .setCallback(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.recharge_button:
                // The submit_depoist key must match the writes in onResponse and onActivityResult;
                // it is always stored as a boolean, which the cast relies on.
                if ((boolean) PrefsUtils.get(this,"submit_depoist", false)) {
                    startRecharge();
                } else {
                    submitDeposit();
                }
                break;

            case R.id.back_imageView:
                finish();
                break;

            case R.id.record_textView:
                startActivity(new Intent(this, RechargeDetailActivity.class));
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_wallet);

        initViews();

        // Offline start keeps the cached balance shown by initViews and only shows a toast.
        if (NetworkUtil.isNetworkAvailable(getBaseContext())) {
            loadBalance();
        } else {
            ToastUtils.showToast(this, getResources().getString(R.string.no_internet));
        }
    }

    @Override
    public void onAction() {
        Intent intent = new Intent(MyWalletActivity.this, RechargeActivity.class);
        // The intent_flag value and request code 200 mark this as a deposit payment, unlike
        // startRecharge, which sends MyWalletActivity and uses code 100.
        intent.putExtra("intent_flag", "MyBondActivity");
        //押金数额
        intent.putExtra("deposit", depositAmount);
        startActivityForResult(intent, 200);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    public void submitDeposit() {
        if (NetworkUtil.isNetworkAvailable(getBaseContext())) {
            showLoading("");

            params = CommonUtils.newParams();

            // Location is optional: longitude and latitude are added only when the application
            // holds a location.
            if (BaseApplication.getInstance().getLocation() != null) {
                params.put("longitude", String.valueOf(
                        BaseApplication.getInstance().getLocation().longitude));
                params.put("latitude", String.valueOf(
                        BaseApplication.getInstance().getLocation().latitude));
            }

            NetworkManager.getInstance().request(Method.GET,
                    CommonUtils.buildServerUrl("/service/bicycle/deposit", params),
                    null,
                    this);
        } else {
            ToastUtils.showToast(this, getResources().getString(R.string.no_internet));
        }
    }

    public void startRecharge() {
        Intent intent = new Intent(MyWalletActivity.this, RechargeActivity.class);
        intent.putExtra("intent_flag", "MyWalletActivity");
        startActivityForResult(intent, 100);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 100 is a plain recharge, so only the balance is fetched again. Code 200 is the
        // deposit payment from onAction, so the flag is set locally without asking the server and
        // the still-open dialog is closed.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            loadBalance();
        } else if (requestCode == 200 && resultCode == RESULT_OK) {
            PrefsUtils.put(this,"submit_depoist",true);

            if(dialog.isShowing()){
                dialog.dismiss();
            }
        }
    }
}
