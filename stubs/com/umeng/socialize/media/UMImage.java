/*
 * Stand-in for the old Umeng social share SDK (4.x/5.x API, not served): the image of a share, by
 * its address.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    public final String url;

    public UMImage(Context context, String url) {
        this.url = url;
    }
}
