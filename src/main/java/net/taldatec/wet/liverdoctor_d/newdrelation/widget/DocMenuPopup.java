package net.taldatec.wet.liverdoctor_d.newdrelation.widget;

import android.content.Context;

/** The menu of a doctor's page: the same plain-title menu as {@link Title2Popup}. */
public class DocMenuPopup extends Title2Popup {

    public interface OnItemOnClickListener extends Title2Popup.OnItemOnClickListener {
    }

    public DocMenuPopup(Context context, int width, int height) {
        super(context, width, height);
    }
}
