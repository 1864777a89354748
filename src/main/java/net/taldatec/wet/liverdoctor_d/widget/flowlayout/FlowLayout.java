/*
 * Places children in wrapping rows. Measuring and layout are static helpers that take any
 * ViewGroup, so another layout can reuse the same row logic. Layout reads each child's measured
 * size, so it must run after measuring. Both passes walk children in index order, skip GONE ones,
 * count margins into each child's slot and break rows by the same rule, so positions match the
 * measured size. Children must carry MarginLayoutParams, which the overrides at the end enforce
 * for this class.
 */
package net.taldatec.wet.liverdoctor_d.widget.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right, starting a new row when the next one does not fit.
 * Children keep their own size and margins.
 */
public class FlowLayout extends ViewGroup {

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int[] size = measureRows(this, widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(size[0], size[1]);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutRows(this, r - l);
    }

    /**
     * Measures the parent's visible children (their layout params margin params) in rows as wide
     * as the width spec allows, and returns the parent's {width, height}, padding included,
     * resolved against the specs.
     */
    public static int[] measureRows(ViewGroup parent, int widthMeasureSpec, int heightMeasureSpec) {
        int paddingX = parent.getPaddingLeft() + parent.getPaddingRight();
        int paddingY = parent.getPaddingTop() + parent.getPaddingBottom();
        // An unspecified width never wraps, giving a single row. Otherwise a row may use the spec
        // size minus the horizontal padding.
        int maxLine = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - paddingX;
        int width = 0, height = 0, lineWidth = 0, lineHeight = 0;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            // Each child is measured against the full parent spec less padding and its own
            // margins, not against the room left in the current row.
            child.measure(getChildMeasureSpec(widthMeasureSpec, paddingX + lp.leftMargin + lp.rightMargin, lp.width),
                    getChildMeasureSpec(heightMeasureSpec, paddingY + lp.topMargin + lp.bottomMargin, lp.height));
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // A new row starts only when the current row already holds something, so a child wider
            // than maxLine gets a row of its own with no empty row before it. Example: with
            // maxLine 300 and slots of 120, 120 and 100, the row reaches 240 after two, and 240 +
            // 100 > 300 moves the third down.
            if (lineWidth > 0 && lineWidth + w > maxLine) {
                width = Math.max(width, lineWidth);
                height += lineHeight;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += w;
            lineHeight = Math.max(lineHeight, h);
        }
        // The last row is never closed inside the loop, so it is added here. With no visible
        // children, the size is just the padding.
        width = Math.max(width, lineWidth) + paddingX;
        height += lineHeight + paddingY;
        // resolveSize lets an EXACTLY spec override the content size and an AT_MOST spec cap it.
        return new int[] {resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec)};
    }

    /** Places the parent's measured children in rows, a new row where the next does not fit the width. */
    public static void layoutRows(ViewGroup parent, int width) {
        int maxRight = width - parent.getPaddingRight();
        int left = parent.getPaddingLeft(), top = parent.getPaddingTop(), lineHeight = 0;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // Same break rule as measureRows: wrap only when the row is not empty. Testing left +
            // w against width - paddingRight equals testing lineWidth + w against maxLine when
            // width is the measured width.
            if (left > parent.getPaddingLeft() && left + w > maxRight) {
                left = parent.getPaddingLeft();
                top += lineHeight;
                lineHeight = 0;
            }
            // The child sits inside its slot, shifted by its left and top margins. Rows are
            // top-aligned, so shorter children leave space below them.
            child.layout(left + lp.leftMargin, top + lp.topMargin,
                    left + lp.leftMargin + child.getMeasuredWidth(), top + lp.topMargin + child.getMeasuredHeight());
            left += w;
            lineHeight = Math.max(lineHeight, h);
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        // Copies the margins when the incoming params have them, so a TagFlowLayout wrapper keeps
        // the margins its tag view declared.
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // Params that fail this check are replaced through generateLayoutParams, which keeps the
        // MarginLayoutParams casts in measureRows and layoutRows valid for this class.
        return p instanceof MarginLayoutParams;
    }
}
