package net.taldatec.wet.liverdoctor_d.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.taldatec.wet.liverdoctor_d.R;

/**
 * Text of a doctor-circle post: longer than MAX_COLLAPSED_LINES lines it shows collapsed, with a
 * "full text" / "collapse" switch under it. In a list the collapsed state of each row is kept in
 * the adapter's SparseBooleanArray under the row's position, so a recycled view shows its row's
 * state. A tap on the text itself goes to the view's own OnClickListener.
 */
public class ExpandableTextView extends LinearLayout implements View.OnClickListener {

    private static final int MAX_COLLAPSED_LINES = 4;

    private final TextView mTv;
    private final TextView mButton;
    private boolean mRelayout;
    private boolean mCollapsed = true;
    /** The whole text, without the switch (the post's own page). */
    private boolean mShowAll;
    private SparseBooleanArray mCollapsedStatus;
    private int mPosition;

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTv = new TextView(context);
        mTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mTv.setTextColor(ContextCompat.getColor(context, R.color.view_text));
        mTv.setEllipsize(TextUtils.TruncateAt.END);
        addView(mTv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mButton = new TextView(context);
        mButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mButton.setTextColor(ContextCompat.getColor(context, R.color.view_link));
        mButton.setVisibility(GONE);
        mButton.setOnClickListener(this);
        addView(mButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /** The text of the row at position, collapsed or not as collapsedStatus says (collapsed at first). */
    public void setText(CharSequence text, SparseBooleanArray collapsedStatus, int position) {
        apply(text, collapsedStatus, position, collapsedStatus.get(position, true), false);
    }

    public void setText(CharSequence text) {
        apply(text, null, 0, true, false);
    }

    /** The whole text, however long (the post's own page). */
    public void setTextContent(String text, SparseBooleanArray collapsedStatus, int position) {
        apply(text, collapsedStatus, position, false, true);
    }

    private void apply(CharSequence text, SparseBooleanArray status, int position, boolean collapsed,
                       boolean showAll) {
        mCollapsedStatus = status;
        mPosition = position;
        mCollapsed = collapsed;
        mShowAll = showAll;
        mRelayout = true;
        mTv.setText(text);
        setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
        requestLayout();
    }

    @Override
    public void onClick(View v) {
        mCollapsed = !mCollapsed;
        if (mCollapsedStatus != null) {
            mCollapsedStatus.put(mPosition, mCollapsed);
        }
        mRelayout = true;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!mRelayout || getVisibility() == GONE) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        mRelayout = false;
        // Measure the whole text first to learn whether it needs the switch at all.
        mButton.setVisibility(GONE);
        mTv.setMaxLines(Integer.MAX_VALUE);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mShowAll || mTv.getLineCount() <= MAX_COLLAPSED_LINES) {
            return;
        }
        if (mCollapsed) {
            mTv.setMaxLines(MAX_COLLAPSED_LINES);
        }
        mButton.setText(mCollapsed ? R.string.view_expand : R.string.view_collapse);
        mButton.setVisibility(VISIBLE);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
