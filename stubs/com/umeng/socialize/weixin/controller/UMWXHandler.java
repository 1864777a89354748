/*
 * Stand-in for the old Umeng social share SDK (4.x/5.x API, not served): the WeChat handler, for
 * chats or, once set to the circle, for the WeChat circle.
 */
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {

    private boolean toCircle;
    private boolean compressToast = true;

    public UMWXHandler(Context context, String appId, String appSecret) {
        super(appId, appSecret);
    }

    public void setToCircle(boolean toCircle) {
        this.toCircle = toCircle;
    }

    /** Whether a toast tells that a large image is compressed before sharing. */
    public void showCompressToast(boolean show) {
        compressToast = show;
    }

    @Override
    protected SHARE_MEDIA getPlatform() {
        return toCircle ? SHARE_MEDIA.WEIXIN_CIRCLE : SHARE_MEDIA.WEIXIN;
    }

    @Override
    protected String getAppPackage() {
        return "com.tencent.mm";
    }
}
