/*
 * Stand-in for the old Umeng social share SDK (4.x/5.x API, not served): the QZONE handler; QQ
 * takes its shares.
 */
package com.umeng.socialize.sso;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class QZoneSsoHandler extends UMSsoHandler {

    public QZoneSsoHandler(Activity activity, String appId, String appKey) {
        super(appId, appKey);
    }

    @Override
    protected SHARE_MEDIA getPlatform() {
        return SHARE_MEDIA.QZONE;
    }

    @Override
    protected String getAppPackage() {
        return "com.tencent.mobileqq";
    }
}
