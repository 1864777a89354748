/*
 * Tests the call-hours screen. Each hour field opens a dialog with a TimePicker. The save button
 * tv_right refuses until both a start and an end are picked, and its toast names the one that is
 * missing. Once both are set, it sends 20013 with STARTTIME, ENDTIME and DID, then finishes.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Service.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TimePicker;

import net.taldatec.wet.liverdoctor_d.Activity.Service.OpServer;
import net.taldatec.wet.liverdoctor_d.R;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The hours in which patients may call, each picked on a time picker. */
@RunWith(RobolectricTestRunner.class)
public class TalkTimeSetAcTest {
    /**
     * 20013 answers success with an empty list, and the test never stages a failure.
     */
    @Rule
    public final OpServer server = new OpServer()
            .answer("20013", "{\"RESULTCODE\":\"0\",\"DESCRIPTION\":\"设置成功\",\"RESULTLIST\":[]}");

    @Test
    public void pickedHoursAreSaved() throws Exception {
        TalkTimeSetAc screen = Robolectric.buildActivity(TalkTimeSetAc.class).setup().get();
        screen.findViewById(R.id.tv_right).performClick();
        // The start time is checked first, before the end.
        assertEquals("请选择起始时间", ShadowToast.getTextOfLatestToast());

        pick(screen, R.id.tv_start_time, 8, 5);
        screen.findViewById(R.id.tv_right).performClick();
        // With a start but no end, the second message appears.
        assertEquals("请选择结束时间", ShadowToast.getTextOfLatestToast());
        pick(screen, R.id.tv_end_time, 17, 30);
        screen.findViewById(R.id.tv_right).performClick();
        server.settle();

        JSONObject sent = server.last("20013");
        // Both hour and minute are zero-padded to two digits, so 8 and 5 become 08:05.
        assertEquals("08:05", sent.getString("STARTTIME"));
        assertEquals("17:30", sent.getString("ENDTIME"));
        // DID 42 is never typed on this screen and the intent is empty, so it comes from outside
        // the screen's input.
        assertEquals("42", sent.getString("DID"));
        assertTrue(screen.isFinishing());
    }

    /**
     * Opens the picker for one field, sets the hour and minute, and confirms with tv_ok.
     */
    private static void pick(TalkTimeSetAc screen, int field, int hour, int minute) {
        screen.findViewById(field).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TimePicker picker = (TimePicker) dialog.findViewById(R.id.tp_time);
        // setHour and setMinute exist on TimePicker only from API 23, so the test's SDK level must
        // be at least that.
        picker.setHour(hour);
        picker.setMinute(minute);
        dialog.findViewById(R.id.tv_ok).performClick();
    }
}
