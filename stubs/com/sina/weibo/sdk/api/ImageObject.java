/*
 * Stand-in for the old Sina Weibo share SDK (the served 11.x has another API): the image of a Weibo
 * message.
 */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject {

    public Bitmap image;

    public void setImageObject(Bitmap bitmap) {
        image = bitmap;
    }
}
