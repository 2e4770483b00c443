// Stand-in for the WeChat SDK's BaseReq (the SDK can't be had here): the base of a request sent to the WeChat app.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
