/*
 * Stand-in for the WeChat open SDK under its old package name com.tencent.mm.sdk (the served SDK
 * lives under com.tencent.mm.opensdk): WeChat's answer to a request. errCode 0 is success.
 */
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

public abstract class BaseResp {

    /** The extra of the answer's intent that holds errCode. */
    public static final String KEY_ERR_CODE = "_wxapi_baseresp_errcode";

    public int errCode;

    protected BaseResp(Bundle bundle) {
        errCode = bundle == null ? -1 : bundle.getInt(KEY_ERR_CODE, -1);
    }
}
