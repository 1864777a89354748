/*
 * Turns each adapter item into a tag wrapped in a checkable frame and keeps the selected positions
 * in its own set. setAdapter registers a callback on the adapter. After that, every
 * notifyDataChanged or setSelectedList rebuilds all tags from scratch, drops taps made since and
 * restores the adapter's selected list. Child index equals item position, which the
 * single-selection branch relies on to find the previous tag.
 */
package net.taldatec.wet.liverdoctor_d.widget.flowlayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.FrameLayout;

import java.util.HashSet;
import java.util.Set;

import net.taldatec.wet.liverdoctor_d.R;

/**
 * FlowLayout of selectable tags made by a TagAdapter. A tap on a tag first goes to the
 * OnTagClickListener (returning true keeps the selection as it is), then selects or deselects the
 * tag and hands the selected positions to the OnSelectListener. The layout attribute max_select
 * limits how many tags can be selected: 1 makes a tap move the selection, -1 (the default) means
 * no limit. While the layout is disabled taps do nothing. Tag views show their selection through
 * the checked state (state_checked) of their background and text colours.
 */
public class TagFlowLayout extends FlowLayout {

    private TagAdapter adapter;
    /**
     * Read once in the constructor. Zero or any negative value leaves selection unlimited, because
     * only 1 and values above 0 are checked.
     */
    private final int maxSelect;
    /**
     * Positions currently checked; it mirrors the checked state of the TagView at each child
     * index.
     */
    private final Set<Integer> selected = new HashSet<>();
    private OnSelectListener onSelectListener;
    private OnTagClickListener onTagClickListener;

    public TagFlowLayout(Context context) {
        this(context, null);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TagFlowLayout);
        maxSelect = a.getInt(R.styleable.TagFlowLayout_max_select, -1);
        a.recycle();
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        this.onTagClickListener = onTagClickListener;
    }

    /**
     * The adapter must be non-null. An adapter holds only one change callback, so an adapter set
     * on two layouts refreshes only the last one.
     */
    public void setAdapter(TagAdapter adapter) {
        this.adapter = adapter;
        adapter.setOnChanged(new Runnable() {
            @Override
            public void run() {
                changeAdapter();
            }
        });
        changeAdapter();
    }

    private void changeAdapter() {
        removeAllViews();
        // The selection restarts from the adapter's list, not from taps made in the old views.
        selected.clear();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tag = adapter.getView(this, i, adapter.getItem(i));
            final TagView tagView = new TagView(getContext());
            ViewGroup.LayoutParams lp = tag.getLayoutParams();
            // The wrapper takes over the tag's own layout params, converted to margin params, so
            // the tag's size and margins drive the flow while the tag fills the wrapper.
            tagView.setLayoutParams(lp == null ? generateDefaultLayoutParams() : generateLayoutParams(lp));
            // Lets the tag's drawables and text colours follow the wrapper's checked state.
            tag.setDuplicateParentStateEnabled(true);
            tagView.addView(tag, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            if (adapter.getSelectedList().contains(i)) {
                tagView.setChecked(true);
                selected.add(i);
            }
            // Copied into a final local so that each click listener keeps its own position.
            final int position = i;
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTagTap(tagView, position);
                }
            });
            addView(tagView);
        }
    }

    private void onTagTap(TagView tagView, int position) {
        if (!isEnabled()) {
            return;
        }
        // The listener gets the adapter's tag view, not the wrapper. Returning true ends the tap
        // before any selection change or OnSelectListener call.
        if (onTagClickListener != null && onTagClickListener.onTagClick(tagView.getChildAt(0), position, this)) {
            return;
        }
        if (tagView.isChecked()) {
            tagView.setChecked(false);
            selected.remove(position);
        } else if (maxSelect == 1 && selected.size() == 1) {
            int previous = selected.iterator().next();
            ((TagView) getChildAt(previous)).setChecked(false);
            selected.clear();
            tagView.setChecked(true);
            selected.add(position);
        } else if (maxSelect > 0 && selected.size() >= maxSelect) {
            return;
        } else {
            tagView.setChecked(true);
            selected.add(position);
        }
        if (onSelectListener != null) {
            // The listener gets a copy, so changing it does not alter the layout's own set.
            onSelectListener.onSelected(new HashSet<>(selected));
        }
    }

    public interface OnSelectListener {
        void onSelected(Set<Integer> selectPosSet);
    }

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    /**
     * Frame around one tag view that carries its checked state to it.
     */
    private static class TagView extends FrameLayout implements Checkable {

        private static final int[] CHECKED = {android.R.attr.state_checked};
        private boolean checked;

        TagView(Context context) {
            super(context);
        }

        @Override
        protected int[] onCreateDrawableState(int extraSpace) {
            // Reserves one extra slot for state_checked, which mergeDrawableStates writes into.
            int[] state = super.onCreateDrawableState(extraSpace + 1);
            if (checked) {
                mergeDrawableStates(state, CHECKED);
            }
            return state;
        }

        @Override
        public void setChecked(boolean checked) {
            // The drawable state is refreshed only when the value actually changes.
            if (this.checked != checked) {
                this.checked = checked;
                refreshDrawableState();
            }
        }

        @Override
        public boolean isChecked() {
            return checked;
        }

        @Override
        public void toggle() {
            setChecked(!checked);
        }
    }
}
