/*
 * Stand-in for the old Umeng social share SDK (4.x/5.x API, not served): what the five share
 * contents have in common: the text, title, link and image shared to one platform.
 */
package com.umeng.socialize.media;

import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

public abstract class BaseShareContent {

    public final SHARE_MEDIA platform;
    private String shareContent;
    private String title;
    private String targetUrl;
    private UMImage shareImage;

    protected BaseShareContent(SHARE_MEDIA platform) {
        this.platform = platform;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public void setShareImage(UMImage shareImage) {
        this.shareImage = shareImage;
    }

    /** Puts the content into the intent that hands it to the platform's app. */
    public Intent putInto(Intent intent) {
        return intent.putExtra("_umeng_title", title)
                .putExtra("_umeng_text", shareContent)
                .putExtra("_umeng_url", targetUrl)
                .putExtra("_umeng_image", shareImage == null ? null : shareImage.url);
    }
}
