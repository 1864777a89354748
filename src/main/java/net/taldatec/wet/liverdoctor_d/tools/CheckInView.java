package net.taldatec.wet.liverdoctor_d.tools;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * The check-in popup's animation: the points just won ("+5") rise from the check-in button and
 * fade out; then the points of the next check-in ("+" scoreNew) stay there in grey, as the popup
 * shows them for a day already checked in.
 */
public class CheckInView extends View {

    private static final int WON_COLOR = Color.rgb(0xFF, 0x8A, 0x00);
    private static final int NEXT_COLOR = Color.GRAY;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float x;
    private final float y;
    private final float rise;
    private final String text;
    private final String scoreNew;
    private float progress;
    private boolean done;

    /** x, y: where the text starts (centre of the text, on screen). */
    public CheckInView(Activity context, float x, float y, String text, String scoreNew) {
        super(context);
        this.x = x;
        this.y = y;
        this.text = text;
        this.scoreNew = scoreNew;
        rise = DensityUtil.dip2px(context, 60);
        paint.setTextSize(DensityUtil.dip2px(context, 18));
        paint.setTextAlign(Paint.Align.CENTER);
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                done = true;
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!done) {
            paint.setColor(WON_COLOR);
            paint.setAlpha((int) (255 * (1 - progress)));
            canvas.drawText(text, x, y - rise * progress, paint);
        } else if (scoreNew != null) {
            paint.setColor(NEXT_COLOR);
            canvas.drawText("+" + scoreNew, x, y, paint);
        }
    }
}
