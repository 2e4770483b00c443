/*
 * Callback pair for reporting success or failure, neither carrying any data.
 */
package com.ixnorio.app.callback;

public interface ResultCallback {

	/**
	 * 成功
	 */
	void onSuccess();

	/**
	 * 失败
	 */
	void onFailure();
}
