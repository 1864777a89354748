package net.taldatec.wet.liverdoctor_d.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import net.taldatec.wet.liverdoctor_d.R;

/**
 * Camera / photo library / cancel chooser shown at the bottom of the screen, on the layout of
 * widget.PhotoDialog. Each choice goes to the caller's listener, which switches on the ids
 * R.id.item_popupwindows_camera, _Photo and _cancel and dismisses the popup itself; a touch outside
 * the panel dismisses it too.
 */
public class SelectPicPopupWindow extends PopupWindow {

    public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(context);
        View menu = LayoutInflater.from(context).inflate(R.layout.item_popupwindows, null);
        menu.findViewById(R.id.item_popupwindows_camera).setOnClickListener(itemsOnClick);
        menu.findViewById(R.id.item_popupwindows_Photo).setOnClickListener(itemsOnClick);
        menu.findViewById(R.id.item_popupwindows_cancel).setOnClickListener(itemsOnClick);
        setContentView(menu);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
    }
}
