/*
 * Stand-in for the old Umeng social share SDK (4.x/5.x API, not served): a platform of the app's
 * own in the share panel, with the listener that runs when it is clicked.
 */
package com.umeng.socialize.bean;

import com.umeng.socialize.controller.listener.SocializeListeners;

public class CustomPlatform {

    public final String showWord;
    public final int icon;
    public SocializeListeners.OnSnsPlatformClickListener mClickListener;

    public CustomPlatform(String showWord, int icon) {
        this.showWord = showWord;
        this.icon = icon;
    }
}
