/*
 * Stand-in for the old Sina Weibo share SDK (the served 11.x has another API): the app's Weibo key.
 * The app only declares a field of this type.
 */
package com.sina.weibo.sdk.auth;

public class AuthInfo {
}
