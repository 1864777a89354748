/*
 * Stand-in for the old Sina Weibo share SDK (the served 11.x has another API): Weibo's answer to a
 * share request. errCode 0 is success.
 */
package com.sina.weibo.sdk.api.share;

import android.os.Bundle;

public class BaseResponse {

    /** The extra of the answer's intent that holds errCode. */
    public static final String KEY_ERR_CODE = "_weibo_resp_errcode";

    public int errCode;
    public String transaction;

    BaseResponse(Bundle extras) {
        errCode = extras.getInt(KEY_ERR_CODE, -1);
        transaction = extras.getString("_weibo_transaction");
    }
}
