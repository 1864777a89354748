/*
 * Stand-in for the old Sina Weibo share SDK (the served 11.x has another API): the text of a Weibo
 * message.
 */
package com.sina.weibo.sdk.api;

public class TextObject {
    public String text;
}
