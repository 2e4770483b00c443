/*
 * Runs LoginActivity against a fresh BackendServer. The first test asks for an SMS code, reads the
 * code the server recorded and logs in. It then checks the stored name, the 32-character token,
 * the OK result and the 60-second resend countdown. The second test covers the input rules that
 * enable the buttons, a prefix the screen rejects itself, the server's own error texts and the
 * offline case.
 */
package com.ixnorio.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixnorio.app.Backend;
import com.ixnorio.app.R;
import com.ixnorio.app.util.PrefsUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
	LoginActivity activity;
	EditText phone, code;
	TextView validate;

	@Before
	public void setUp() throws Exception {
		Backend.start();
		activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		phone = activity.findViewById(R.id.phone_code_editText);
		code = activity.findViewById(R.id.validate_code_editText);
		validate = activity.findViewById(R.id.validate_textView);
	}

	private void toastAfter(String expected) {
		// Pumps the main looper until the latest toast is the expected text, failing after
		// Backend's ten-second limit.
		Backend.waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void smsCodeLogsInAndStoresTokenAndName() {
		phone.setText(Backend.PHONE);
		validate.performClick();
		toastAfter("验证码发送成功");
		ShadowLooper.idleMainLooper();
		// After one more idle, the button shows 59 seconds and stays disabled.
		assertEquals("59秒", validate.getText().toString());
		assertFalse(validate.isEnabled());
		// The code comes from the server's record of what it sent to this number.
		code.setText(Backend.server.lastSmsCode(Backend.PHONE));
		activity.findViewById(R.id.login_button).performClick();
		toastAfter("登录成功");
		assertEquals(Backend.PHONE, PrefsUtils.get(activity, "user_name", ""));
		assertEquals(32, ((String) PrefsUtils.get(activity, "user_token", "")).length());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertTrue(activity.isFinishing());
		// the countdown ends after 60 s and the code can be asked again
		ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
		assertEquals("获取验证码", validate.getText().toString());
		assertTrue(validate.isEnabled());
	}

	@Test
	public void phoneRulesAndServerTexts() {
		View login = activity.findViewById(R.id.login_button);
		phone.setText("1380013800");
		code.setText("1234");
		// Ten digits keep both buttons disabled; the eleventh digit enables them, and a
		// three-character code disables login again.
		assertFalse(validate.isEnabled());
		assertFalse(login.isEnabled());
		phone.append("0");
		assertTrue(validate.isEnabled());
		assertTrue(login.isEnabled());
		code.setText("123");
		assertFalse(login.isEnabled());
		// 12… is refused here, before the server
		phone.setText("12800138000");
		validate.performClick();
		assertEquals("手机号码格式不对", ShadowToast.getTextOfLatestToast());
		// the server's own texts: a number it refuses, a wrong code
		phone.setText("10800138000");
		// This number passes the screen's check, so the refusal text comes from the server.
		validate.performClick();
		toastAfter("手机号码格式不正确");
		phone.setText(Backend.PHONE);
		// no code was sent to this number
		code.setText("0000");
		login.performClick();
		toastAfter("验证码错误");
		assertFalse(activity.isFinishing());
		// offline the code is not asked for, and no loading dialog stays up
		ListScreensTest.setOnline(false);
		validate.performClick();
		assertEquals(activity.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
