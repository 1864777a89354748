/*
 * Opens the group settings screen for chat id chat9 against an OpServer on port 443 for
 * api.service.example and checks the request that loads the two switches and the one that saves
 * them. Each test queues answers for 20040 and 20039 before building the activity, because the
 * load goes out while it is set up. takeJson then returns the requests in the order they were
 * sent.
 */
package net.taldatec.wet.liverdoctor_d.Activity.MsgChat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;

import net.taldatec.wet.liverdoctor_d.Activity.AppServer;
import net.taldatec.wet.liverdoctor_d.Activity.ScreenTasks;
import net.taldatec.wet.liverdoctor_d.DPApplication;
import net.taldatec.wet.liverdoctor_d.OpServer;
import net.taldatec.wet.liverdoctor_d.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Group settings: the switches loaded (op 20040) and saved from the title menu (op 20039). */
@RunWith(RobolectricTestRunner.class)
public class GroupSetActivityTest {

    /**
     * Assigned inside each test; tearDown shuts down its inner server after every test.
     */
    private OpServer server;

    @After
    public void tearDown() throws Exception {
        server.server.shutdown();
    }

    @Test
    public void theSwitchesLoadAndTheMenuSavesThem() throws Exception {
        // The running task, user id and token are set before the activity is built and makes its
        // first request.
        ScreenTasks.setRunningTask();
        DPApplication.getInstance().preferences.setUserId("d1");
        DPApplication.getInstance().preferences.setToken("tk");
        server = new OpServer(443, "api.service.example")
                .answer("20040", "{\"RESULTCODE\":\"0\",\"RESULTLIST\":{\"disturb\":1,\"istop\":0}}")
                .answer("20039", "{\"RESULTCODE\":\"0\",\"RESULTLIST\":{}}");
        final GroupSetActivity ac = Robolectric.buildActivity(GroupSetActivity.class,
                new Intent().putExtra("chatId", "chat9")).setup().get();
        // The first request taken is the load, carrying the intent's chatId extra as CHATID.
        assertEquals("chat9", server.takeJson().getString("CHATID"));
        final CheckBox silent = (CheckBox) ac.findViewById(R.id.cb_group_set_slient);
        CheckBox top = (CheckBox) ac.findViewById(R.id.cb_group_set_top_true);
        // until waits for disturb 1 to tick the silence box; istop 0 leaves the top box off.
        OpServer.until(() -> silent.isChecked());
        assertTrue(!top.isChecked());

        // Ticking top and then tapping the title menu sends 20039 with DISTURB 1 from the loaded
        // silence switch and ISTOP 1 from this click, both as strings.
        top.performClick();
        ac.findViewById(R.id.tv_view_title_menu).performClick();
        JSONObject saved = server.takeJson();
        assertEquals("20039", saved.getString("OPERATE_TYPE"));
        assertEquals("chat9", saved.getString("CHATID"));
        assertEquals("1", saved.getString("DISTURB"));
        assertEquals("1", saved.getString("ISTOP"));
        // After a successful save the activity finishes.
        OpServer.until(() -> ac.isFinishing());
    }

    /** Switches loaded off and left alone are saved as off ("0"), not as empty values. */
    @Test
    public void untouchedSwitchesAreSavedAsLoaded() throws Exception {
        ScreenTasks.setRunningTask();
        DPApplication.getInstance().preferences.setUserId("d1");
        DPApplication.getInstance().preferences.setToken("tk");
        server = new OpServer(443, "api.service.example")
                .answer("20040", "{\"RESULTCODE\":\"0\",\"RESULTLIST\":{\"disturb\":0,\"istop\":0}}")
                .answer("20039", "{\"RESULTCODE\":\"0\",\"RESULTLIST\":{}}");
        GroupSetActivity ac = Robolectric.buildActivity(GroupSetActivity.class,
                new Intent().putExtra("chatId", "chat9")).setup().get();
        assertEquals("20040", server.takeJson().getString("OPERATE_TYPE"));
        // settle applies the load answer before the save, so the saved values come from it.
        AppServer.settle();

        ac.findViewById(R.id.tv_view_title_menu).performClick();
        JSONObject saved = server.takeJson();
        // Switches loaded as 0 and left untouched must go out as the string 0.
        assertEquals("0", saved.getString("DISTURB"));
        assertEquals("0", saved.getString("ISTOP"));
    }
}
