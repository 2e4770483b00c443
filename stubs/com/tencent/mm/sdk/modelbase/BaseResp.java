// Stand-in for the WeChat SDK's BaseResp (the SDK can't be had here): the WeChat app's answer, its command type and error code.
package com.tencent.mm.sdk.modelbase;

/**
 * Lacks the SDK's errStr and transaction fields.
 */
public abstract class BaseResp {
    /** 0 done, -1 failed, -2 cancelled, -3 not sent, -4 refused, -5 not supported. */
    public int errCode;

    /** The command answered, 5 for a payment. */
    public abstract int getType();
}
