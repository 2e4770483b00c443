/*
 * Receives push broadcasts and, for action 10001, parses the byte payload as JSON. Codes 0 and 200
 * are rebroadcast inside the app on com.ixnorio.app.broadcast, and every parsed payload becomes a
 * notification. The tap target is chosen from the code and from whether the app is in the
 * foreground: either the screen itself opens, or the start screen opens with the target name and
 * order id attached.
 */
package com.ixnorio.app.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.ixnorio.app.R;
import com.ixnorio.app.activity.MainActivity;
import com.ixnorio.app.activity.MyBondActivity;
import com.ixnorio.app.activity.OrderDetailActivity;
import com.ixnorio.app.activity.RentDetailActivity;
import com.ixnorio.app.activity.StartActivity;
import com.ixnorio.app.util.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMessageReceiver extends BroadcastReceiver {

	/**
	 * Set from each payload before buildTargetIntent reads it; a payload without orderId leaves an
	 * empty string.
	 */
	private String orderId;//订单id

	/**
	 * Expects the broadcast to carry extras with an int action; any action other than 10001 is
	 * ignored.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		switch (bundle.getInt("action")) {
		default:
			break;

		// 接收个推消息
		case 10001:
			// 获取透传数据
			byte[] payload = bundle.getByteArray("payload");

			if (payload != null) {
				// Decoded with the platform default charset.
				String data = new String(payload);
				try {
					JSONObject jsonObject = new JSONObject(data);
					System.out.println("daa:" + data);
					// 通知code
					int code = jsonObject.optInt("code");

					// 订单id
					orderId = jsonObject.optString("orderId");

					// Only codes 0 and 200 are rebroadcast, but the notification below is shown
					// for every code, including unknown ones.
					if (code == 0 || code == 200) {

						// 发送广播
						Intent broadcastIntent = new Intent("com.ixnorio.app.broadcast");
						broadcastIntent.putExtra("code", code);
						broadcastIntent.putExtra("text", jsonObject.optString("text"));
						context.sendBroadcast(broadcastIntent);

					}
					// 显示推送通知
					showNotification(context, buildTargetIntent(context, code),
							jsonObject.optString("title"),
							jsonObject.optString("text"));

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			break;
		}
	}

	/**
	 * Maps the code to a screen: 100 to rent detail, 200 and 300 to order detail, 400 to bond.
	 * Codes 0, 101 and any other give no target. Example: code 300 in the foreground gives an
	 * OrderDetailActivity intent with order_id; in the background it gives a launcher intent to
	 * StartActivity with intent_flag set to OrderDetailActivity.
	 */
	private Intent buildTargetIntent(Context context, int code) {

		String targetName = null;
		Intent intent = null;

		switch (code) {
		case 100:
			targetName = "RentDetailActivity";
			System.out.println("RentDetailActivity:" + code);
			break;
		case 200:
			targetName = "OrderDetailActivity";
			System.out.println("OrderDetailActivity:" + code);
			break;
		case 300:
			targetName = "OrderDetailActivity";
			System.out.println("OrderDetailActivity:" + code);
			break;
		case 0:
			break;
		case 400:
			targetName = "MyBondActivity";
			break;
		case 101:
			break;
		default:
			targetName = null;
			break;
		}
		
		// 判断app进程是否存活
		if (CommonUtils.isAppForeground(context, context.getPackageName())) {

			// 打开app跳转
			if (targetName == null) {
				intent = new Intent(context, MainActivity.class);
			} else if (targetName.equals("RentDetailActivity")) {// 出租详情
				intent = new Intent(context, RentDetailActivity.class);
				intent.putExtra("order_id", orderId);
				intent.putExtra("from_notification", true);
				System.out.println("RentDetailActivity_orderId:" + orderId);
			} else if (targetName.equals("OrderDetailActivity")) {// 订单详情
				intent = new Intent(context, OrderDetailActivity.class);
				intent.putExtra("order_id", orderId);
				System.out.println("OrderDetailActivity_orderId:" + orderId);
			} else if (targetName.equals("MyBondActivity")) {// 我的保证金

				intent = new Intent(context, MyBondActivity.class);

			}
		} else {
			// In the background it starts like a launcher tap; NEW_TASK lets it start from outside
			// an activity, and StartActivity routes on the extras.
			intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.setClass(context, StartActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

			// Both extras are sent only when there is a target; with none, StartActivity gets
			// neither.
			if (targetName != null) {
				intent.putExtra("intent_flag", targetName);
				intent.putExtra("order_id", orderId);

			}
		}

		return intent;

	}

	/**
	 * The request code is always 1, so with FLAG_UPDATE_CURRENT a matching earlier PendingIntent
	 * has its extras replaced by the newest ones.
	 */
	private PendingIntent buildPendingIntent(Context context, Intent intent,
			int flags) {
		return PendingIntent.getActivity(context, 1, intent, flags);
	}

	private void showNotification(Context context, Intent intent, String title,
			String message) {
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

		builder.setContentText(message).setContentTitle(title)
				.setContentIntent(buildPendingIntent(context, intent, PendingIntent.FLAG_UPDATE_CURRENT))
				.setTicker(title).setWhen(System.currentTimeMillis()).setPriority(NotificationCompat.PRIORITY_DEFAULT).setOngoing(false)
				.setDefaults(Notification.DEFAULT_ALL).setSmallIcon(R.mipmap.icon);

		Notification notification = builder.build();

		// 在通知栏上点击此通知后自动清除此通知
		notification.flags = Notification.FLAG_AUTO_CANCEL;

		// The id is always 0, so each push replaces the previous notification instead of adding
		// another.
		notificationManager.notify(0, notification);
	}
}
