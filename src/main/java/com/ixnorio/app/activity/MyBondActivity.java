/*
 * Shows the user's deposit and lets them pay it or ask for a refund. On the first resume it GETs
 * the deposit state, and the reply decides the amount shown and whether the pay button reads as
 * pay or refund; that text later steers what a tap does. Paying goes through RechargeActivity
 * (request 100), and a 401 goes to LoginActivity (request 200) and reloads on success. A refund
 * asks for confirmation and then sends a DELETE. Each path stores the deposit flag in preferences.
 */
package com.ixnorio.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.ixnorio.app.R;
import com.ixnorio.app.base.BaseApplication;
import com.ixnorio.app.callback.ActionCallback;
import com.ixnorio.app.dialog.ConfirmDialog;
import com.ixnorio.app.mode.MetaMode;
import com.ixnorio.app.mvp.view.BondDetailActivity;
import com.ixnorio.app.net.NetworkManager;
import com.ixnorio.app.util.CommonUtils;
import com.ixnorio.app.util.NetworkUtil;
import com.ixnorio.app.util.PrefsUtils;
import com.ixnorio.app.util.ToastUtils;

import org.json.JSONObject;

public class MyBondActivity extends BaseActivity implements ActionCallback {
	LinearLayout mainLayout;
	LinearLayout reloadLayout;
	TextView bondTextView;
	Button payButton;
	/**
	 * Set only after a successful deposit GET, so onResume keeps retrying the load until one
	 * succeeds.
	 */
	boolean loaded = false;
	/**
	 * Starts from the "deposit" extra, is overwritten by the server's alreadyPaid or toPaid, and
	 * is passed on to RechargeActivity.
	 */
	private double paidAmount         = 0;
	/**
	 * When the caller passed a from_activity extra, a completed payment returns RESULT_OK to it
	 * and closes this screen.
	 */
	private String fromActivity;
	private ConfirmDialog confirmDialog;
	private String         depositRequestUrl;

	private TextView recordTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fromActivity = getIntent().getStringExtra("from_activity");
		paidAmount = getIntent().getDoubleExtra("deposit", 0);
		setContentView(R.layout.activity_bond);
		initView();

	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.pay_button: {

				// The button's own text picks the action: the refund label opens the confirmation
				// dialog, any other label starts the payment screen.
				if (payButton.getText().toString().equals("申请退还")) {

					confirmDialog.show();
				} else {
					Intent rechargeIntent = new Intent(this, RechargeActivity.class);
					rechargeIntent.putExtra("intent_flag", "MyBondActivity");
					rechargeIntent.putExtra("deposit", paidAmount);
					startActivityForResult(rechargeIntent, 100);
				}
				break;
			}
			case R.id.reload_button:
				loadDeposit();
				break;
			case R.id.back_imageView:
				finish();
				break;
			case R.id.record_textView:

