package net.taldatec.wet.liverdoctor_d.tools;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Shows a picture from its address in an ImageView (loaded and cached by Glide).
 */
public class LoadImage {

    /**
     * An avatar. Shown without the cross-fade, which round image views (CircleImageView) can't
     * draw.
     */
    public static void loadHead(Context context, String url, ImageView view) {
        Glide.with(context).load(url).dontAnimate().into(view);
    }

    /** Same as loadHead (the chat screens' avatars). */
    public static void loadHeadNew(Context context, String url, ImageView view) {
        loadHead(context, url, view);
    }

    /** A picture. */
    public static void loadImg(Context context, String url, ImageView view) {
        Glide.with(context).load(url).into(view);
    }

    /** Same as loadImg (the chat screens' pictures). */
    public static void loadImgNew(Context context, String url, ImageView view) {
        loadImg(context, url, view);
    }

    /** Same as loadImg (the live broadcasts' pictures). */
    public static void loadImgZFG(Context context, String url, ImageView view) {
        loadImg(context, url, view);
    }
}
