/*
 * Shows a SignDialog over a bare Activity, with a MeServer giving canned answers. Signing in first
 * reports to the listener and then updates the dialog from the 40039 reply. The record link then
 * swaps in a second dialog, whose month view comes from 40160 requests. Both answers are
 * registered up front, and until is used wherever a reply must land before a check.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Myself.view;

import static net.taldatec.wet.liverdoctor_d.Activity.Myself.MeServer.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import net.taldatec.wet.liverdoctor_d.Activity.Myself.MeServer;
import net.taldatec.wet.liverdoctor_d.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The day's sign-in and the monthly record. */
@RunWith(RobolectricTestRunner.class)
public class SignDialogTest {

    private MeServer server;
    private Activity host;

    @Before
    public void setUp() throws Exception {
        server = new MeServer();
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void signingInAddsADayThenTheRecordShowsTheMonth() throws Exception {
        server.answer("40039", "{'code':'0'}")
                .answer("40160", "{'code':'0','data':{'amount':'30','qdcount':'4','qd_falg':'1',"
                        + "'list':[{'dkdate':'2017-03-01','status':'1'},{'dkdate':'2017-03-02','status':'0'}]}}");
        // A one-element array lets the anonymous listener record the type it is called with.
        final int[] back = {0};
        final SignDialog sign = new SignDialog(host, 3, "5", new SignDialog.OnBackListener() {
            @Override
            public void back(int type) {
                back[0] = type;
            }
        });
        sign.show();
        LinearLayout days = (LinearLayout) sign.findViewById(R.id.ll_day);
        assertEquals(7, days.getChildCount());
        // Started with 3, the row of seven days is expected to tick the third day and leave the
        // fourth unticked.
        assertTrue(((CheckBox) days.getChildAt(2).findViewById(R.id.cb_day)).isChecked());
        assertFalse(((CheckBox) days.getChildAt(3).findViewById(R.id.cb_day)).isChecked());

        sign.findViewById(R.id.tv_sign).performClick();
        // The listener gets 1 as soon as tv_sign is clicked, before the reply lands.
        assertEquals(1, back[0]);
        until(() -> "今日已签到".equals(text(sign, R.id.tv_sign)));
        assertEquals("签到成功+5金币", ShadowToast.getTextOfLatestToast());
        // The count goes from the 3 passed in to 4, and the toast carries the 5 given to the
        // constructor.
        assertEquals("4", text(sign, R.id.tv_day));
        assertFalse(sign.findViewById(R.id.tv_sign).isEnabled());

        sign.findViewById(R.id.tv_sign_record).performClick();
        // Opening the record dismisses the sign dialog, so the newest dialog is the record.
        assertFalse(sign.isShowing());
        final Dialog record = ShadowDialog.getLatestDialog();
        until(() -> ((GridView) record.findViewById(R.id.lv_clocks)).getAdapter().getCount() == 2);
        assertEquals("累计获得积分：30", text(record, R.id.tv_integral));
        assertFalse(record.findViewById(R.id.tv_sign).isEnabled());
        Calendar month = Calendar.getInstance();
        month.set(Calendar.DAY_OF_MONTH, month.getActualMaximum(Calendar.DAY_OF_MONTH));
        String lastDay = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(month.getTime());
        // END_DATE is the current month's last day, computed here the same way: the day is set to
        // the month's actual maximum and formatted as yyyy-MM-dd.
        assertEquals(lastDay, server.sent("40160").get(0).getString("END_DATE"));

        record.findViewById(R.id.iv_right).performClick();
        // At the current month the right arrow refuses with a toast.
        assertEquals("不能往后看了", ShadowToast.getTextOfLatestToast());
        record.findViewById(R.id.iv_left).performClick();
        until(() -> server.sent("40160").size() == 2);
        month.add(Calendar.MONTH, -1);
        // The left arrow sends a second 40160 request and moves the title one month back.
        assertEquals(new SimpleDateFormat("yyyy年MM月", Locale.CHINA).format(month.getTime()), text(record, R.id.tv_date));
    }
}
