/*
 * Stand-in for the old Umeng social share SDK (4.x/5.x API, not served): what the platform handlers
 * have in common: a platform's app id and secret, added to the SDK. No handler signs anybody in.
 */
package com.umeng.socialize.sso;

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

    /** Adds this handler for its platform, replacing the one added before. */
    public void addToSocialSDK() {
        synchronized (ADDED) {
            ADDED.put(getPlatform(), this);
        }
    }
}
