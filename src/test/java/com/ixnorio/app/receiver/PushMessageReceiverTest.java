/*
 * Tests the push receiver by sending the broadcast the push SDK sends for a pass-through message,
 * with a JSON payload holding code, orderId, title and text. inFront sets the task list the
 * ActivityManager shadow reports, which decides what the notification opens when tapped. In front,
 * the tap opens its screen directly; in the background, it goes through StartActivity. tapped
 * reads the content intent of notification 0. Here 100 maps to the rent detail, 200 and 300 to the
 * order detail, 400 to the deposit, and 101 to the main screen.
 */
package com.ixnorio.app.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.ixnorio.app.Backend;
import com.ixnorio.app.R;
import com.ixnorio.app.activity.MainActivity;
import com.ixnorio.app.activity.MyBondActivity;
import com.ixnorio.app.activity.OrderDetailActivity;
import com.ixnorio.app.activity.RentDetailActivity;
import com.ixnorio.app.activity.StartActivity;
import com.ixnorio.app.util.PrefsUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PushMessageReceiverTest {
	Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		Backend.start();
		Backend.login();
	}

	/** What the Getui SDK broadcasts for a pass-through message. */
	void push(int code, String orderId) {
		// The text is built from the code, so each notification shows which push posted it.
		String payload = "{\"code\":" + code + ",\"orderId\":\"" + orderId + "\",\"title\":\"订单通知\",\"text\":\"消息" + code + "\"}";
		app.sendBroadcast(new Intent("com.igexin.sdk.action.PUSH_MESSAGE").putExtra("action", 10001).putExtra("payload", payload.getBytes()));
		// The receiver's work is posted to the main looper, so it is idled before any check.
		ShadowLooper.idleMainLooper();
	}

	/** The task list Android reports: the app in front or not. */
	void inFront(boolean front) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		// Top and base activity are both MainActivity, so the app counts as in front only when
		// this list is set.
		task.topActivity = task.baseActivity = new ComponentName(app, MainActivity.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(front ? Collections.singletonList(task) : Collections.emptyList());
	}

	/** The intent the posted notification opens when tapped. */
	Intent tapped() {
		// Every test reads id 0 after each push, so each push's notification is the one found
		// under that id.
		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
		return shadowOf(n.contentIntent).getSavedIntent();
	}

	@Test
	public void returnPushReachesTheRentScreenAndNotifies() {
		RentDetailActivity rent = Robolectric.buildActivity(RentDetailActivity.class,
				new Intent().putExtra("scan_code", "B1001")).setup().get();
		// The test waits until the rent screen's views exist, so the broadcast reaches a built
		// screen.
		Backend.waitFor(() -> rent.findViewById(R.id.bike_number_textView) != null);
		inFront(true);
		push(200, "1001");
		// With the rent screen open, code 200 toasts and starts the order detail for 1001, and
		// also posts a notification whose tap opens the same order.
		assertEquals("还车成功", ShadowToast.getTextOfLatestToast());
		Intent detail = shadowOf(rent).getNextStartedActivity();
		assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1001", detail.getStringExtra("order_id"));
		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
		assertEquals("订单通知", shadowOf(n).getContentTitle().toString());
		assertEquals("消息200", shadowOf(n).getContentText().toString());
		assertEquals(OrderDetailActivity.class.getName(), tapped().getComponent().getClassName());
		assertEquals("1001", tapped().getStringExtra("order_id"));
	}

	@Test
	public void inFrontEachCodeOpensItsScreen() {
		inFront(true);
		push(100, "7");
		assertEquals(RentDetailActivity.class.getName(), tapped().getComponent().getClassName());
		assertEquals("7", tapped().getStringExtra("order_id"));
		// from_notification marks intents built from a push.
		assertTrue(tapped().getBooleanExtra("from_notification", false));
		push(300, "7");
		assertEquals(OrderDetailActivity.class.getName(), tapped().getComponent().getClassName());
		push(400, "7");
		assertEquals(MyBondActivity.class.getName(), tapped().getComponent().getClassName());
		push(101, "7");
		assertEquals(MainActivity.class.getName(), tapped().getComponent().getClassName());
	}

	@Test
	public void inBackgroundTapGoesThroughStartAndMainToTheOrder() {
		inFront(false);
		push(0, "7");
		// In the background every tap goes to StartActivity. Code 0 sets no intent_flag, while 100
		// names RentDetailActivity in it.
		assertEquals(StartActivity.class.getName(), tapped().getComponent().getClassName());
		assertNull(tapped().getStringExtra("intent_flag"));
		push(100, "7");
		assertEquals("RentDetailActivity", tapped().getStringExtra("intent_flag"));
		// is_first false sends the splash to MainActivity rather than the guide. Three seconds of
		// looper time end the splash delay, and Main, given the forwarded intent, starts the rent
		// detail for order 7.
		PrefsUtils.put(app, "is_first", false);
		StartActivity start = Robolectric.buildActivity(StartActivity.class, tapped()).setup().get();
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
		Intent rent = shadowOf(main).getNextStartedActivity();
		assertEquals(RentDetailActivity.class.getName(), rent.getComponent().getClassName());
		assertEquals("7", rent.getStringExtra("order_id"));
	}
}
