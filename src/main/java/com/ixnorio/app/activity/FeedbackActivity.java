/*
 * Lets a user send written feedback to the server. A tap on submit reads the text, rejects it when
 * empty, then checks the network and posts the text together with the current location, the device
 * model and the OS version. The base class's onResponse and onError callbacks report the result,
 * and the screen closes only when the server replies with code 200.
 */
package com.ixnorio.app.activity;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.ixnorio.app.R;
import com.ixnorio.app.base.BaseApplication;
import com.ixnorio.app.mode.MetaMode;
import com.ixnorio.app.net.NetworkManager;
import com.ixnorio.app.util.CommonUtils;
import com.ixnorio.app.util.NetworkUtil;
import com.ixnorio.app.util.ToastUtils;

import org.json.JSONObject;

public class FeedbackActivity extends BaseActivity {
	private TextView titleView;
	private String           content;
	private EditText feedbackEditText;
	private void submitFeedback() {
		if (!NetworkUtil.isNetworkAvailable(getBaseContext())) {
			ToastUtils.showToast(this, this.getResources().getString(R.string.no_internet));
			return;
		}

	 // Shows the loading dialog with an empty message; the response and error callbacks here do
	 // not dismiss it.
	 showLoading("");
		params = CommonUtils.newParams();
		params.put("content", String.valueOf(content));
		// Reads the stored location without a null check, so a location must already be known when
		// this runs.
		params.put("longitude", String.valueOf(BaseApplication.getInstance().getLocation().longitude));
		params.put("latitude", String.valueOf(BaseApplication.getInstance().getLocation().latitude));
		params.put("phoneType", Build.MODEL);

		// Joins the API level and release name with a comma, e.g. API 28 on release 9 gives
		// "28,9".
		params.put("systemType", Build.VERSION.SDK_INT + "," + Build.VERSION.RELEASE);


		NetworkManager.getInstance().request(Request.Method.POST, CommonUtils.buildFeedbackUrl("/service/comments", null), params,
				this);
	}


	@Override
	public void onResponse(MetaMode mode, JSONObject response, String apiPath) {
		if (mode.getCode() == 200) {
			ToastUtils.showToast(this, "意见提交成功!");
			finish();
		} else {
			// On any non-200 code the server's "msg" field is shown, or an empty toast when it is
			// absent.
			ToastUtils.showToast(this, response.optString("msg"));
		}
	}

	@Override
	public void onError(String errorMessage, String apiPath) {
		ToastUtils.showToast(this, errorMessage);
	}


	public void initView() {
		titleView = (TextView) findViewById(R.id.title_textView);
		titleView.setText(this.getResources().getString(R.string.feedback));
		findViewById(R.id.submit_button).setOnClickListener(this);
		findViewById(R.id.back_imageView).setOnClickListener(this);
		feedbackEditText = (EditText) findViewById(R.id.feedback_editText);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.submit_button:
				// Stored in a field because submitFeedback reads it rather than taking a
				// parameter.
				content = feedbackEditText.getText().toString();
				if (TextUtils.isEmpty(content)) {
					ToastUtils.showToast(this, "请输入您要反馈的内容");
					return;
				}
				submitFeedback();
				break;
			case R.id.back_imageView:
				finish();
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		initView();
	}


}
