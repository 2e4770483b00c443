/*
 * Argument-free error callback; BaseApplication keeps one through setCallback and getCallback.
 */
package com.ixnorio.app.callback;

public interface ErrorCallback {
	void onError();
}
