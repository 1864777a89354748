/*
 * A PopupWindow built from R.layout.title_popup that gets one inflated TextView per added
 * ActionItem. mActionItems and mItemsView stay in the same order, so an entry's position is its
 * index in both; cleanAction empties both together. A click dismisses first, then calls whichever
 * listener is set at that moment. show measures the content so it can sit right-aligned under the
 * anchor.
 */
package net.taldatec.wet.liverdoctor_d.newdrelation.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import net.taldatec.wet.liverdoctor_d.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The menu of a title bar: a list of {@link ActionItem}s shown below a view. A click on an entry
 * closes the menu and hands the entry and its position to the listener.
 */
public class TitlePopup extends PopupWindow {

    public interface OnItemOnClickListener {
        void onItemClick(ActionItem item, int position);
    }

    private final Context mContext;
    private final LinearLayout mItemsView;
    private final List<ActionItem> mActionItems = new ArrayList<>();
    private OnItemOnClickListener mItemOnClickListener;

    public TitlePopup(Context context, int width, int height) {
        // The final true makes the window focusable; with outside touch enabled and a background
        // set, a tap outside dismisses it.
        super(LayoutInflater.from(context).inflate(R.layout.title_popup, null), width, height, true);
        mContext = context;
        mItemsView = (LinearLayout) getContentView().findViewById(R.id.title_popup_items);
        setOutsideTouchable(true);
        setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.title_popup_bg));
    }

    public void addAction(ActionItem action) {
        // A null entry is ignored and takes no position.
        if (action == null) {
            return;
        }
        // Taken before the add, so the first entry gets 0 and the second 1; each click listener
        // keeps its own position.
        final int position = mActionItems.size();
        mActionItems.add(action);
        TextView itemView = (TextView) LayoutInflater.from(mContext)
                .inflate(R.layout.title_popup_item, mItemsView, false);
        itemView.setText(action.mTitle);
        itemView.setCompoundDrawablesWithIntrinsicBounds(action.mDrawable, null, null, null);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the callback, so any window the listener opens appears after
                // this one closes.
                dismiss();
                if (mItemOnClickListener != null) {
                    // The listener is read at click time, so one set after the entries were added
                    // still applies.
                    mItemOnClickListener.onItemClick(mActionItems.get(position), position);
                }
            }
        });
        mItemsView.addView(itemView);
    }

    public void cleanAction() {
        // Both are cleared together, so positions of later entries start again at 0.
        mActionItems.clear();
        mItemsView.removeAllViews();
    }

    public void setItemOnClickListener(OnItemOnClickListener onItemOnClickListener) {
        mItemOnClickListener = onItemOnClickListener;
    }

    /** Shows the menu below the view, its right edge under the view's right edge. */
    public void show(View anchor) {
        // Measured unspecified to get the content's natural width before the window is placed.
        getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // x offset = anchor width minus menu width; for example, an anchor of 100 px and a menu of
        // 300 px give -200, so the menu extends left and the right edges line up.
        showAsDropDown(anchor, anchor.getWidth() - getContentView().getMeasuredWidth(), 0);
    }

    protected Context getContext() {
        return mContext;
    }
}
