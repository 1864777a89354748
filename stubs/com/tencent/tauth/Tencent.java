/*
 * Stand-in for the QQ Connect SDK (Tencent open SDK, not served). Nothing signs anybody in here:
 * login opens the QQ app when one is installed and otherwise reports the error to the listener; a
 * sign-in's result reaches the app's listener only when a caller hands it one. The session is the
 * token and open id the app sets, valid until the token expires.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class Tencent {

    static final String QQ_PACKAGE = "com.tencent.mobileqq";

    private final String appId;
    private String accessToken;
    private String openId;
    private long expiresAt;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public boolean isSessionValid() {
        return accessToken != null && openId != null && System.currentTimeMillis() < expiresAt;
    }

    /** Returns 0 when QQ was opened, -1 when QQ is not installed (the listener is told then). */
    public int login(Activity activity, String scope, IUiListener listener) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(QQ_PACKAGE);
        if (intent == null) {
            listener.onError(new UiError(-1, "QQ is not installed", "未安装QQ"));
            return -1;
        }
        activity.startActivity(intent.putExtra("client_id", appId).putExtra("scope", scope));
        return 0;
    }

    public void logout(Context context) {
        accessToken = null;
        openId = null;
        expiresAt = 0;
    }

    /** expires is the token's lifetime in seconds, as QQ gives it. */
    public void setAccessToken(String token, String expires) {
        accessToken = token;
        expiresAt = System.currentTimeMillis() + Long.parseLong(expires) * 1000L;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }
}
