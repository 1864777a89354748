/*
 * Stand-in for the WeChat open SDK under its old package name com.tencent.mm.sdk (the served SDK
 * lives under com.tencent.mm.opensdk): the receiver of WeChat's requests and answers.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
