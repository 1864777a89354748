/*
 * Draws 27 index characters, each centred horizontally in an equal vertical cell of the padded
 * height. This class only draws and adds no touch handling.
 */
package net.taldatec.wet.liverdoctor_d.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Letter index beside the patient list: A to Z and # from top to bottom, evenly spaced.
 */
public class Sidebar extends View {

    private static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#";
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Sidebar(Context context) {
        this(context, null);
    }

    public Sidebar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Sidebar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) LETTERS.length();
        // The text is 80% of a cell, capped at the view width. For example, a height of 540 px
        // with no padding gives cells of 20 px and 16 px text.
        paint.setTextSize(Math.min(cell * 0.8f, getWidth()));
        float x = getWidth() / 2f;
        for (int i = 0; i < LETTERS.length(); i++) {
            // The baseline sits at the bottom of cell i, raised by half the space the text leaves.
            // For cell 0 with 20 px cells and 16 px text, that is 20 - 2 = 18.
            float y = getPaddingTop() + cell * (i + 1) - (cell - paint.getTextSize()) / 2;
            canvas.drawText(LETTERS.substring(i, i + 1), x, y, paint);
        }
    }
}
