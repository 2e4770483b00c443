/*
 * Tests the rent detail screen, opened from a scanned code or an order id, against the test
 * backend's clock and order state. scan builds the activity and waits until it holds either an
 * order id or an error fragment. text reads a view's text, next waits for the next started
 * activity and checks its class, and error checks an error view and clicks its button. Tests move
 * server time with addTime, step the main looper by seconds and send broadcasts. They then check
 * the timers, titles, dialogs and started intents.
 */
package com.ixnorio.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ixnorio.app.Backend;
import com.ixnorio.app.R;
import com.ixnorio.app.dialog.ConfirmDialog;
import com.ixnorio.app.util.PrefsUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RentDetailActivityTest {

	@Before
	public void setUp() throws Exception {
		Backend.start();
		Backend.login();
	}

	private static RentDetailActivity scan(String code) {
		RentDetailActivity a = Robolectric.buildActivity(RentDetailActivity.class, new Intent().putExtra("scan_code", code)).setup().get();
		// A scan ends either with an order or with an error view, so waiting for either covers
		// valid and invalid codes. The idle afterwards lets the views filled from that result
		// update.
		Backend.waitFor(() -> a.errorFragment != null || a.orderId != null);
		ShadowLooper.idleMainLooper();
		return a;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static Intent next(Activity a, Class<?> type) {
		// The start may follow a network reply, so the helper waits with peek, which leaves the
		// intent queued. get then removes it, so each started intent is read only once.
		Backend.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void rentShowsTheOrderTicksPollsRefreshesAndGoesBack() {
		RentDetailActivity a = scan("B1001");
		assertEquals("租车详情", text(a, R.id.title_textView));
		assertEquals("车辆编号：1001", text(a, R.id.bike_number_textView));
		assertEquals("前门站", text(a, R.id.station_textView));
		assertTrue(text(a, R.id.time_textView).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		// One second of looper time moves the local ticker: rent time 00:00:01 and the free
		// countdown at 00:29:59, which is thirty minutes less one second.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals("00:00:01", text(a, R.id.rent_time_textView));
		assertEquals("免费倒计时", text(a, R.id.down_time_tag_textView));
		assertEquals("00:29:59", text(a, R.id.down_time_value_textView));
		// an hour later on the server: the 30 s poll brings the billed time
		Backend.server.addTime(3600);
		// With the earlier second, 29 more seconds make 30 s, when the poll asks the server. An
		// hour ahead there, the reply switches the tag to billed time. Its value starting at 00:30
		// and, after 600 s more, at 00:40 matches the elapsed time less thirty free minutes.
		ShadowLooper.idleMainLooper(29, TimeUnit.SECONDS);
		Backend.waitFor(() -> text(a, R.id.down_time_tag_textView).equals("计费时长"));
		assertTrue(text(a, R.id.down_time_value_textView).startsWith("00:30:"));
		// the refresh button asks at once
		Backend.server.addTime(600);
		View refresh = a.findViewById(R.id.refresh_imageView);
		refresh.performClick();
		// The refresh button is disabled while its request is out and enabled on the reply.
		// Waiting for isEnabled therefore waits for the refreshed value.
		assertFalse(refresh.isEnabled());
		Backend.waitFor(refresh::isEnabled);
		assertTrue(text(a, R.id.down_time_value_textView).startsWith("00:40:"));
		a.findViewById(R.id.back_imageView).performClick();
		// Back hands MainActivity this screen's name and the order id, and finishes this screen.
		Intent main = next(a, MainActivity.class);
		assertEquals("RentDetailActivity", main.getStringExtra("from_activity"));
		assertEquals(a.orderId, main.getStringExtra("order_id"));
		assertTrue(a.isFinishing());
		// a screen left again right after it asked for the detail drops the late reply
		ActivityController<RentDetailActivity> left = Robolectric.buildActivity(RentDetailActivity.class,
				new Intent().putExtra("order_id", a.orderId)).setup();
		Backend.waitFor(() -> left.get().findViewById(R.id.refresh_imageView) != null);
		// Destroying the screen straight after it asked for the detail leaves that reply to arrive
		// later. The one-second wait gives it time to land on the destroyed screen, and the test
		// only passes if that does not throw.
		left.pause().resume().pause().stop().destroy();
		long end = System.currentTimeMillis() + 1000;
		Backend.waitFor(() -> System.currentTimeMillis() > end);
	}

	@Test
	public void returnCheckAndFailurePush() {
		RentDetailActivity a = scan("B1001");
		// 异常入口: the bike is back
		a.findViewById(R.id.record_textView).performClick();
		// First press: the server reports the bike returned, so the screen toasts and opens the
		// order detail for the same order.
		assertEquals(a.orderId, next(a, OrderDetailActivity.class).getStringExtra("order_id"));
		assertEquals("还车成功", ShadowToast.getTextOfLatestToast());
		// asked again, the server has no riding order: 未还车, whose button calls the service line
		a.findViewById(R.id.record_textView).performClick();
		Backend.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
		assertEquals("未还车", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title_textView)).getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
		// The confirm click starts the call intent directly, so it is taken without waiting.
		Intent call = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4000000000", call.getDataString());
		// push code 0 → the failure view (200 → the trip: PushMessageReceiverTest)
		a.sendBroadcast(new Intent("com.ixnorio.app.broadcast").putExtra("code", 0).putExtra("text", "车锁未打开"));
		ShadowLooper.idleMainLooper();
		assertEquals("租车失败", ShadowToast.getTextOfLatestToast());
		assertEquals("异常提示", text(a, R.id.title_textView));
		assertEquals("车锁未打开", text(a, R.id.error_textView));
		assertEquals(View.GONE, a.findViewById(R.id.record_textView).getVisibility());
	}

	/** Error view per code; its button's target. */
	private static Intent error(String code, String message, String button) {
		RentDetailActivity a = scan(code);
		assertEquals("异常提示", text(a, R.id.title_textView));
		assertEquals(message, text(a, R.id.error_textView));
		View b = a.findViewById(R.id.error_button);
		// A null button means the error view offers none. Back is clicked instead, which finishes
		// the screen rather than starting one, so the final check accepts either outcome.
		if (button == null) {
			assertEquals(View.GONE, b.getVisibility());
			b = a.findViewById(R.id.back_imageView);
		} else {
			assertEquals(button, ((TextView) b).getText().toString());
		}
		b.performClick();
		Intent started = shadowOf(a).getNextStartedActivity();
		assertTrue(started != null || a.isFinishing());
		return started;
	}

	@Test
	public void orderCodes() {
		// "X" is not a rent code. Its rescan button starts no activity here, so the helper returns
		// null with the screen finishing.
		assertNull(error("X", "此二维码非有效租车二维码", "重新扫码"));
		String user = "13900139000";
		// Storing the server's token under user_token switches to a second user. That user has not
		// paid a deposit, so B1002 asks for it and the button opens MyBondActivity with 99.0.
		PrefsUtils.put(RuntimeEnvironment.getApplication(), "user_token", Backend.server.login(user));
		Intent bond = error("B1002", "请先缴纳保证金", "立即缴纳");
		assertEquals(MyBondActivity.class.getName(), bond.getComponent().getClassName());
		assertEquals(99.0, bond.getDoubleExtra("deposit", 0), 0);
		Backend.server.setDepositPaid(user, true);
		// Once the deposit is marked paid, the same code rents a bike. That leaves an open order,
		// so B1003 reports an unfinished order and back leads to MainActivity with unfinish set.
		scan("B1002");
		Intent main = error("B1003", "您有未完成的订单", null);
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertTrue(main.getBooleanExtra("unfinish", false));
		// A token the server does not know counts as logged out, and the error button leads to
		// LoginActivity.
		PrefsUtils.put(RuntimeEnvironment.getApplication(), "user_token", "expired");
		Intent login = error("B1003", "出错了，用户未登录", "立即登录");
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
	}
}
