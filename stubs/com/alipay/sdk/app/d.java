// Stand-in for an Alipay SDK internal (the SDK can't be had here): the auth page's load timeout, which drops the loading indicator.
package com.alipay.sdk.app;

class d implements Runnable {
	private final H5AuthActivity activity;

	d(H5AuthActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.dismissAuthWorker();
	}
}
