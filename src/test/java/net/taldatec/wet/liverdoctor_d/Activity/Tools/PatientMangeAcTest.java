/*
 * Tests the patient-management screen, PatientMangeAc, whose list comes from operation 40057 on an
 * OpServer. setUp queues one answer with a new-patient count of 3, one letter section and one
 * group. It then builds the screen and waits for the count to show, so every test starts after the
 * first load with that request still unread. The tests check the request log, the lists and
 * search, and the header links, including the new-patients screen, which also uses 40057.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import net.taldatec.wet.liverdoctor_d.Activity.ScreenTasks;
import net.taldatec.wet.liverdoctor_d.OpServer;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.newdrelation.activity.MyIdCardActivity;
import net.taldatec.wet.liverdoctor_d.tools.CommonUrl;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** My patients under their letters, my groups and the new patients (GYH 40057). */
@RunWith(RobolectricTestRunner.class)
public class PatientMangeAcTest {

    private OpServer gyh;
    private PatientMangeAc ac;

    @Before
    public void setUp() throws Exception {
        ScreenTasks.setRunningTask();
        gyh = new OpServer(0, null).answer("40057", "{\"code\":\"0\",\"data\":{\"newpatient\":\"3\",\"list\":[{\"letter\":"
                + "\"L\",\"list\":[{\"realname\":\"李四\",\"sex\":\"男\",\"age\":\"40\"}]}],\"grouplist\":[{\"groupid\":"
                + "\"8055\",\"groupname\":\"常规用药\",\"sl\":\"15\"}]}}");
        CommonUrl.setBaseUrl(gyh.server.url("/").toString());
        ac = Robolectric.buildActivity(PatientMangeAc.class).setup().get();
        // The new-patient count showing '3' is the sign that the first answer was applied.
        OpServer.until(() -> "3".equals(text(R.id.tv_new_num)));
    }

    @After
    public void tearDown() throws Exception {
        gyh.server.shutdown();
    }

    /**
     * Reads the current text of the TextView with the given id.
     */
    private String text(int id) {
        return ((TextView) ac.findViewById(id)).getText().toString();
    }

    /**
     * Clicks the view and returns the Intent it started.
     */
    private Intent click(int id) {
        ac.findViewById(id).performClick();
        return shadowOf(ac).getNextStartedActivity();
    }

    /** The list's request is logged without the user id and session token. */
    @Test
    public void theListRequestIsLoggedWithoutTheSession() {
        // Checks every log line written so far, which includes the first list request made in
        // setUp.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains("\"TOKEN\"") || item.msg.contains("\"UID\""));
        }
    }

    @Test
    public void showsPatientsGroupsAndTheNewCountAndSearches() throws Exception {
        // Reads setUp's request: the main list is asked for with TYPE '3' and an empty KEYWORD.
        JSONObject sent = gyh.takeJson();
        assertEquals("3", sent.getString("TYPE"));
        assertEquals("", sent.getString("KEYWORD"));
        ListView groups = (ListView) ac.findViewById(R.id.lv_group);
        // One group in the answer gives three rows in the group list, which this count pins.
        assertEquals(3, groups.getAdapter().getCount());
        assertEquals(1, ((ListView) ac.findViewById(R.id.lv_all)).getAdapter().getCount());

        EditText search = (EditText) ac.findViewById(R.id.et_search);
        shadowOf(ac).setCurrentFocus(search); // the search hides the keyboard of the focused view
        search.setText("李");
        // The search key sends a new request with the typed keyword.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        OpServer.until(() -> gyh.count() == 2);
        assertEquals("李", gyh.takeJson().getString("KEYWORD"));
        // Clearing the box sends another request with an empty keyword, without the search key
        // being pressed.
        search.setText("");
        OpServer.until(() -> gyh.count() == 3);
        assertEquals("", gyh.takeJson().getString("KEYWORD"));
    }

    @Test
    public void theHeaderOpensNewPatientsMyCardAndTheGroups() throws Exception {
        assertEquals(MyIdCardActivity.class.getName(), click(R.id.tv_add).getComponent().getClassName());
        // Group management opens with the type extra 'gruoup', the same value the group-management
        // test passes for that mode.
        assertEquals("gruoup", click(R.id.tv_group_manage).getStringExtra("type"));

        // Queued before opening the new-patients screen, so that screen's own 40057 request gets
        // this one-patient answer.
        gyh.answer("40057", "{\"code\":\"0\",\"data\":{\"list\":[{\"realname\":\"王五\",\"age\":\"35\",\"chat\":\"10\"}]}}");
        final NewPatientActiviy news = Robolectric.buildActivity(NewPatientActiviy.class, click(R.id.ll_new)).setup().get();
        final ListView list = (ListView) news.findViewById(R.id.lv_patient);
        OpServer.until(() -> list.getAdapter().getCount() == 1);
        // Skips setUp's request; the next one is the new-patients screen's request, sent with TYPE
        // '1'.
        gyh.take();
        assertEquals("1", gyh.takeJson().getString("TYPE"));
        // The row text is the age from the answer, then two spaces and a status label.
        assertEquals("35岁  待处理",
                ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_info)).getText().toString());
    }
}
