/*
 * Stand-in for the old Umeng social share SDK (4.x/5.x API, not served): what the platform handlers
 * have in common: a platform's app id and secret, added to the SDK, and the app that takes its
 * shares. No handler signs anybody in.
 */
package com.umeng.socialize.sso;

import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.Map;

public abstract class UMSsoHandler {

    private static final Map<SHARE_MEDIA, UMSsoHandler> ADDED = new EnumMap<>(SHARE_MEDIA.class);

    public final String appId;
    public final String appSecret;

    protected UMSsoHandler(String appId, String appSecret) {
        this.appId = appId;
        this.appSecret = appSecret;
    }

    protected abstract SHARE_MEDIA getPlatform();

    /** The package of the platform's app. */
    protected abstract String getAppPackage();

    /** Adds this handler for its platform, replacing the one added before. */
    public void addToSocialSDK() {
        synchronized (ADDED) {
            ADDED.put(getPlatform(), this);
        }
    }

    /**
     * The intent that opens the app of the handler added for the platform, with the handler's app
     * id; null when no handler was added or its app is not installed.
     */
    public static Intent openApp(Context context, SHARE_MEDIA platform) {
        UMSsoHandler handler;
        synchronized (ADDED) {
            handler = ADDED.get(platform);
        }
        Intent intent = handler == null ? null
                : context.getPackageManager().getLaunchIntentForPackage(handler.getAppPackage());
        return intent == null ? null : intent.putExtra("_umeng_appid", handler.appId);
    }
}
