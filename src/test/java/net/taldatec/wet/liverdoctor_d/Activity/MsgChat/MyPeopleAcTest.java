/*
 * Opens the forward screen with a message as its data extra and checks the requests made when that
 * message goes to a contact or to a group member, and after a search. setUp answers every
 * operation the screen uses and builds the activity. It then waits until the group list holds one
 * group besides its footers and the contact list has an adapter, and takes two requests off the
 * server. Each forward needs a confirm in the two-button dialog kept in Utils.twoBtnDialog; the
 * tests then read the requests by operation with nextJson.
 */
package net.taldatec.wet.liverdoctor_d.Activity.MsgChat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import net.taldatec.wet.liverdoctor_d.Activity.AppServer;
import net.taldatec.wet.liverdoctor_d.Activity.ScreenTasks;
import net.taldatec.wet.liverdoctor_d.DPApplication;
import net.taldatec.wet.liverdoctor_d.OpServer;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.response.ChartResponse;
import net.taldatec.wet.liverdoctor_d.tools.Utils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A message forwarded to a member of a group or to a contact: groups (1041), members (1046),
 * the contact's chat (1092), records (1108), sent (1107).
 */
@RunWith(RobolectricTestRunner.class)
public class MyPeopleAcTest {

    private OpServer server;
    private MyPeopleAc ac;
    /**
     * Both lists are found once in setUp and shared by the tests.
     */
    private ListView groups;
    private ExpandableListView all;

    @After
    public void tearDown() throws Exception {
        server.server.shutdown();
    }

    @Before
    public void setUp() throws Exception {
        ScreenTasks.setRunningTask();
        DPApplication.getInstance().preferences.setUserId("d1");
        DPApplication.getInstance().preferences.setToken("tk");
        // The 1041 answer has two entries, but the wait below expects a single group row, so the
        // entry with id -1 is not a row of lv_group.
        server = new OpServer(80, null)
                .answer("1041", "{\"RESULTCODE\":\"0\",\"RESULTLIST\":{\"RESULT\":[{\"id\":\"-1\",\"name\":\"未分组\"},"
                        + "{\"id\":\"g2\",\"name\":\"减脂组\",\"count\":\"1\"}]}}")
                .answer("1046", "{\"RESULTCODE\":\"0\",\"RESULTLIST\":{\"RESULT\":[{\"chatid\":\"c5\",\"realname\":\"病人乙\",\"uid\":\"p5\"}]}}")
                .answer("1108", "{\"RESULTCODE\":\"0\",\"RESULTLIST\":{\"HX_MAP\":{\"groupid\":\"hx5\"},\"RESULT\":[]}}")
                .answer("1107", "{\"RESULTCODE\":\"0\",\"RESULTLIST\":{\"RESULT\":[]}}")
                .answer("1092", "{\"RESULTCODE\":\"0\",\"RESULTLIST\":{\"chatid\":\"c7\"}}");
        // The forwarded message has text and an empty picture url; its text comes back as CONTENT
        // in 1107.
        ChartResponse.ChartMsg msg = new ChartResponse.ChartMsg();
        msg.msg = "请按时复查";
        msg.priurl = "";
        ac = Robolectric.buildActivity(MyPeopleAc.class, new Intent().putExtra("data", msg)).setup().get();
        groups = (ListView) ac.findViewById(R.id.lv_group);
        all = (ExpandableListView) ac.findViewById(R.id.elist);
        OpServer.until(() -> groups.getAdapter() != null && groups.getAdapter().getCount() - groups.getFooterViewsCount() == 1
                && all.getExpandableListAdapter() != null);
        // The two requests made while the screen opened are taken off, so each test reads only its
        // own.
        server.take();
        server.take();
    }

    @Test
    public void aMessageIsForwardedToAContact() throws Exception {
        // The expandable list is clicked at flat position 1 with id 0; after the confirm, the
        // contact's uid p5 goes out as USERID in 1092, and the chatid c7 from its answer is used
        // as CID in 1107.
        all.performItemClick(null, 1, 0);
        ((android.app.AlertDialog) Utils.twoBtnDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("p5", server.nextJson("1092").getString("USERID"));
        assertEquals("c7", server.nextJson("1107").getString("CID"));
    }

    @Test
    public void aMessageIsForwardedToAMemberOfAGroup() throws Exception {
        // Row 0 is the group from the second 1041 entry.
        android.view.View row = groups.getAdapter().getView(0, null, groups);
        assertEquals("减脂组", ((TextView) row.findViewById(R.id.tv_adapter_group_name)).getText().toString());

        // Tapping the row's menu asks 1046 for that group's members by GROUPID and fills the
        // member list nested in the same row view.
        row.findViewById(R.id.ll_menu).performClick();
        assertEquals("g2", server.nextJson("1046").getString("GROUPID"));
        final ListView members = (ListView) row.findViewById(R.id.lv_adapter_group);
        OpServer.until(() -> members.getAdapter() != null && members.getAdapter().getCount() == 1);
        // Confirming member c5 sends 1108 and then 1107, both with the member's chatid; the screen
        // then finishes with RESULT_OK.
        members.performItemClick(null, 0, 0);
        ((android.app.AlertDialog) Utils.twoBtnDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("c5", server.nextJson("1108").getString("CID"));
        JSONObject sent = server.nextJson("1107");
        assertEquals("c5", sent.getString("CID"));
        assertEquals("请按时复查", sent.getString("CONTENT"));
        OpServer.until(() -> ac.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(ac).getResultCode());
    }

    /** A search that matches no contact leaves none of the earlier ones to forward to. */
    @Test
    public void aSearchWithoutMatchesShowsNoContacts() throws Exception {
        // 1046 is answered with an empty list before the search, so the contacts loaded in setUp
        // must be cleared rather than kept.
        server.answer("1046", "{\"RESULTCODE\":\"0\",\"RESULTLIST\":{\"RESULT\":[]}}");
        EditText search = (EditText) ac.findViewById(R.id.et_search);
        // The search runs on the keyboard's search action, not on typing, and its term goes out as
        // KEYWORD.
        shadowOf(ac).setCurrentFocus(search);
        search.setText("没有这个人");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("没有这个人", server.nextJson("1046").getString("KEYWORD"));
        AppServer.settle();
        assertEquals(0, all.getCount());
    }
}
