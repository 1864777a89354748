/*
 * Sends a treatment-course note to two back ends on one local server whose URL becomes CommonUrl's
 * base: a JSON GYH request 40069 and a form request to /patient_manager. The tests check that
 * blank and short notes are refused before anything is sent, check both bodies and the signature,
 * and check that a screen closing before the older command answers leaves no dialog showing.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import net.taldatec.wet.liverdoctor_d.DPApplication;
import net.taldatec.wet.liverdoctor_d.OpServer;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.tools.CommonUrl;
import net.taldatec.wet.liverdoctor_d.tools.MD5Util;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A treatment-course note goes by GYH 40069 and again as the older treatDetailEdit command to
 * CommonUrl.Patient_Manager_Url; the screen closes on 40069's answer.
 */
@RunWith(RobolectricTestRunner.class)
public class AddTreatmentListLogInfoActivityTest {

    /**
     * Twelve characters long, which clears the 10-character minimum; the five-character note at
     * 489 does not.
     */
    private static final String NOTE = "复查转氨酶较上次下降明显";

    private OpServer server;
    private ActivityController<AddTreatmentListLogInfoActivity> controller;
    private AddTreatmentListLogInfoActivity ac;

    @Before
    public void setUp() throws Exception {
        DPApplication.getInstance().preferences.setUserId("7");
        // Answers are keyed both by GYH operation code and by request path, so one server can
        // serve both back ends.
        server = new OpServer(0, null).answer("40069", "{\"code\":\"0\"}").answer("/patient_manager", "{}");
        // Both back ends are reached through CommonUrl, so setting its base here sends both
        // requests to this server.
        CommonUrl.setBaseUrl(server.server.url("/").toString());
        controller = Robolectric.buildActivity(AddTreatmentListLogInfoActivity.class,
                new Intent().putExtra("treatmentid", "618")).setup();
        ac = controller.get();
    }

    @After
    public void tearDown() throws Exception {
        server.server.shutdown();
    }

    /**
     * Types the note, taps send and returns the latest toast, which holds the refusal message when
     * the note is refused.
     */
    private String send(String note) {
        ((EditText) ac.findViewById(R.id.edit_title)).setText(note);
        ac.findViewById(R.id.btn2).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void anEmptyOrShortNoteIsNotSent() {
        assertEquals("请为患者填写病程记录", send(" "));
        assertEquals("最少不低于10个字", send("转氨酶下降"));
        // Neither refused note reached the server.
        assertEquals(0, server.count());
    }

    @Test
    public void aNoteGoesToBothBackEndsAndTheScreenReturns() throws Exception {
        send(NOTE);
        // The screen finishes on 40069's answer, while the older request may still be in flight,
        // so the wait also needs both requests recorded.
        OpServer.until(() -> ac.isFinishing() && server.count() == 2);
        assertEquals(Activity.RESULT_OK, shadowOf(ac).getResultCode());
        JSONObject gyh = null;
        HttpUrl legacy = null;
        // The two requests can arrive in either order; the path tells them apart.
        for (int i = 0; i < 2; i++) {
            RecordedRequest r = server.take();
            if ("/patient_manager".equals(r.getPath())) {
                // The form body is read as a query string by putting it behind a dummy URL.
                legacy = HttpUrl.get("http://x/?" + r.getBody().readUtf8());
            } else {
                gyh = new JSONObject(r.getBody().readUtf8());
            }
        }
        assertEquals("40069", gyh.getString("OPERATE_TYPE"));
        assertEquals("618", gyh.getString("CID"));
        assertEquals(NOTE, gyh.getString("BCRECORD"));
        assertEquals("treatDetailEdit", legacy.queryParameter("m"));
        assertEquals(NOTE, legacy.queryParameter("content"));
        // The sign is the MD5 of timestamp + user id "7" + treatment id "618" + md5Key, so "7618"
        // sits between the timestamp and the key.
        assertEquals(MD5Util.MD5(legacy.queryParameter("timestamp") + "7618" + DPApplication.md5Key),
                legacy.queryParameter("sign"));
    }

    /** The screen closing on 40069's answer also closes the dialog of the older command still pending. */
    @Test
    public void closingBeforeTheOlderCommandAnswersLeavesNoDialog() throws Exception {
        final CountDownLatch legacy = new CountDownLatch(1);
        // Holds the /patient_manager request for up to 20 seconds until the latch opens, so it is
        // still pending when the screen finishes on 40069.
        server.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest r) throws InterruptedException {
                if ("/patient_manager".equals(r.getPath())) {
                    legacy.await(20, TimeUnit.SECONDS);
                }
                // Every request, once released, gets the answer configured on the server.
                return server.dispatch(r);
            }
        });
        send(NOTE);
        OpServer.until(() -> ac.isFinishing());
        // Takes the finishing screen through destroy while the older command is still held; its
        // dialog must be closed by then.
        controller.pause().stop().destroy();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Releases the held request so the server thread can return before tearDown shuts the
        // server down.
        legacy.countDown();
    }
}
