/*
 * Shows one trip order, loaded by the order_id extra, and lets the user pay it from the wallet
 * balance, Alipay or WeChat. loadOrder fills the views and the totalFee and balance fields; pay()
 * then posts a bill for the chosen payType. onResponse routes each reply by comparing its URL with
 * request URLs rebuilt the same way. Wallet payments complete within the reply, Alipay is handed
 * to AlipayHelper, and WeChat is started through WxPayHelper after this activity registers with
 * BaseApplication. A wallet short of funds opens a dialog leading to RechargeActivity, after which
 * the balance is fetched again. Back navigation depends on from_activity and reports isPaid to
 * MainActivity.
 */
package com.ixnorio.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.ixnorio.app.R;
import com.ixnorio.app.alipay.AlipayHelper;
import com.ixnorio.app.base.BaseApplication;
import com.ixnorio.app.callback.ActionCallback;
import com.ixnorio.app.callback.ErrorCallback;
import com.ixnorio.app.dialog.ConfirmDialog;
import com.ixnorio.app.mode.MetaMode;
import com.ixnorio.app.net.NetworkManager;
import com.ixnorio.app.util.CommonUtils;
import com.ixnorio.app.util.NetworkUtil;
import com.ixnorio.app.util.PrefsUtils;
import com.ixnorio.app.util.ToastUtils;
import com.ixnorio.app.wxapi.WxPayHelper;

import org.json.JSONObject;

/**
 * 类描述：行程详情界面
 */
public class OrderDetailActivity extends BaseActivity implements ActionCallback, ErrorCallback {
    private RelativeLayout topBarLayout;

    /**
     * 起点 终点 开始租赁时间 归还时间
     */
    private TextView startTextView;
    private TextView endTextView;
    private TextView rentTimeTextView;
    private TextView returnTimeTextView;
    private TextView freeTimeTextView;

    /**
     * Visible only while the order is unpaid; showPaid hides it and shows the total instead.
     */
    private LinearLayout payMoneyLayout;
    private LinearLayout walletLayout;
    private Button wechatLayout;

    //微信预支付ID
    private String prepayId;
    private Button alipayLayout;

    /**
     * Filled from the order reply, with balance also refreshed after a recharge; pay() compares
     * the two before a wallet payment.
     */
    private double totalFee;
    private double balance;
    private String fromActivity;

    private String orderId;
    private TextView balanceTextView;

    // 支付方式：100 支付宝，101 微信，102 余额
    private int payType = 102;

    private ConfirmDialog dialog;

    /**
     * Starts true and is set false only when a loaded order's status isn't 300, so leaving before
     * the order loads passes true to MainActivity.
     */
    private boolean isPaid = true;

    private TextView payTimeTextView;


    /**
     * This URL must equal the one rebuilt in onResponse and onError, since replies are matched by
     * exact string comparison.
     */
    private  void loadOrder() {
        if (NetworkUtil.isNetworkAvailable(getBaseContext())) {
            showLoading("");

            NetworkManager.getInstance().request(Request.Method.GET,
                    CommonUtils.buildServerUrl("/service/bicycle/orders/" + orderId, null),
                    null,
                    this);
        } else {
            ToastUtils.showToast(this, getResources().getString(R.string.no_internet));
        }
    }

    private void pay() {
        // The balance check applies only to wallet payments and only while the dialog isn't
        // already showing. Example: totalFee 3.5 with balance 2.0 shows the recharge dialog for
        // the wallet, while Alipay or WeChat with the same numbers still posts the bill.
        if (payType == 102 &&
                totalFee > balance && dialog != null && !dialog.isShowing()) {
            // initViews sets only the message and callback, so the confirm button's background and
            // label are applied here before each show.
            dialog.getConfirmButton().setBackgroundResource(R.mipmap.tip_icon);
            dialog.setConfirmText("去充值");
            dialog.show();
        } else {
            // All three payment buttons stay disabled while the bill request is pending, so
            // further taps can't post another bill until a reply or error re-enables them.
            walletLayout.setEnabled(false);
            wechatLayout.setEnabled(false);
            alipayLayout.setEnabled(false);
            showLoading("");

            params = CommonUtils.newParams();
            // amount is the plain double text, so 3.5 is sent as "3.5", not through moneyFormat.
            params.put("amount", String.valueOf(totalFee));
            params.put("type", String.valueOf(payType));
            params.put("body", "畅行订单支付");

            NetworkManager.getInstance().request(Request.Method.POST,
                    CommonUtils.buildFinanceUrl("/service/bill/app/" + orderId, null),
                    params,
                    this);
        }
    }

