package net.taldatec.wet.liverdoctor_d.view;

import android.widget.PopupWindow;

/**
 * A PopupWindow of the chat screen; ChatActivity only declares a field of this type.
 */
public class MyPopupWindow extends PopupWindow {
}
