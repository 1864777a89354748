package net.taldatec.wet.liverdoctor_d.utils;

import android.graphics.drawable.Drawable;

/**
 * The app's one loader of images as Drawables; screens take it with getInstance() and are told
 * of a loaded image through an ImageCallback.
 */
public class DrawableImageLoader {

    private static DrawableImageLoader instance;

    private DrawableImageLoader() {
    }

    public static synchronized DrawableImageLoader getInstance() {
        if (instance == null) {
            instance = new DrawableImageLoader();
        }
        return instance;
    }

    /** Told of an image once it is loaded; drawable is null when it could not be loaded. */
    public interface ImageCallback {
        void imageLoaded(Drawable drawable, String imageUrl);
    }
}
