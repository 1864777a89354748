package net.taldatec.wet.liverdoctor_d.newdrelation.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

/** An entry of a {@link TitlePopup}: a title, with an icon or without. */
public class ActionItem {

    public Drawable mDrawable;
    public CharSequence mTitle;

    public ActionItem(Context context, int drawableId, CharSequence title) {
        mDrawable = ContextCompat.getDrawable(context, drawableId);
        mTitle = title;
    }

    public ActionItem(Context context, CharSequence title) {
        mTitle = title;
    }
}
