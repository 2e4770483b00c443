/*
 * Lets the user either top up the wallet balance or pay a fixed deposit, and then hands the
 * payment to Alipay or WeChat. onCreate reads the deposit and origin extras before calling
 * initViews, which uses them to choose the screen's mode: a locked deposit amount, or preset
 * amount buttons for a balance top-up. A pay button sets payType and calls submitRecharge, which
 * validates the amount and posts it to one of two finance endpoints. onResponse then starts the
 * chosen payment SDK with the server's trade number or prepay id. onReload, which the no-argument
 * onError also calls, reports success, sets RESULT_OK and closes the screen.
 */
package com.ixnorio.app.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.ixnorio.app.R;
import com.ixnorio.app.alipay.AlipayHelper;
import com.ixnorio.app.base.BaseApplication;
import com.ixnorio.app.callback.ErrorCallback;
import com.ixnorio.app.mode.MetaMode;
import com.ixnorio.app.net.NetworkManager;
import com.ixnorio.app.util.CommonUtils;
import com.ixnorio.app.util.PrefsUtils;
import com.ixnorio.app.util.ToastUtils;
import com.ixnorio.app.wxapi.WxPayHelper;

import org.json.JSONObject;

public class RechargeActivity extends BaseActivity implements TextWatcher,ErrorCallback {

    private String fromActivity; //来源的页面
	
	/**
	 * 101 selects WeChat and 100 selects Alipay. onClick sets it before each submitRecharge call,
	 * and onResponse branches on it later, so it must not change while a request is pending.
	 */
	private int payType = 101;

	/**
	 * The preset button that is currently highlighted. Typing or choosing a custom amount clears
	 * the highlight but keeps this reference, so the next preset click can unselect it. It stays
	 * null in deposit mode, where the preset buttons are never wired.
	 */
	private Button selectedButton;
	private EditText amountEditText;
	private Button tenButton,twentyButton,fiftyButton,oneHundredButton,twoHundredButton,customButton;
	private TextView rechargeTextView;
	
	/**
	 * A value of -1 (extra absent) means a balance top-up. submitRecharge validates only when this
	 * is below 0 and uses the deposit endpoint only when it is above 0, so exactly 0 skips
	 * validation and takes the balance path.
	 */
	private double deposit = -1.0;
	private TextView balanceTextView;
	
	private void submitRecharge(){
		if(deposit < 0){//余额充值
			// Validation covers only the typed balance amount; a deposit amount comes from the
			// intent and is sent as given.
			if(TextUtils.isEmpty(amountEditText.getText().toString())){
				ToastUtils.showToast(this, "请输入充值金额");
				return;
			}
			// A leading dot such as ".5" is rejected before the text is parsed.
			if(amountEditText.getText().toString().startsWith(".")){
				ToastUtils.showToast(this, "充值金额格式不正确");
				return;
			}	
			// Amounts below 1, for example "0.5", are refused here.
			if(Double.parseDouble(amountEditText.getText().toString()) < 1){
				ToastUtils.showToast(this, "充值金额不能小于1元");
				return;
			}
		}
		showLoading("");
		// params is a field inherited from the base activity, and each submit replaces it with a
		// fresh map.
		params = CommonUtils.newParams();	
		params.put("type", String.valueOf(payType));	
		if(deposit > 0){//保证金充值
			// String.valueOf on the double sends, for example, a deposit of 99 as "99.0".
			params.put("amount", String.valueOf(deposit));
			params.put("body", "保证金充值");
			params.put("type", String.valueOf(payType));		
			NetworkManager.getInstance().request(Method.POST, CommonUtils.buildFinanceUrl("/service/bail/app", null),  params, this);
		}else{
			// A balance top-up sends the raw field text, for example "10".
			params.put("amount", amountEditText.getText().toString());
			params.put("body", "账户充值");
			params.put("type", String.valueOf(payType));		
			NetworkManager.getInstance().request(Method.POST, CommonUtils.buildFinanceUrl("/service/balance/app", null),  params, this);
		}
	}
	
	
	
	@Override
	public void onResponse(MetaMode metaMode,JSONObject result, String url) {
		// Only code 200 goes on to a payment SDK; any other code shows the server's message.
		if(metaMode.getCode() == 200){
			if(payType == 100){//支付宝
				// The same trade number fills two of the pay arguments. The amount is read again
				// from deposit or from the field, so the field must still hold the submitted value
				// when the reply arrives.
				String outTradNo = result.optString("outTradNo");
				if(deposit > 0){
					AlipayHelper.pay(this, outTradNo, String.valueOf(deposit), outTradNo, 2, payResultHandler);
				}else{
					AlipayHelper.pay(this, outTradNo, amountEditText.getText().toString(), outTradNo, 2, payResultHandler);
				}
			}else if(payType == 101){//微信
				// WeChat payment needs only prepayId, taken from the nested wechatDto object.
				JSONObject wechatDto = result.optJSONObject("wechatDto");			
				WxPayHelper.startWxPay(this, wechatDto.optString("prepayId"));
			}
			
			
		}else{
			ToastUtils.showToast(this, metaMode.getMessage());
		}
	}
	
