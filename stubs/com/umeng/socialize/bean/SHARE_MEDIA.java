/*
 * Stand-in for the old Umeng social share SDK (4.x/5.x API, not served): the share platforms. Only
 * the constants the app names.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SINA, TENCENT, DOUBAN, RENREN
}
