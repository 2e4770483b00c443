// Stand-in for an Alipay SDK internal (the SDK can't be had here): the auth page's loading indicator.
package com.alipay.sdk.g;

import android.app.Activity;
import android.app.ProgressDialog;

public class a {
	private final Activity activity;
	private ProgressDialog dialog;

	public a(Activity activity) {
		this.activity = activity;
	}

	public boolean a() {
		return dialog != null && dialog.isShowing();
	}

	public void b() {
		if (activity.isFinishing()) {
			return;
		}
		if (dialog == null) {
			dialog = new ProgressDialog(activity);
			dialog.setMessage("正在加载");
			dialog.setCancelable(true);
		}
		dialog.show();
	}

	public void c() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
