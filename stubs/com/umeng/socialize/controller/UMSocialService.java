/*
 * Stand-in for the old Umeng social share SDK (4.x/5.x API, not served): a share service: the
 * panel's platforms and the content shared to each platform.
 */
package com.umeng.socialize.controller;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.media.BaseShareContent;

import java.util.EnumMap;
import java.util.Map;

public class UMSocialService {

    private final String descriptor;
    private final SocializeConfig config = new SocializeConfig();
    private final Map<SHARE_MEDIA, BaseShareContent> media = new EnumMap<>(SHARE_MEDIA.class);

    UMSocialService(String descriptor) {
        this.descriptor = descriptor;
    }

    public SocializeConfig getConfig() {
        return config;
    }

    /** Sets the content shared to the content's own platform, replacing the earlier one. */
    public void setShareMedia(BaseShareContent content) {
        media.put(content.platform, content);
    }
}
