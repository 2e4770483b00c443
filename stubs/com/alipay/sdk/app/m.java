// Stand-in for an Alipay SDK internal (the SDK can't be had here): the result statuses, each a code and its memo.
package com.alipay.sdk.app;

public enum m {
	SUCCEEDED(9000, "处理成功"),
	PAYING(8000, "支付结果确认中"),
	FAILED(4000, "系统繁忙，请稍后再试"),
	PARAMS_ERROR(4001, "参数错误"),
	CANCELED(6001, "用户取消"),
	NETWORK_ERROR(6002, "网络连接异常");

	private final int code;
	private final String memo;

	m(int code, String memo) {
		this.code = code;
		this.memo = memo;
	}

	/** The status with this code; FAILED for a code it does not know. */
	public static m a(int code) {
		for (m status : values()) {
			if (status.code == code) {
				return status;
			}
		}
		return FAILED;
	}

	public int a() {
		return code;
	}

	public String b() {
		return memo;
	}
}
