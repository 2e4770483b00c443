// Stand-in for the Alipay SDK's AuthTask (the SDK can't be had here): only the lock that the auth page notifies when it finishes.
package com.alipay.sdk.app;

public class AuthTask {
	public static final Object a_3 = new Object();
}
