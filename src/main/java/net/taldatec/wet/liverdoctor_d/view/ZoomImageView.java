/*
 * Shows one picture through a transformation matrix. fit sets that matrix when the picture or view
 * size changes, and the gesture callbacks then change it: pinches and double taps go through
 * zoomBy, and drags through postTranslate. Every change ends in keepInside, which recentres or
 * closes gaps and pushes the matrix to the view. The scale stays between fitScale and MAX_ZOOM
 * times it, and a new picture or a resize discards any zoom.
 */
package net.taldatec.wet.liverdoctor_d.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Full-screen picture that fits the view at first and can be zoomed with two fingers (up to
 * MAX_ZOOM times the fitted size), moved while zoomed and switched between fitted and DOUBLE_TAP_ZOOM
 * by a double tap. A single tap tells the OnFinishListener (the viewer closes).
 */
public class ZoomImageView extends ImageView {

    /**
     * Multipliers of fitScale, not absolute scales: with fitScale 0.5 the limit is 2.0 and a
     * double tap zooms to 1.0.
     */
    private static final float MAX_ZOOM = 4f;
    private static final float DOUBLE_TAP_ZOOM = 2f;

    /**
     * The only transform of the picture; each change is copied into the view with setImageMatrix.
     */
    private final Matrix matrix = new Matrix();
    /**
     * Reused by keepInside for each bounds check, so no rectangle is allocated per touch event.
     */
    private final RectF rect = new RectF();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    /**
     * The scale at which the whole picture fits; it is the lower zoom limit and the target for
     * zooming back out.
     */
    private float fitScale = 1f;
    private OnFinishListener listener;

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // MATRIX mode is what makes the view draw with the matrix handed to setImageMatrix.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (listener != null) {
                    listener.FinishListener();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // The 1% margin absorbs float error after clamping. Example with fitScale 0.5: at
                // 0.5 the target is 1.0 and the factor 2; at 0.8 the target is 0.5 and the factor
                // 0.625.
                float target = currentScale() > fitScale * 1.01f ? fitScale : fitScale * DOUBLE_TAP_ZOOM;
                zoomBy(target / currentScale(), e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // The detector's distances are previous minus current position, so they are
                // negated to make the picture follow the finger.
                matrix.postTranslate(-dx, -dy);
                keepInside();
                return true;
            }
        });
    }

    public void setOnFinishListener(OnFinishListener listener) {
        this.listener = listener;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Any new picture starts fitted again, dropping the previous zoom and position.
        fit();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // The gesture detector is skipped during a pinch, so two-finger moves neither pan the
        // picture nor count as taps.
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        // Claiming every event keeps the whole gesture coming to this view, including the moves
        // and lifts the detectors need.
        return true;
    }

    /** Scales the picture to fit the view, centred. */
    private void fit() {
        Drawable d = getDrawable();
        // The ImageView constructor can set a picture before this class's fields exist.
        if (matrix == null || d == null || getWidth() == 0 || getHeight() == 0
                || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        // The smaller ratio makes the whole picture fit. Example: a 1080x1920 view and a 2160x1080
        // picture give min(0.5, 1.78) = 0.5, and then a vertical offset of (1920 - 540) / 2 = 690.
        fitScale = Math.min((float) getWidth() / d.getIntrinsicWidth(),
                (float) getHeight() / d.getIntrinsicHeight());
        matrix.setScale(fitScale, fitScale);
        matrix.postTranslate((getWidth() - d.getIntrinsicWidth() * fitScale) / 2,
                (getHeight() - d.getIntrinsicHeight() * fitScale) / 2);
        setImageMatrix(matrix);
    }

    private float currentScale() {
        float[] values = new float[9];
        matrix.getValues(values);
        // Only uniform scaling and translation are ever applied, so the X scale is the zoom level.
        return values[Matrix.MSCALE_X];
    }

    private void zoomBy(float factor, float x, float y) {
        if (getDrawable() == null) {
            return;
        }
        // The requested scale is clamped, then the factor is recomputed from it. Example with
        // fitScale 0.5 and a limit of 2.0: at 1.8 a factor of 1.5 would give 2.7, so the factor
        // becomes 2.0 / 1.8 ≈ 1.11.
        float scale = Math.max(fitScale, Math.min(fitScale * MAX_ZOOM, currentScale() * factor));
        factor = scale / currentScale();
        // Scaling about the focus point keeps the spot under the fingers or the tap in place.
        matrix.postScale(factor, factor, x, y);
        keepInside();
    }

    /** A picture smaller than the view stays centred; a larger one leaves no gap at its edges. */
    private void keepInside() {
        Drawable d = getDrawable();
        if (d == null) {
            return;
        }
        rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        // Maps the picture's bounds into view coordinates. Example on a 1080-wide view: a mapped
        // width of 600 with left at 100 shifts by (1080 - 600) / 2 - 100 = 140; a width of 2000
        // with left at 50 shifts by -50.
        matrix.mapRect(rect);
        float dx = 0, dy = 0;
        if (rect.width() <= getWidth()) {
            dx = (getWidth() - rect.width()) / 2 - rect.left;
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < getWidth()) {
            dx = getWidth() - rect.right;
        }
        if (rect.height() <= getHeight()) {
            dy = (getHeight() - rect.height()) / 2 - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < getHeight()) {
            dy = getHeight() - rect.bottom;
        }
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
    }

    /**
     * FinishListener is called on a confirmed single tap.
     */
    public interface OnFinishListener {
        void FinishListener();
    }
}
