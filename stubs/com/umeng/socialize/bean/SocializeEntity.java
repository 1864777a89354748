/*
 * Stand-in for the old Umeng social share SDK (4.x/5.x API, not served): the share session handed
 * to a custom platform's click listener. The app only receives it, so it holds the descriptor
 * alone.
 */
package com.umeng.socialize.bean;

public class SocializeEntity {

    public final String descriptor;

    public SocializeEntity(String descriptor) {
        this.descriptor = descriptor;
    }
}
