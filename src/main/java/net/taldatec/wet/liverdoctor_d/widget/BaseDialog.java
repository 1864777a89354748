package net.taldatec.wet.liverdoctor_d.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import net.taldatec.wet.liverdoctor_d.R;

/**
 * Base of the app's dialogs: shows the given layout as a full-width sheet at the bottom of the
 * screen. Subclasses look up their views right after super(...), so the layout is set here.
 * setWindowAnimCenter() moves the dialog to the middle, setWindowPadding(px) keeps it that far
 * from both sides.
 */
public abstract class BaseDialog extends Dialog {

    protected Context context;
    protected Window dialogWindow;

    public BaseDialog(Context context, int layoutResId) {
        super(context, R.style.MyDialogStyle);
        this.context = context;
        setContentView(layoutResId);
        dialogWindow = getWindow();
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.DialogBottomAnim);
    }

    /**
     * Centres the dialog and lets it grow out of the middle.
     */
    protected void setWindowAnimCenter() {
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setWindowAnimations(R.style.DialogCenterAnim);
    }

    /**
     * Space in pixels left free on the left and on the right of the dialog.
     */
    protected void setWindowPadding(int padding) {
        dialogWindow.getDecorView().setPadding(padding, 0, padding, 0);
    }
}
