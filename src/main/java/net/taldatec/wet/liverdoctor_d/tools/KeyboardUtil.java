package net.taldatec.wet.liverdoctor_d.tools;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches a screen's layout and tells when the soft keyboard comes up (with its height) and when
 * it goes.
 */
public class KeyboardUtil {

    private final View rootView;
    private KeyboardChangeListener listener;
    private int shownHeight;

    public KeyboardUtil(Activity activity) {
        rootView = activity.getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                onLayout();
            }
        });
    }

    public void setOnKeyboardChangeListener(KeyboardChangeListener listener) {
        this.listener = listener;
    }

    /**
     * The keyboard counts as shown when it covers more than a quarter of the window (less is the
     * navigation bar).
     */
    private void onLayout() {
        Rect visible = new Rect();
        rootView.getWindowVisibleDisplayFrame(visible);
        int windowHeight = rootView.getRootView().getHeight();
        int covered = windowHeight - visible.bottom;
        int height = covered > windowHeight / 4 ? covered : 0;
        if (height == shownHeight) {
            return;
        }
        shownHeight = height;
        if (listener == null) {
            return;
        }
        if (height > 0) {
            listener.onKeyboardShow(height);
        } else {
            listener.onKeyboardHide();
        }
    }

    public interface KeyboardChangeListener {
        void onKeyboardShow(int keyboardHeight);

        void onKeyboardHide();
    }
}
