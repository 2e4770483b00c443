/*
 * Shows a bike rental in progress and handles ending it. When launched with a scan code, it posts
 * the code to open a rental; when launched with only an order id, onResume fetches that order's
 * detail. A single onResponse recognises the return-bike reply by its URL, and otherwise maps the
 * status code to the detail fragment or to an ErrorFragment with a numeric flag. Each 200 reply,
 * and each resume with an order id, schedules refreshTask 30 seconds later through the base
 * handler. onPause cancels it and unregisters the order receiver that onResume registered.
 * navigateBack decides what MainActivity receives, based on orderId, scanCode, orderState,
 * unfinished and fromNotification.
 */
package com.ixnorio.app.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.ixnorio.app.R;
import com.ixnorio.app.callback.ActionCallback;
import com.ixnorio.app.dialog.ConfirmDialog;
import com.ixnorio.app.fragment.ErrorFragment;
import com.ixnorio.app.fragment.RentDetailFragment;
import com.ixnorio.app.mode.MetaMode;
import com.ixnorio.app.net.NetworkManager;
import com.ixnorio.app.util.CommonUtils;
import com.ixnorio.app.util.NetworkUtil;
import com.ixnorio.app.util.ToastUtils;

import org.json.JSONObject;

public class RentDetailActivity extends BaseActivity implements ActionCallback {

	TextView titleView;
	TextView recordTextView;
	private ConfirmDialog tipDialog;
	
	FragmentManager fragmentManager;
	ErrorFragment errorFragment;
	private RentDetailFragment detailFragment;
	
	/**
	 * Set from a 202 reply that arrives without an order id, and passed to MyBondActivity by
	 * dispatchAction(1).
	 */
	private double deposit;
	private String scanCode;
	String orderId;
	private boolean unfinished = false, fromNotification = false;
	/**
	 * Package-visible and initially -1; navigateBack treats the value 0 as a separate case.
	 */
	int orderState = -1;

	/**
	 * Sent as the from_activity extra in every intent here that carries one.
	 */
	static String activityName = "RentDetailActivity";
	

	/**
	 * Each post of this task is preceded by removeCallbacks, so at most one copy is waiting on the
	 * handler.
	 */
	Runnable refreshTask = new OrderPollTask(this);
	
	/**
	 * The scan code travels in the URL query. Without a network, an ErrorFragment with flag 0 is
	 * added instead.
	 */
	private void loadOrderByCode() {
		
		if(NetworkUtil.isNetworkAvailable(this.getBaseContext())){
			
			showLoading("");
			params = CommonUtils.newParams();
			params.put("code", scanCode);
			NetworkManager.getInstance().request(com.android.volley.Request.Method.POST, CommonUtils.buildServerUrl("/service/bicycle/order", params), null, this);
		
		}else{
			titleView.setText("异常提示");
			errorFragment = ErrorFragment.newInstance(0, "网络不可以,请检查");
			fragmentManager.beginTransaction().add(R.id.main_frameLayout, errorFragment).commit();
		}
		
	}

