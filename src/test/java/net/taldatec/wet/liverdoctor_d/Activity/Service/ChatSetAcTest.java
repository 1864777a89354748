/*
 * Tests the chat settings screen. Opening it with chat id c1 loads the two switches from 40153.
 * Each tap sends a 40152 carrying the switch's TYPE and its new STATUS, and the complaint entry
 * opens FreeBack2Ac.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;

import net.taldatec.wet.liverdoctor_d.Activity.ScreenTasks;
import net.taldatec.wet.liverdoctor_d.Activity.Tools.FreeBack2Ac;
import net.taldatec.wet.liverdoctor_d.DPApplication;
import net.taldatec.wet.liverdoctor_d.OpServer;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.tools.CommonUrl;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A chat's settings: the state (40153), each switch sent (40152), the complaint screen. */
@RunWith(RobolectricTestRunner.class)
public class ChatSetAcTest {

    private OpServer server;

    @After
    public void tearDown() throws Exception {
        server.server.shutdown();
    }

    @Test
    public void switchesLoadAndEachTapIsSent() throws Exception {
        ScreenTasks.setRunningTask();
        DPApplication.getInstance().preferences.setUserId("d1");
        DPApplication.getInstance().preferences.setToken("tk");
        server = new OpServer(0, null)
                .answer("40153", "{\"code\":\"0\",\"data\":{\"issend\":\"0\",\"istop\":\"1\"}}")
                .answer("40152", "{\"code\":\"0\"}");
        CommonUrl.setBaseUrl(server.server.url("/").toString());
        // The id extra comes back as CHATID in the 40153 state request.
        ChatSetAc ac = Robolectric.buildActivity(ChatSetAc.class, new Intent().putExtra("id", "c1")).setup().get();
        assertEquals("c1", server.takeJson().getString("CHATID"));
        final CheckBox top = (CheckBox) ac.findViewById(R.id.cb_msg_top);
        CheckBox quiet = (CheckBox) ac.findViewById(R.id.cb_trouble);
        // The answer has istop 1 and issend 0, so the top switch ends up checked and the quiet
        // switch unchecked.
        OpServer.until(() -> top.isChecked());
        assertEquals(false, quiet.isChecked());

        // The quiet switch is TYPE 1. It goes from unchecked to checked, so it sends STATUS 1.
        quiet.performClick();
        JSONObject sent = server.takeJson();
        assertEquals("40152", sent.getString("OPERATE_TYPE"));
        assertEquals("1", sent.getString("TYPE"));
        assertEquals("1", sent.getString("STATUS"));
        // The top switch is TYPE 2. It goes from checked to unchecked, so it sends STATUS 0.
        top.performClick();
        sent = server.takeJson();
        assertEquals("2", sent.getString("TYPE"));
        assertEquals("0", sent.getString("STATUS"));

        ac.findViewById(R.id.tv_complaint).performClick();
        // The complaint entry starts FreeBack2Ac and does not send a request.
        assertEquals(FreeBack2Ac.class.getName(), shadowOf(ac).getNextStartedActivity().getComponent().getClassName());
    }
}
