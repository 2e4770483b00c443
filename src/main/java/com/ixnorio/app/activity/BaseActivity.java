/*
 * Holds the shared base for the app's request-driven screens, which subclasses finish through the
 * abstract onResponse and onError callbacks. It gives them a single lazily created loading dialog,
 * toast and network-check helpers, and shared fields (params, apiPath, handler, formats) that
 * subclasses fill before each request. Lifecycle overrides report pause and resume to the
 * analytics agent and detach this screen from the application's payment callback when destroyed.
 */
package com.ixnorio.app.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.ixnorio.app.base.BaseApplication;
import com.ixnorio.app.dialog.LoadingDialog;
import com.ixnorio.app.mode.MetaMode;
import com.ixnorio.app.util.NetworkUtil;
import com.ixnorio.app.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;

import org.json.JSONObject;

public abstract class BaseActivity extends FragmentActivity implements
		View.OnClickListener {
	/**
	 * Request parameters built by subclasses just before each call; reassigned per request, so
	 * only the latest request's values remain.
	 */
	protected HashMap params;
	protected String apiPath;
	protected PayResultHandler payResultHandler = new PayResultHandler(this, this);
	LoadingDialog loadingDialog;
	Handler     handler                        = new Handler();
	TextView titleTextView;
	/**
	 * Formats money with at least one integer digit and exactly two decimals, e.g. 5 becomes
	 * "5.00" and 0.5 becomes "0.50".
	 */
	DecimalFormat moneyFormat = new DecimalFormat(
			"######0.00");
	public SimpleDateFormat dateFormat = new SimpleDateFormat(
			"MM月dd日 HH:mm:ss ");


	/**
	 * 请求响应后调用
	 */
	public abstract void onResponse(MetaMode mode, JSONObject response, String apiPath);
	/**
	 * The message is applied only when a new dialog is created; while one exists, later calls
	 * leave its text unchanged.
	 */
	public void showLoading(String msg){
		try {
			if (loadingDialog == null) {
				loadingDialog =  LoadingDialog.createDialog(this);
				loadingDialog.setMessage(msg);
			}

			if (!loadingDialog.isShowing()) {

				loadingDialog.show();
				// Clearing the field on dismiss makes the next showLoading build a fresh dialog
				// instead of reusing a dismissed one.
				loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						loadingDialog = null;

                    }
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 请求失败后调用
	 */
	public abstract void onError(String errorMessage, String apiPath);

	public void showToast(String msg){

		ToastUtils.showToast(this, msg);
	}
	/**
	 * Blocks the calling thread for one second before dismissing, then always clears the field,
	 * even when no dialog was showing.
	 */
	public void dismissLoading(){
		if(loadingDialog!=null && loadingDialog.isShowing()){
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					if(loadingDialog!=null)
						loadingDialog.dismiss();

		}
		loadingDialog=null;
	}
	public void onReload(){
	}
	public boolean isNetworkAvailable(){
		return NetworkUtil.isNetworkAvailable(getBaseContext());
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		// The application keeps no finished screen as its payment callback
		if (BaseApplication.getInstance().getCallback() == this) {
			BaseApplication.getInstance().setCallback(null);
		}
		super.onDestroy();
	}


	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

}
