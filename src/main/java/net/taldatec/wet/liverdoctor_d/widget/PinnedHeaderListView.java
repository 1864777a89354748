package net.taldatec.wet.liverdoctor_d.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView that keeps the header of the section at the top pinned above the rows, pushed up by the
 * next section's header as it arrives. The adapter tells sections apart by implementing
 * PinnedSectionedHeaderAdapter; with any other adapter it is a plain ListView.
 */
public class PinnedHeaderListView extends ListView {

    private PinnedSectionedHeaderAdapter sections;
    private View header;
    private int headerSection = -1;

    public PinnedHeaderListView(Context context) {
        super(context);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        sections = adapter instanceof PinnedSectionedHeaderAdapter ? (PinnedSectionedHeaderAdapter) adapter : null;
        header = null;
        headerSection = -1;
        super.setAdapter(adapter);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int first = getFirstVisiblePosition() - getHeaderViewsCount();
        if (sections == null || getChildCount() == 0 || first < 0 || first >= ((ListAdapter) sections).getCount()) {
            return;
        }
        int section = sections.getSectionForPosition(first);
        if (header == null || section != headerSection) {
            header = sections.getSectionHeaderView(section, header, this);
            headerSection = section;
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        header.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        header.layout(0, 0, width, header.getMeasuredHeight());
        float offset = 0;
        int next = first + 1;
        if (getChildCount() > 1 && next < ((ListAdapter) sections).getCount() && sections.isSectionHeader(next)) {
            offset = Math.min(0, getChildAt(1).getTop() - header.getMeasuredHeight());
        }
        int save = canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop() + offset);
        header.draw(canvas);
        canvas.restoreToCount(save);
    }

    /**
     * What the list needs from a sectioned adapter (a ListAdapter whose rows are section headers
     * followed by that section's items).
     */
    public interface PinnedSectionedHeaderAdapter {
        /** Whether the row at this position is a section header. */
        boolean isSectionHeader(int position);

        /** The section the row at this position belongs to. */
        int getSectionForPosition(int position);

        /** The header of the section, drawn pinned at the top of the list. */
        View getSectionHeaderView(int section, View convertView, ViewGroup parent);
    }
}