	@Override
	public void onResponse(MetaMode metaMode,JSONObject result, String url) {
		// A reply that comes after the screen is gone has no fragment to show it in
		if (isDestroyed()) {
			return;
		}
		// The return reply is recognised by rebuilding its URL with the current orderId, so
		// orderId must not change while that request is pending.
		if (url.equals(CommonUtils.buildServerUrl("/service/bicycle/order/finish/"+orderId, null))) {
			if (metaMode.getCode() == 200 && !TextUtils.isEmpty(orderId)) {
				ToastUtils.showToast(this, "还车成功");
				Intent intent = new Intent(this, OrderDetailActivity.class);
				intent.putExtra("order_id", orderId);
				intent.putExtra("from_activity", activityName);
				startActivity(intent);	
			} else {		
				tipDialog.getIconImageView().setBackgroundResource(R.mipmap.tip_icon);
				tipDialog.setTitleText("未还车");
				tipDialog.setConfirmText("联系客服");
				tipDialog.show();
	
			}
		}else{

			// Every non-return reply cancels the pending poll first; only a 200 reply schedules it
			// again.
			handler.removeCallbacks(refreshTask);

			switch (metaMode.getCode()) {
			case 200:
				titleView.setText("租车详情");
				// The order id is taken from the reply so that later detail, return and navigation
				// steps use it.
				orderId = result.optJSONObject("orderDetail").optString("id");
				recordTextView.setVisibility(View.VISIBLE);		
				// The fragment is added once and then rebound on later polls, so repeated 200
				// replies do not stack fragments.
				if(detailFragment == null){
					detailFragment = RentDetailFragment.newInstance(result.optJSONObject("orderDetail"));
					fragmentManager.beginTransaction().add(R.id.main_frameLayout,detailFragment).commit();
				}else{
					detailFragment.bindData(result.optJSONObject("orderDetail"));
				}			
				handler.removeCallbacks(refreshTask);
				handler.postDelayed(refreshTask, 30 * 1000);
				break;
			case 201:
				titleView.setText("异常提示");
				errorFragment = ErrorFragment.newInstance(4,
						metaMode.getMessage());
				fragmentManager.beginTransaction().add(R.id.main_frameLayout, errorFragment).commit();
				break;
			// With a known order id, 202 is handled as a completed return. Without one, flag 1 is
			// shown and the reply's deposit is kept for dispatchAction.
			case 202:
				if (!TextUtils.isEmpty(orderId)) {
					ToastUtils.showToast(this, "还车成功");
					Intent intent = new Intent(this, OrderDetailActivity.class);
					intent.putExtra("order_id", orderId);
					intent.putExtra("from_activity", activityName);
					startActivity(intent);	
					
				} else {
					titleView.setText("异常提示");
					errorFragment = ErrorFragment.newInstance(1,
							metaMode.getMessage());
					fragmentManager.beginTransaction().add(R.id.main_frameLayout,
							errorFragment).commit();

					deposit = result.optDouble("deposit");
				}
				break;
			case 300:
				titleView.setText("异常提示");
				errorFragment = ErrorFragment.newInstance(2,
						"此二维码非有效租车二维码");
				fragmentManager.beginTransaction().add(R.id.main_frameLayout, errorFragment).commit();
				break;
			case 401:
				titleView.setText("异常提示");
				errorFragment = ErrorFragment.newInstance(3,
						"出错了，用户未登录");
				fragmentManager.beginTransaction().add(R.id.main_frameLayout, errorFragment).commit();
				break;
			default:
				titleView.setText("异常提示");
				// Codes not listed above pass the status code itself as the fragment flag.
				errorFragment = ErrorFragment.newInstance(metaMode.getCode(),
						metaMode.getMessage());
				fragmentManager.beginTransaction().add(R.id.main_frameLayout, errorFragment).commit();
				break;
			}

			// unfinished later makes navigateBack send unfinish=true when the screen was opened
			// from a scan.
			if (metaMode.getCode() == 201) {
				unfinished = true;
			}
			
			// A reply to the detail request re-enables the refresh control that refreshOrder
			// disabled.
			if(url.equals(CommonUtils.buildServerUrl("/service/bicycle/orders/detail/" + orderId, null))){
			
				if(detailFragment != null && detailFragment.getRefreshView() != null){
					detailFragment.getRefreshView().setEnabled(true);
				}
			}

		}
	}

	/**
	 * Any failed request adds an ErrorFragment with flag 0, including a return or detail request.
	 */
	@Override
	public void onError(String errorMsg, String url) {

		titleView.setText("异常提示");
		errorFragment = ErrorFragment.newInstance(0, errorMsg);
		fragmentManager.beginTransaction().add(R.id.main_frameLayout, errorFragment).commit();
		
		if(url.equals(CommonUtils.buildServerUrl("/service/bicycle/orders/detail/" + orderId, null))){
			
			if(detailFragment != null && detailFragment.getRefreshView() != null){
				detailFragment.getRefreshView().setEnabled(true);
			}
		}
	}

	

	/**
	 * Flag 1 opens MyBondActivity with the stored deposit, and flag 3 opens LoginActivity. Both
	 * come back through onActivityResult, which closes this screen on RESULT_OK. Any other flag
	 * leaves through navigateBack.
	 */
	public void dispatchAction(int errorFlag) {

		switch (errorFlag) {
		case 1:
			Intent bondIntent = new Intent(RentDetailActivity.this,MyBondActivity.class);
			bondIntent.putExtra("deposit", deposit);
			bondIntent.putExtra("from_activity", activityName);
			startActivityForResult(bondIntent, 100);
			break;
		case 3:
			Intent intent = new Intent(RentDetailActivity.this,
					LoginActivity.class);
			startActivityForResult(intent, 200);
			break;
		default:
			navigateBack();
			break;
		
		}

	}

	public void initViews() {

		titleView = (TextView)findViewById(R.id.title_textView);
		findViewById(R.id.back_imageView).setOnClickListener(this);
		
		recordTextView = (TextView)findViewById(R.id.record_textView);
		recordTextView.setText("异常入口");
		recordTextView.setOnClickListener(this);
		
		// A scan code takes priority over an order id. With only an order id, this shows the
		// loading view, and the detail request itself is sent in onResume.
		if (!TextUtils.isEmpty(scanCode)) {
			titleView.setText("正在租车中...");
			loadOrderByCode();
		} else if(!TextUtils.isEmpty(orderId)) {
			if(NetworkUtil.isNetworkAvailable(this.getBaseContext())){
				titleView.setText("租车详情");
				showLoading("");
			}else{
				titleView.setText("异常提示");
				errorFragment = ErrorFragment.newInstance(0, "网络不可以,请检查");
				fragmentManager.beginTransaction().add(R.id.main_frameLayout, errorFragment).commit();
			}
			
		}
		
	
		// The dialog is built once and reused; onResponse sets its icon and texts before each
		// show.
		tipDialog = ConfirmDialog.createDialog(RentDetailActivity.this).setMessageText("系统查询到您还没还车\n若有疑问，请联系客服").setCallback(this);
		
	}
	
