// Stand-in for the WeChat pay SDK (billing): always answers unpaid.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

    public abstract int getType();
}
