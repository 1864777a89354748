/*
 * Drives DocInfoAc for uid n1 against one OpServer on port 80, taking its request bodies in order
 * with takeJson. The 1092 profile comes first, then 20005 for the organisation named by the
 * profile's hospital field. A like sends 20043 and then loads 1092 again, and the share button
 * opens a dialog. tearDown shuts the server down after the test.
 */
package net.taldatec.wet.liverdoctor_d.Activity.MsgChat;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import net.taldatec.wet.liverdoctor_d.Activity.ScreenTasks;
import net.taldatec.wet.liverdoctor_d.DPApplication;
import net.taldatec.wet.liverdoctor_d.OpServer;
import net.taldatec.wet.liverdoctor_d.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A co-serving doctor: profile (1092) and organisation (20005), a like (20043), the share panel. */
@RunWith(RobolectricTestRunner.class)
public class DocInfoAcTest {

    private OpServer server;

    @After
    public void tearDown() throws Exception {
        server.server.shutdown();
    }

    @Test
    public void theProfileShowsAndALikeReloadsIt() throws Exception {
        ScreenTasks.setRunningTask();
        DPApplication.getInstance().preferences.setUserId("d1");
        DPApplication.getInstance().preferences.setToken("tk");
        server = new OpServer(80, null)
                .answer("1092", "{\"RESULTCODE\":\"0\",\"RESULTLIST\":{\"realname\":\"周营养\",\"role\":\"1\",\"org\":\"健康中心\","
                        + "\"servicecount\":\"12\",\"dzcount\":\"5\",\"summary\":\"减脂\",\"hospital\":\"o1\",\"isdz\":\"0\"}}")
                .answer("20005", "{\"RESULTCODE\":\"0\",\"RESULTLIST\":{\"hosname\":\"健康中心\",\"summary\":\"营养门诊\"}}")
                .answer("20043", "{\"RESULTCODE\":\"0\",\"RESULTLIST\":{}}");
        // Building the screen sends 1092 with the "uid" extra as USERID.
        final DocInfoAc ac = Robolectric.buildActivity(DocInfoAc.class, new Intent().putExtra("uid", "n1")).setup().get();
        assertEquals("n1", server.takeJson().getString("USERID"));
        final TextView outfit = (TextView) ac.findViewById(R.id.tv_outfit_desc);
        // Waits until the organisation's summary shows, by which time the profile fields are
        // filled too. Role "1" shows as 认证营养师, and isdz "0" leaves the label 点赞.
        OpServer.until(() -> "营养门诊".equals(outfit.getText().toString()));
        assertEquals("认证营养师", ((TextView) ac.findViewById(R.id.tv_job)).getText().toString());
        assertEquals("12", ((TextView) ac.findViewById(R.id.tv_server_num)).getText().toString());
        assertEquals("点赞", ((TextView) ac.findViewById(R.id.tv_zan)).getText().toString());
        // The second request is 20005, with the profile's hospital value o1 as ORGID.
        assertEquals("o1", server.takeJson().getString("ORGID"));

        ac.findViewById(R.id.tv_zan).performClick();
        assertEquals("n1", server.takeJson().getString("DID"));
        // Four requests in all by now (1092, 20005, 20043, then 1092 again), so the fourth body is
        // the reloaded profile.
        OpServer.until(() -> server.count() >= 4);
        assertEquals("1092", server.takeJson().getString("OPERATE_TYPE"));

        // The share button must bring up a dialog that is showing.
        ac.findViewById(R.id.tv_share).performClick();
        assertEquals(true, ShadowDialog.getLatestDialog().isShowing());
    }
}
