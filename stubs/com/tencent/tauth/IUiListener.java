/*
 * Stand-in for the QQ Connect SDK (Tencent open SDK, not served): the receiver of a sign-in's
 * result. onComplete gets a JSONObject with openid, access_token and expires_in.
 */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
