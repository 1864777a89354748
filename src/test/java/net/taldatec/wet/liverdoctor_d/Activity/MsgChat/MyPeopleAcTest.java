package net.taldatec.wet.liverdoctor_d.Activity.MsgChat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import net.taldatec.wet.liverdoctor_d.Activity.ScreenTasks;
import net.taldatec.wet.liverdoctor_d.DPApplication;
import net.taldatec.wet.liverdoctor_d.OpServer;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.response.ChartResponse;
import net.taldatec.wet.liverdoctor_d.tools.Utils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J17: a message forwarded to a member of a group: groups (1041), members (1046), records (1108), sent (1107). */
@RunWith(RobolectricTestRunner.class)
public class MyPeopleAcTest {

    private OpServer server;

    @After
    public void tearDown() throws Exception {
        server.server.shutdown();
    }

    @Test
    public void aMessageIsForwardedToAMemberOfAGroup() throws Exception {
        ScreenTasks.setRunningTask();
        DPApplication.getInstance().preferences.setUserId("d1");
        DPApplication.getInstance().preferences.setToken("tk");
        server = new OpServer(80, null)
                .answer("1041", "{\"RESULTCODE\":\"0\",\"RESULTLIST\":{\"RESULT\":[{\"id\":\"-1\",\"name\":\"未分组\"},"
                        + "{\"id\":\"g2\",\"name\":\"减脂组\",\"count\":\"1\"}]}}")
                .answer("1046", "{\"RESULTCODE\":\"0\",\"RESULTLIST\":{\"RESULT\":[{\"chatid\":\"c5\",\"realname\":\"病人乙\"}]}}")
                .answer("1108", "{\"RESULTCODE\":\"0\",\"RESULTLIST\":{\"HX_MAP\":{\"groupid\":\"hx5\"},\"RESULT\":[]}}")
                .answer("1107", "{\"RESULTCODE\":\"0\",\"RESULTLIST\":{\"RESULT\":[]}}");
        ChartResponse.ChartMsg msg = new ChartResponse.ChartMsg();
        msg.msg = "请按时复查";
        msg.priurl = "";
        final MyPeopleAc ac = Robolectric.buildActivity(MyPeopleAc.class, new Intent().putExtra("data", msg)).setup().get();
        final ListView groups = (ListView) ac.findViewById(R.id.lv_group);
        final ExpandableListView all = (ExpandableListView) ac.findViewById(R.id.elist);
        OpServer.until(() -> groups.getAdapter() != null && groups.getAdapter().getCount() - groups.getFooterViewsCount() == 1
                && all.getExpandableListAdapter() != null);
        server.take();
        server.take();
        android.view.View row = groups.getAdapter().getView(0, null, groups);
        assertEquals("减脂组", ((TextView) row.findViewById(R.id.tv_adapter_group_name)).getText().toString());

        row.findViewById(R.id.ll_menu).performClick();
        assertEquals("g2", server.nextJson("1046").getString("GROUPID"));
        final ListView members = (ListView) row.findViewById(R.id.lv_adapter_group);
        OpServer.until(() -> members.getAdapter() != null && members.getAdapter().getCount() == 1);
        members.performItemClick(null, 0, 0);
        ((android.app.AlertDialog) Utils.twoBtnDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("c5", server.nextJson("1108").getString("CID"));
        JSONObject sent = server.nextJson("1107");
        assertEquals("c5", sent.getString("CID"));
        assertEquals("请按时复查", sent.getString("CONTENT"));
        OpServer.until(() -> ac.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(ac).getResultCode());
    }
}
