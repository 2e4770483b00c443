// Stand-in for an Alipay SDK internal (the SDK can't be had here): the result string resultStatus={…};memo={…};result={…} and the last one stored.
package com.alipay.sdk.app;

public class o {
	/** The result that the auth page stored last. */
	public static String a;

	public static String a(int resultStatus, String memo, String result) {
		return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
	}

	/** The result of a user who cancelled. */
	public static String a() {
		return a(m.CANCELED.a(), m.CANCELED.b(), "");
	}
}
