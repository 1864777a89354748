/*
 * Adapts TitlePopup to string entries: addAction wraps a title in an icon-less ActionItem, and the
 * listener setter wraps a title-based listener in a base listener that passes item.mTitle as a
 * String.
 */
package net.taldatec.wet.liverdoctor_d.newdrelation.widget;

import android.content.Context;

/** A {@link TitlePopup} whose entries are plain titles; the listener gets the clicked title. */
public class Title2Popup extends TitlePopup {

    public interface OnItemOnClickListener {
        void onItemClick(String title, int position);
    }

    public Title2Popup(Context context, int width, int height) {
        super(context, width, height);
    }

    public void addAction(String title) {
        addAction(new ActionItem(getContext(), title));
    }

    public void setItemOnClickListener(final OnItemOnClickListener onItemOnClickListener) {
        // A null listener clears the base listener instead of wrapping null, so clicks then only
        // close the menu.
        setItemOnClickListener(onItemOnClickListener == null ? null : new TitlePopup.OnItemOnClickListener() {
            @Override
            public void onItemClick(ActionItem item, int position) {
                onItemOnClickListener.onItemClick(item.mTitle.toString(), position);
            }
        });
    }
}
