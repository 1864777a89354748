/*
 * Stand-in for the old Umeng social share SDK (4.x/5.x API, not served): the share panel's
 * platforms, in the order the panel shows them. Every platform is on the panel until removed.
 */
package com.umeng.socialize.bean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SocializeConfig {

    private final List<SHARE_MEDIA> platforms = new ArrayList<>(Arrays.asList(SHARE_MEDIA.values()));

    public void removePlatform(SHARE_MEDIA... removed) {
        platforms.removeAll(Arrays.asList(removed));
    }

    /** The given platforms come first, in this order; the others keep their places after them. */
    public void setPlatformOrder(SHARE_MEDIA... order) {
        List<SHARE_MEDIA> first = Arrays.asList(order);
        List<SHARE_MEDIA> rest = new ArrayList<>(platforms);
        rest.removeAll(first);
        platforms.clear();
        platforms.addAll(first);
        platforms.addAll(rest);
    }
}
