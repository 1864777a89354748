/*
 * Checks where each entry row of the discover fragment leads. Taps on the rows start their
 * matching screens. The check-book tap also sends op 40227 with its data name and event key. The
 * recruit row passes type "false", and the mall row starts nothing.
 */
package net.taldatec.wet.liverdoctor_d.newdrelation.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import net.taldatec.wet.liverdoctor_d.Activity.Service.CheckBookActivity;
import net.taldatec.wet.liverdoctor_d.Activity.Service.CodexFragActivity;
import net.taldatec.wet.liverdoctor_d.Activity.Service.DoctorOneDayActivity;
import net.taldatec.wet.liverdoctor_d.Activity.Service.GuideActivity;
import net.taldatec.wet.liverdoctor_d.Activity.Service.RecruitCenterMainActivity;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.newdrelation.TabTests;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class DiscoverFragmentTest {

    /**
     * Taps the view, runs posted work so any start or request goes out, and returns the started
     * class name, or null if nothing started. getNextStartedActivity consumes the intent it
     * returns, so each call sees only its own tap.
     */
    private static String click(FragmentActivity host, int id) {
        host.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(host).getNextStartedActivity();
        return started == null ? null : started.getComponent().getClassName();
    }

    /** Each entry row opens its book; the tracked ones report the click (GYH 40227). */
    @Test
    public void entryRowsOpenTheirScreens() throws Exception {
        MockWebServer server = TabTests.serve();
        // One reply queued; only the check-book request is read back.
        server.enqueue(new MockResponse().setBody("{\"code\":\"0\"}"));
        FragmentActivity host = TabTests.host(new DiscoverFragment());

        assertEquals(CheckBookActivity.class.getName(), click(host, R.id.check_book_rl));
        JSONObject sent = TabTests.sent(server);
        assertEquals("40227", sent.getString("OPERATE_TYPE"));
        assertEquals("检查手册", sent.getString("DATANAME"));
        assertEquals("SD_04_IM_click_Number", sent.getString("EVENTKEY"));

        assertEquals(CodexFragActivity.class.getName(), click(host, R.id.medical_info_rl));
        assertEquals(GuideActivity.class.getName(), click(host, R.id.linchuang_rl));
        assertEquals(DoctorOneDayActivity.class.getName(), click(host, R.id.doc_one_day));
        // Tapped without the helper because the extra has to be read from the intent itself.
        host.findViewById(R.id.discover_recruit).performClick();
        Intent recruit = shadowOf(host).getNextStartedActivity();
        assertEquals(RecruitCenterMainActivity.class.getName(), recruit.getComponent().getClassName());
        assertEquals("false", recruit.getStringExtra("type"));
        // the mall row has a listener but nothing to open
        assertNull(click(host, R.id.mall_rl));
        server.shutdown();
    }
}
