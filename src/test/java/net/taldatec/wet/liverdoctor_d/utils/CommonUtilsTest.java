/*
 * Checks where the certification prompt of CommonUtils.showApproveDialog1 leads. The dialog shows
 * the given message, and its positive button closes it and starts one of two screens. It starts
 * the ID-card upload screen, or the review-state screen with type checking when a per-user flag in
 * the save_user preferences marks an application as sent.
 */
package net.taldatec.wet.liverdoctor_d.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import net.taldatec.wet.liverdoctor_d.Activity.Myself.CheckStateActivity;
import net.taldatec.wet.liverdoctor_d.Activity.Myself.IDCardUpStuActivity;
import net.taldatec.wet.liverdoctor_d.DPApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {

    /** Confirms the certification prompt shown instead of a screen; answers where 去认证 leads. */
    private static Intent goCertify(AppCompatActivity activity, String msg) {
        CommonUtils.showApproveDialog1(activity, msg);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AlertDialog && dialog.isShowing());
        // android.R.id.message is the AlertDialog's message view; reading it confirms the text
        // passed in is shown unchanged.
        TextView message = (TextView) dialog.findViewById(android.R.id.message);
        assertEquals(msg, message.getText().toString());

        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the dismissal and the activity start queued by the click before they are
        // checked.
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        // Gives null when nothing was started, and the callers' getComponent call then fails the
        // test.
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * An uncertified doctor is led to the certification; once an application went out, to its
     * review state.
     */
    @Test
    public void approveDialogLeadsToTheCertification() {
        // The user id must be set first, because the flag written below is keyed by this id
        // followed by expertapp.
        DPApplication.getInstance().preferences.setUserId("1001");
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

        Intent first = goCertify(activity, "开通钱包，需先通过专业认证");
        assertEquals(IDCardUpStuActivity.class.getName(), first.getComponent().getClassName());

        // commit writes synchronously, so the next prompt already sees the flag.
        activity.getSharedPreferences("save_user", 0).edit().putBoolean("1001expertapp", true).commit();
        Intent sent = goCertify(activity, "查看诊室，需先通过专业认证");
        assertEquals(CheckStateActivity.class.getName(), sent.getComponent().getClassName());
        assertEquals("checking", sent.getStringExtra("type"));
    }
}