    /**
     * Used for a loaded order with status 300, for a wallet payment's success reply and from
     * onReload.
     */
    private void showPaid() {
        payMoneyLayout.setVisibility(View.GONE);
        totalMoneyTextView.setVisibility(View.VISIBLE);
        totalMoneyTextView.setText("合计:" + totalFee + "元");
        isPaid = true;
    }

    private void goBack() {
        // From the trip list, back just returns there; from anywhere else it opens MainActivity
        // with the order id and paid state, then closes this screen.
        if (fromActivity != null && fromActivity.equals("MyTripActivity")) {
            finish();
        } else {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("from_activity", "OrderDetailActivity");
            intent.putExtra("order_id", orderId);
            intent.putExtra("isPay", isPaid);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onResponse(MetaMode mode, JSONObject response, String url) {
        // Re-enabling comes first, so it undoes pay()'s disabling for every reply, including
        // replies to other requests.
        walletLayout.setEnabled(true);
        wechatLayout.setEnabled(true);
        alipayLayout.setEnabled(true);
        if (mode.getCode() == 200 &&
                url.equals(CommonUtils.buildServerUrl("/service/bicycle/orders/" + orderId, null))) {
            JSONObject order = response.optJSONObject("order");
            int status = order.optInt("status");

            startTextView.setText(order.optString("startStation"));
            endTextView.setText(order.optString("endStation"));
            rentTimeTextView.setText(order.optString("startTime"));
            returnTimeTextView.setText(order.optString("endTime"));
            freeTimeTextView.setText(order.optString("freeTimeFormat"));
            payTimeTextView.setText(order.optString("outTimeFormat"));

            balance = response.optDouble("balance");
            balanceTextView.setText("(当前余额¥" + balance + ")");

            totalFee = order.optDouble("total_fee");

            // Status 300 counts as paid; any other status shows the payment choices and the amount
            // due as the server's raw total_fee text.
            if (status == 300) {
                showPaid();
            } else {
                payMoneyLayout.setVisibility(View.VISIBLE);
                needMoneyTextView.setVisibility(View.VISIBLE);
                needMoneyTextView.setText("¥" + order.optString("total_fee"));
                isPaid = false;
            }

            findViewById(R.id.station_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.rent_detail_layout).setVisibility(View.VISIBLE);
        } //支付
        else if (mode.getCode() == 200 &&
                url.equals(CommonUtils.buildFinanceUrl("/service/bill/app/" + orderId, null))) {

            // payType is read when the reply arrives; it still holds the tapped method because the
            // buttons stay disabled until then.
            if (mode.getCode() == 200 && payType == 102) {
                ToastUtils.showToast(OrderDetailActivity.this, "支付成功");
                showPaid();
            } else if (mode.getCode() == 200 && payType == 100) {
                String orderNo = response.optString("outTradNo");
                // The Alipay outcome goes to payResultHandler rather than onResponse; the amount
                // is passed as formatted text.
                AlipayHelper.pay(this, orderNo, moneyFormat.format(totalFee),
                        orderNo, 1, payResultHandler);
            } else if (mode.getCode() == 200 && payType == 101) {
                JSONObject wechatDto = response.optJSONObject("wechatDto");

                prepayId = wechatDto.optString("prepayId");

                BaseApplication.getInstance().setCallback(this); // 充值页会替换回调，调起微信前重新登记
                WxPayHelper.startWxPay(OrderDetailActivity.this, prepayId);
            }
        }else if (mode.getCode() == 401 &&
                url.equals(CommonUtils.buildServerUrl("/service/bicycle/orders/" + orderId, null))) {
            // A 401 is handled only for the order load; login returns under request code 200,
            // which makes onActivityResult call loadOrder again.
            ToastUtils.showToast(this, "请重新登录");
            Intent intent = new Intent(OrderDetailActivity.this, LoginActivity.class);
            startActivityForResult(intent, 200);
        }
        //余额
        else if(mode.getCode() == 200 &&
                url.equals(CommonUtils.buildFinanceUrl("/service/balance", null))){
            // Reply to the balance fetch after a recharge; it updates the shown balance and the
            // user_balance cache that MyWalletActivity also reads.
            balance = response.optDouble("balance");
            balanceTextView.setText("(当前余额¥" + balance + ")");
            PrefsUtils.put(this, "user_balance",
                    moneyFormat.format(balance));
        }
        else {
            // Every other reply, including any non-200 bill or balance reply and a non-200 order
            // reply other than 401, shows the message and closes the screen.
            ToastUtils.showToast(this, mode.getMessage());
            finish();
        }
    }


    @Override
    public void onError(String error, String url) {
        walletLayout.setEnabled(true);
        wechatLayout.setEnabled(true);
        alipayLayout.setEnabled(true);
        ToastUtils.showToast(this, error);
        // Only a failed order load closes the screen; failed payment or balance requests leave it
        // open with the buttons re-enabled.
        if(url.equals(CommonUtils.buildServerUrl("/service/bicycle/orders/" + orderId, null))){
            finish();
        }
    }

    /**
     * 支付成功刷新界面
     */
    @Override
    public void onReload() {
        super.onReload();
        ToastUtils.showToast(OrderDetailActivity.this, "支付成功");
        showPaid();
    }

    private TextView needMoneyTextView;
    private TextView totalMoneyTextView;

    /**
     * 初始化布局
     */
    public void initViews() {
        titleTextView = (TextView) findViewById(R.id.title_textView);

        topBarLayout = (RelativeLayout) findViewById(R.id.top_bar_layout_view);
        topBarLayout.setBackgroundResource(R.mipmap.top_bg);

        findViewById(R.id.back_imageView).setOnClickListener(this);

        titleTextView.setText("行程详情");

        payMoneyLayout = (LinearLayout) findViewById(R.id.pay_money_layout);
        totalMoneyTextView = (TextView) findViewById(R.id.total_money_textView);

        walletLayout = (LinearLayout) findViewById(R.id.wallet_layout);
        walletLayout.setOnClickListener(this);

        alipayLayout = (Button) findViewById(R.id.alipay_layout);
        alipayLayout.setOnClickListener(this);

        wechatLayout = (Button) findViewById(R.id.wechat_layout);
        wechatLayout.setOnClickListener(this);

        startTextView = (TextView) findViewById(R.id.start_textView);
        endTextView = (TextView) findViewById(R.id.end_textView);

        needMoneyTextView = (TextView) findViewById(R.id.need_money_textView);

        rentTimeTextView = (TextView) findViewById(R.id.rent_time_textView);
        returnTimeTextView = (TextView) findViewById(R.id.return_time_textView);
        freeTimeTextView =(TextView)findViewById(R.id.free_time_textView);
        payTimeTextView = (TextView)findViewById(R.id.pay_time_textView);

        balanceTextView = (TextView) findViewById(R.id.balance_textView);
        // Its callback is this activity, so confirming leads to onAction and then
        // RechargeActivity.
        dialog = ConfirmDialog.createDialog(this)
                .setMessageText("余额不足是否去充值?")
                .setCallback(this);
    }

    @Override
    public void onAction() {
        // Dismissed before leaving so it isn't still showing when the user returns.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        Intent intent = new Intent(OrderDetailActivity.this, RechargeActivity.class);
        intent.putExtra("intent_flag", "OrderDetailActivity");
        // Request code 100 makes onActivityResult fetch the balance again on RESULT_OK, so a
        // retried wallet payment is checked against the new amount.
        startActivityForResult(intent, 100);
    }


    /**
     * 微信支付成功回调（BaseApplication 的 ErrorCallback），同支付宝成功：刷新为已支付
     */
    @Override
    public void onError() {
        onReload();
    }

    public void onFailure() {
        ToastUtils.showToast(OrderDetailActivity.this, "支付失败");
        // Reloading the order after a failure refreshes its status, amounts and balance.
        loadOrder();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == RESULT_OK) {
            // The balance comes from the finance URL; its reply is matched by URL in onResponse.
            NetworkManager.getInstance().request(Request.Method.GET,
                    CommonUtils.buildFinanceUrl("/service/balance", null),
                    null,
                    this);
        } else if (requestCode == 200 && resultCode == RESULT_OK) {
            loadOrder();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wallet_layout:
                // Each button sets payType before pay(), and the same value later picks the branch
                // in onResponse.
                payType = 102;
                pay();
                break;

            case R.id.wechat_layout:
                payType = 101;
                pay();
                break;

            case R.id.alipay_layout:
                payType = 100;
                pay();
                break;

            case R.id.back_imageView:
                goBack();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered before the layout is built so the application-level payment callback points
        // at this instance; onResponse registers it again right before each WeChat payment.
        BaseApplication.getInstance().setCallback(this);
        orderId = getIntent().getStringExtra("order_id");

        fromActivity = getIntent().getStringExtra("from_activity");
        setContentView(R.layout.activity_order_detail);

        initViews();

        // Runs after initViews because onResponse writes straight into the views that method
        // assigns.
        loadOrder();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through goBack like the on-screen arrow; super isn't called for it, so
        // goBack alone decides where the user lands.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }
}