	/**
	 * Confirm callback for the dialog: it dismisses the dialog, then starts an ACTION_CALL to the
	 * fixed number.
	 */
	@Override
	public void onAction() {
		if (tipDialog != null && tipDialog.isShowing()) {
			tipDialog.dismiss();
		}
		startActivity(new Intent(Intent.ACTION_CALL, Uri
				.parse("tel:4000000000")));
	}

	/**
	 * The branches are checked in order, and at most one starts MainActivity. For example, a
	 * scanned rental with an order id and orderState -1 takes the first branch and passes the
	 * order id. If no branch matches, the screen only finishes.
	 */
	public void navigateBack() {

		Intent intent = new Intent(this, MainActivity.class);
		if (!TextUtils.isEmpty(orderId) && !TextUtils.isEmpty(scanCode) && orderState != 0) {
			intent.putExtra("from_activity", activityName);
			intent.putExtra("order_id", orderId);
			startActivity(intent);	
			
		} else if ((titleView.getText().equals("异常提示") && !TextUtils.isEmpty(orderId) && TextUtils.isEmpty(scanCode)) || orderState == 0) {
			// Reached when an error title is shown for an order opened by id without a scan code,
			// or when orderState is 0; order_id is sent empty in that case.
			intent.putExtra("from_activity", activityName);
			intent.putExtra("order_id", "");
			startActivity(intent);	
		} else if (unfinished && !TextUtils.isEmpty(scanCode)) {
			intent.putExtra("from_activity", activityName);
			intent.putExtra("unfinish", true);
			intent.putExtra("order_id", "");
			startActivity(intent);
		} else if (!TextUtils.isEmpty(orderId) && fromNotification) {
			intent.putExtra("from_activity", activityName);
			intent.putExtra("order_id", orderId);
			startActivity(intent);	
		}
		
		finish();
		
	}
	
	public void finishOrder() {
		showLoading("");
		NetworkManager.getInstance().request(com.android.volley.Request.Method.POST, CommonUtils.buildServerUrl("/service/bicycle/order/finish/"+orderId, null), null, this);
	
	}
	
	/**
	 * Disables the fragment's refresh control until a detail reply or error re-enables it, then
	 * runs refreshTask at once instead of waiting 30 seconds. detailFragment must already exist.
	 */
	public void refreshOrder() {
		
			showLoading("");
			detailFragment.getRefreshView().setEnabled(false);
			handler.removeCallbacks(refreshTask);
			handler.post(refreshTask);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any child that returns RESULT_OK closes this screen too, whatever the request code.
		switch (resultCode) {
		case RESULT_OK:
			finish();
			break;
		default:
			break;
		}

	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_imageView:		
			navigateBack();
			break;
		case R.id.record_textView:
			finishOrder();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragmentManager = getSupportFragmentManager();
		scanCode = getIntent().getStringExtra("scan_code");
		orderId = getIntent().getStringExtra("order_id");
		fromNotification = getIntent().getBooleanExtra("from_notification", false);
		setContentView(R.layout.activity_rent_detail);
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * The back key goes through navigateBack, so MainActivity gets the same extras as it does from
	 * the back arrow.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			navigateBack();
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/**
	 * This pairs with onResume's post and registration, so each foreground period has exactly one
	 * registration of the receiver.
	 */
	@Override
	public void onPause() {
		super.onPause();
		handler.removeCallbacks(refreshTask);
	    unregisterReceiver(orderReceiver);
	}
	
	
	@Override
	protected void onResume() {
		
		super.onResume();
		
		// Each resume fetches the detail again and restarts the 30-second poll, but only when an
		// order id is known and the network is up.
		if(!TextUtils.isEmpty(orderId)){
			
			if(NetworkUtil.isNetworkAvailable(this.getBaseContext())){		
				NetworkManager.getInstance().request(com.android.volley.Request.Method.GET, CommonUtils.buildServerUrl("/service/bicycle/orders/detail/" + orderId, null), null, this);
				handler.removeCallbacks(refreshTask);
				handler.postDelayed(refreshTask, 30 * 1000);
			}
			
		}
		
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.ixnorio.app.broadcast");
		// orderReceiver receives this action only while the screen is between onResume and
		// onPause.
		registerReceiver(orderReceiver, intentFilter);
	}
	
	
/**
 * Although it is declared after its use, field initialisers run at construction, so the receiver
 * exists before onResume registers it.
 */
private  BroadcastReceiver orderReceiver = new RentResultReceiver(this);

}
