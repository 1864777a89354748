/*
 * Stand-in for the old Sina Weibo share SDK (the served 11.x has another API): Weibo sign-in. The
 * app only declares a field of this type; nothing signs anybody in.
 */
package com.sina.weibo.sdk.auth.sso;

public class SsoHandler {
}
