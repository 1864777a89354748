/*
 * Stand-in for the WeChat open SDK under its old package name com.tencent.mm.sdk (the served SDK
 * lives under com.tencent.mm.opensdk): the sign-in request and its answer, which carries the code
 * the app exchanges for a token.
 */
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendAuth {

    private SendAuth() {
    }

    public static class Req extends BaseReq {

        public String scope;
        public String state;

        @Override
        public void toBundle(Bundle bundle) {
            bundle.putString("_wxapi_sendauth_req_scope", scope);
            bundle.putString("_wxapi_sendauth_req_state", state);
        }
    }

    public static class Resp extends BaseResp {

        /** The extra of the answer's intent that holds the code. */
        public static final String KEY_CODE = "_wxapi_sendauth_resp_token";

        public String code;

        public Resp(Bundle bundle) {
            super(bundle);
            code = bundle == null ? null : bundle.getString(KEY_CODE);
        }
    }
}
