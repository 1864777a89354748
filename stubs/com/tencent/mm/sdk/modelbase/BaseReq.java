/*
 * Stand-in for the WeChat open SDK under its old package name com.tencent.mm.sdk (the served SDK
 * lives under com.tencent.mm.opensdk): a request sent to WeChat.
 */
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

public abstract class BaseReq {

    /** Writes the request into the extras of the intent that carries it to WeChat. */
    public abstract void toBundle(Bundle bundle);
}
