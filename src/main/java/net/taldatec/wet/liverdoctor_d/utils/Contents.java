package net.taldatec.wet.liverdoctor_d.utils;

import net.taldatec.wet.liverdoctor_d.R;

/**
 * The app's ids at the share and login platforms (WeChat, QQ, Weibo) and the picture a share
 * falls back to. They are settings (res/values/strings_utils.xml), read once the application has
 * started.
 */
public class Contents {

    public static String wxAppID = ResUtils.getString(R.string.wx_app_id);
    public static String wxappSecret = ResUtils.getString(R.string.wx_app_secret);
    public static String QQAppID = ResUtils.getString(R.string.qq_app_id);
    public static String QQappSecret = ResUtils.getString(R.string.qq_app_secret);
    public static String weiboappid = ResUtils.getString(R.string.weibo_app_id);
    /** The share picture of a post that has no picture of its own. */
    public static String defaultImgUrl = ResUtils.getString(R.string.default_share_img_url);
}