	@Override
	public void onError(String errorMsg, String url) {
		ToastUtils.showToast(this, errorMsg);
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Every edit unhighlights the current preset, including the setText calls in onClick. That
		// is why onClick reselects its new button only after calling setText.
		if(selectedButton != null)
			selectedButton.setSelected(false);
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}
	@Override
	public void afterTextChanged(Editable s) {
		
	}
	/**
	 * Success path for both modes; RESULT_OK tells the launching screen that the payment finished.
	 */
	@Override
	public void onReload() {
	
		if(deposit > 0){//保证金充值
			ToastUtils.showToast(this, "保证金缴纳成功");
		}else{
			ToastUtils.showToast(this, "充值成功");
		}
		setResult(RESULT_OK);
		finish();
	}
	
	public void initViews() {
		titleTextView = (TextView)findViewById(R.id.title_textView);
		titleTextView.setText("钱包充值");
		findViewById(R.id.back_imageView).setOnClickListener(this);
		findViewById(R.id.wechat_button).setOnClickListener(this);
		findViewById(R.id.alipay_button).setOnClickListener(this);
		amountEditText = (EditText)findViewById(R.id.money_editText);
		rechargeTextView = (TextView)findViewById(R.id.recharge_textView);
		balanceTextView = (TextView)findViewById(R.id.balance_textView);
		// The balance comes from the cached preference and falls back to "0.00".
		balanceTextView.setText("当前余额：\u00a5" + PrefsUtils.get(this, "user_balance", "0.00"));
		//保证金
		if(fromActivity != null && fromActivity.equals("MyBondActivity")){
			titleTextView.setText("保证金支付");
			rechargeTextView.setText("支付金额");
			// A deposit of 50 is shown as "50.0元". The field is disabled, and submitRecharge sends
			// deposit rather than this text.
			amountEditText.setText(deposit + "元");
			amountEditText.setEnabled(false);
			amountEditText.setTextColor(getResources().getColor(R.color.balance_yellow));
			findViewById(R.id.money_select_down_layout).setVisibility(View.GONE);
			findViewById(R.id.money_select_up_layout).setVisibility(View.GONE);
		}else{//余额充值
			tenButton = (Button)findViewById(R.id.ten_Button);
			tenButton.setOnClickListener(this);
			amountEditText.setText("10");
			amountEditText.setSelection(amountEditText.getText().length());
			tenButton.setSelected(true);
			selectedButton = tenButton;
			twentyButton = (Button)findViewById(R.id.twenty_Button);
			twentyButton.setOnClickListener(this);
			fiftyButton = (Button)findViewById(R.id.fifty_Button);
			fiftyButton.setOnClickListener(this);
			oneHundredButton = (Button)findViewById(R.id.one_hundred_Button);
			oneHundredButton.setOnClickListener(this);
			twoHundredButton = (Button)findViewById(R.id.two_hundred_Button);
			twoHundredButton.setOnClickListener(this);
			customButton = (Button)findViewById(R.id.custom_Button);
			customButton.setOnClickListener(this);
			// The watcher is added last, so the initial "10" set above does not clear the ten
			// button's highlight.
			amountEditText.addTextChangedListener(this);	
		}
	}

	/**
	 * The no-argument error callback is handled like a success and runs onReload.
	 */
	@Override
	public void onError() {
		onReload();
	}

	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each preset writes its amount, moves the cursor to the end, then swaps the highlight.
		// setText fires onTextChanged first, which unselects the old button.
		case R.id.twenty_Button:
			amountEditText.setText("20");
			amountEditText.setSelection(amountEditText.getText().length());
			selectedButton.setSelected(false);
			selectedButton = twentyButton;
			selectedButton.setSelected(true);
			break;
		case R.id.ten_Button:
			amountEditText.setText("10");
			amountEditText.setSelection(amountEditText.getText().length());
			selectedButton.setSelected(false);
			selectedButton = tenButton;
			selectedButton.setSelected(true);
			break;
		case R.id.fifty_Button:
			amountEditText.setText("50");
			amountEditText.setSelection(amountEditText.getText().length());
			selectedButton.setSelected(false);
			selectedButton = fiftyButton;
			selectedButton.setSelected(true);
			break;
		case R.id.two_hundred_Button:
			amountEditText.setText("200");
			amountEditText.setSelection(amountEditText.getText().length());
			selectedButton.setSelected(false);
			selectedButton = twoHundredButton;
			selectedButton.setSelected(true);
			break;
		case R.id.one_hundred_Button:
			amountEditText.setText("100");
			amountEditText.setSelection(amountEditText.getText().length());
			selectedButton.setSelected(false);
			selectedButton = oneHundredButton;
			selectedButton.setSelected(true);
			break;
		// Custom entry keeps the current amount, clears the highlight and opens the keyboard after
		// 100 ms.
		case R.id.custom_Button:
			selectedButton.setSelected(false);
			CommonUtils.showKeyboardDelayed(this, 100);
			break;
		// Each payment button sets payType before submitting, because onResponse reads it when the
		// reply comes back.
		case R.id.wechat_button:	
			payType = 101;
			submitRecharge();
			break;
		case R.id.alipay_button:
			payType = 100;			
			submitRecharge();
			break;
		case R.id.back_imageView:
			finish(); 
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this screen as the application's callback target.
		BaseApplication.getInstance().setCallback(this);	
		fromActivity = getIntent().getStringExtra("intent_flag");
		// -1 when the extra is missing, which selects balance top-up mode in initViews and
		// submitRecharge.
		deposit = getIntent().getDoubleExtra("deposit", -1);
		setContentView(R.layout.activity_recharge);
		initViews();
	}
	
	
	
}
