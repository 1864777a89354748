/*
 * Stand-in for the old Sina Weibo share SDK (the served 11.x has another API): a Weibo message of
 * text and an image.
 */
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
}