				startActivity(new Intent(this, BondDetailActivity.class));
				break;
		}
	}

	private void loadDeposit() {
		if (!NetworkUtil.isNetworkAvailable(getBaseContext())) {
			reloadLayout.setVisibility(View.VISIBLE);
			mainLayout.setVisibility(View.GONE);
			ToastUtils.showToast(this, this.getResources().getString(R.string.no_internet));
			return;
		}
		showLoading("");
		params = CommonUtils.newParams();
		// Location is sent only when the application has one; otherwise the URL carries only the
		// base parameters.
		if (BaseApplication.getInstance().getLocation() != null) {
			params.put("longitude", String.valueOf(BaseApplication.getInstance().getLocation().longitude));
			params.put("latitude", String.valueOf(BaseApplication.getInstance().getLocation().latitude));
		}

		// Stored so onResponse can match the GET reply by its exact URL.
		depositRequestUrl = CommonUtils.buildServerUrl("/service/bicycle/deposit", params);

		NetworkManager.getInstance().request(Method.GET, depositRequestUrl, null, this);

	}

	@Override
	public void onResponse(MetaMode mode, JSONObject response, String apiPath) {

		// Branches by code and URL: a 200 for the stored GET URL updates the display, a 401 for it
		// asks for login, and a 200 for the bare deposit URL is the DELETE refund reply.
		if (mode.getCode() == 200 && apiPath.equals(depositRequestUrl)) {
			mainLayout.setVisibility(View.VISIBLE);
			reloadLayout.setVisibility(View.GONE);
			// An active deposit shows the amount already paid with two decimals, e.g. 199 shows as
			// ¥199.00. Otherwise it shows ¥0.00 and keeps the amount still to pay for the next
			// recharge.
			if (response.optBoolean("isActive")) {
				paidAmount = response.optDouble("alreadyPaid");
				bondTextView.setText("¥" + moneyFormat.format(paidAmount));
				payButton.setBackgroundResource(R.drawable.shape_blue_button_corner);
				payButton.setText("申请退还");
				PrefsUtils.put(this, "submit_depoist", true);
			} else {

				paidAmount = response.optDouble("toPaid");
				bondTextView.setText("¥0.00");
				payButton.setBackgroundResource(R.drawable.shape_button_corner);
				payButton.setText("立即缴纳");
				PrefsUtils.put(this, "submit_depoist", false);
			}

			payButton.setVisibility(View.VISIBLE);
			loaded = true;
		} else if (mode.getCode() == 401 && apiPath.equals(depositRequestUrl)) {
			ToastUtils.showToast(this, "请重新登录");
			startActivityForResult(new Intent(this, LoginActivity.class), 200);
		} else if (mode.getCode() == 200 && apiPath.equals(CommonUtils.buildServerUrl("/service/bicycle/deposit", null))) {
			ToastUtils.showToast(this, "保证金退还申请成功");
			bondTextView.setText("¥0.00");
			payButton.setBackgroundResource(R.drawable.shape_button_corner);
			payButton.setText("立即缴纳");
			PrefsUtils.put(this, "submit_depoist", false);
		} else {
			ToastUtils.showToast(this, mode.getMessage());
		}

	}

	@Override
	public void onError(String errorMessage, String apiPath) {
		ToastUtils.showToast(this, errorMessage);
	}

	public void initView() {

		mainLayout = (LinearLayout) findViewById(R.id.main_layout_view);
		reloadLayout = (LinearLayout) findViewById(R.id.reload_layout_view);
		findViewById(R.id.reload_button).setOnClickListener(this);
		titleTextView = (TextView) findViewById(R.id.title_textView);
		titleTextView.setText("");
		findViewById(R.id.back_imageView).setOnClickListener(this);
		recordTextView = (TextView) findViewById(R.id.record_textView);
		recordTextView.setVisibility(View.VISIBLE);
		recordTextView.setOnClickListener(this);
		recordTextView.setText("保证金明细");
		recordTextView.setTextColor(getResources().getColor(R.color.white));
		bondTextView = (TextView) findViewById(R.id.bond_textView);
		payButton = (Button) findViewById(R.id.pay_button);
		payButton.setOnClickListener(this);
		// Before the first reply, the button is visible only if the caller passed a positive
		// deposit.
		if (paidAmount > 0) {
			payButton.setVisibility(View.VISIBLE);

		} else {
			payButton.setVisibility(View.GONE);
		}


		confirmDialog = ConfirmDialog.createDialog(this).setMessageText("退还保证金后不能租车\n您确定要退还保证金？").setIcon(R.mipmap.bond_icon).setConfirmText("确定").setCallback(this);
	}


	@Override
	public void onAction() {
		if (confirmDialog != null && confirmDialog.isShowing()) {
			confirmDialog.dismiss();
		}
		requestRefund();
	}

	public void requestRefund() {
		if (!NetworkUtil.isNetworkAvailable(getBaseContext())) {
			ToastUtils.showToast(this, this.getResources().getString(R.string.no_internet));
			return;
		}
		showLoading("");
		NetworkManager.getInstance().request(Method.DELETE, CommonUtils.buildServerUrl("/service/bicycle/deposit", null), null, this);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 100 && resultCode == RESULT_OK) {
			// Shows the raw double rather than moneyFormat, so 199.0 appears as ¥199.0.
			bondTextView.setText("¥" + paidAmount);
			payButton.setBackgroundResource(R.drawable.shape_blue_button_corner);
			payButton.setText("申请退还");
			PrefsUtils.put(this, "submit_depoist", true);
			if (!TextUtils.isEmpty(fromActivity)) {
				setResult(RESULT_OK);
				finish();
			}
		} else if (requestCode == 200 && resultCode == RESULT_OK) {//重新登录
			loadDeposit();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (!loaded) {
			loadDeposit();
		}
	}
}
