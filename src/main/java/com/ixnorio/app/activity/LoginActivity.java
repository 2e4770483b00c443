/*
 * Logs a user in with a phone number and a code sent by text message. initView pre-fills the phone
 * field from the SIM line number and disables both buttons; the attached text watchers handle
 * input after that. Tapping the code button validates the number and sends a GET request. A
 * success starts the countdown runnable on the shared handler. Tapping login posts the number and
 * code. onResponse tells the two replies apart by comparing apiPath with the stored SMS URL. A
 * successful login saves the token and number, returns RESULT_OK and closes the screen.
 */
package com.ixnorio.app.activity;

import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.ixnorio.app.R;
import com.ixnorio.app.mode.MetaMode;
import com.ixnorio.app.net.NetworkManager;
import com.ixnorio.app.util.CommonUtils;
import com.ixnorio.app.util.NetworkUtil;
import com.ixnorio.app.util.PrefsUtils;
import com.ixnorio.app.util.ToastUtils;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity {
	TextView   validateTextView;
	Button     loginButton;
	EditText   phoneEditText;
	EditText   codeEditText;
	/**
	 * Seconds for the resend countdown; reset to 60 before each countdown starts.
	 */
	int        countdown               = 60;
	Runnable   countdownRunnable       = new CountdownRunnable(this);
	/**
	 * Holds the full SMS URL so onResponse can recognise that reply; empty until the first code
	 * request.
	 */
	private String     smsRequestUrl           = "";


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (countdownRunnable != null) {
			// Stops a running countdown so it does not keep posting after the screen is gone.
			handler.removeCallbacks(countdownRunnable);
		}
	}



	private void saveLoginInfo(JSONObject response) {
		PrefsUtils.put(this, "user_token", response.optString("token"));
		// Saves the number from the input field, not the number returned by the server.
		PrefsUtils.put(this, "user_name", phoneEditText.getText().toString());
	}

	/**
	 * 获取手机号码
	 */
	private String getPhoneNumber() {
		TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getLine1Number();
	}

	private void requestSmsCode() {
		if (!NetworkUtil.isNetworkAvailable(getBaseContext())) {
			// The caller has already shown the loading dialog, so it is dismissed here before
			// giving up.
			dismissLoading();
			ToastUtils.showToast(this, this.getResources().getString(R.string.no_internet));
			return;
		}
		params = CommonUtils.newParams();
		params.put("mobile", phoneEditText.getText().toString());

		apiPath = "/login/sms";
		smsRequestUrl = CommonUtils.buildAuthUrl("/login/sms", params);
		NetworkManager.getInstance().request(Request.Method.GET, smsRequestUrl, null, this);
	}


	/**
	 * @Title: submitLogin
	 * @Description: 提交登录信息
	 */
	private void submitLogin() {
		if (!NetworkUtil.isNetworkAvailable(getBaseContext())) {
			ToastUtils.showToast(this, this.getResources().getString(R.string.no_internet));
			return;
		}
		showLoading("");
		params = CommonUtils.newParams();
		params.put("mobile", phoneEditText.getText().toString());
		params.put("code", codeEditText.getText().toString());

		// Uses the same path as the code request but with POST and a body, so only smsRequestUrl
		// tells the replies apart.
		NetworkManager.getInstance().request(Request.Method.POST, CommonUtils.buildAuthUrl("/login/sms", null), params,
				this);
	}


	@Override
	public void onResponse(MetaMode mode, JSONObject response, String apiPath) {
		// Every reply whose path is not the SMS URL is treated as the login reply, and the login
		// error text is read from "error" rather than "msg".
		if (apiPath.equals(smsRequestUrl)) {
			if (mode.getCode() == 200) {
				countdown = 60;
				handler.post(countdownRunnable);
				ToastUtils.showToast(this, "验证码发送成功");
			} else {
				ToastUtils.showToast(this, response.optString("msg", ""));
			}
		} else {
			if (mode.getCode() == 200) {
				saveLoginInfo(response);
				setResult(RESULT_OK);
				ToastUtils.showToast(this, "登录成功");
				finish();
			} else {
				ToastUtils.showToast(this, response.optString("error", ""));
			}

		}
	}

	@Override
	public void onError(String errorMessage, String apiPath) {
		ToastUtils.showToast(this, errorMessage);
	}

	public void initView() {
		findViewById(R.id.close_imageView).setOnClickListener(this);
		validateTextView = (TextView) findViewById(R.id.validate_textView);
		validateTextView.setOnClickListener(this);
		validateTextView.setEnabled(false);
		phoneEditText = (EditText) findViewById(R.id.phone_code_editText);
		codeEditText = (EditText) findViewById(R.id.validate_code_editText);
		loginButton = (Button) findViewById(R.id.login_button);
		loginButton.setEnabled(false);
		loginButton.setOnClickListener(this);
		phoneEditText.addTextChangedListener(new PhoneTextWatcher(this));
		String phoneNumber = getPhoneNumber();
		// Drops the first three characters when "+86" appears anywhere, e.g. "+8613812345678"
		// becomes "13812345678"; it calls getPhoneNumber a second time to do it.
		if (phoneNumber != null && phoneNumber.indexOf("+86") != -1) {
			phoneEditText.setText(getPhoneNumber().substring(3));
		} else {
			phoneEditText.setText(phoneNumber);
		}

		codeEditText.addTextChangedListener(new CodeTextWatcher(this));


	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.close_imageView:
				finish();
				break;

			case R.id.validate_textView:
				// Accepts numbers starting with "1" except those starting with "12": "138..."
				// passes, while "128..." and "238..." are rejected.
				if (!phoneEditText.getText().toString().startsWith("1") || phoneEditText.getText().toString().startsWith("12")) {
					ToastUtils.showToast(this,"手机号码格式不对");
					return;
				}

				showLoading("");
				requestSmsCode();

				break;

			case R.id.login_button:
				CommonUtils.hideKeyboard(LoginActivity.this);

				if (!phoneEditText.getText().toString().startsWith("1") || phoneEditText.getText().toString().startsWith("12")) {
					ToastUtils.showToast(this,"手机号码格式不对");
					return;
				}
				submitLogin();
				break;
		}
	}


}
