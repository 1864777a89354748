package net.taldatec.wet.liverdoctor_d.newdrelation.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import net.taldatec.wet.liverdoctor_d.Activity.Service.CheckBookActivity;
import net.taldatec.wet.liverdoctor_d.Activity.Service.CodexFragActivity;
import net.taldatec.wet.liverdoctor_d.Activity.Service.DoctorOneDayActivity;
import net.taldatec.wet.liverdoctor_d.Activity.Service.GuideActivity;
import net.taldatec.wet.liverdoctor_d.Activity.Service.RecruitCenterMainActivity;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.tools.CommonUrl;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class DiscoverFragmentTest {

    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        CommonUrl.setBaseUrl(server.url("/").toString());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** Hosts the fragment as MainActivity's tabs are hosted: in a FragmentActivity. */
    static FragmentActivity host(Fragment fragment) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return host;
    }

    private static Intent click(FragmentActivity host, int id) {
        host.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
        return shadowOf(host).getNextStartedActivity();
    }

    /** J11: each entry row opens its book; the tracked ones report the click (GYH 40227). */
    @Test
    public void entryRowsOpenTheirScreens() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":\"0\"}"));
        FragmentActivity host = host(new DiscoverFragment());

        assertEquals(CheckBookActivity.class.getName(), click(host, R.id.check_book_rl).getComponent().getClassName());
        RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
        JSONObject sent = new JSONObject(request.getBody().readUtf8());
        assertEquals("40227", sent.getString("OPERATE_TYPE"));
        assertEquals("检查手册", sent.getString("DATANAME"));
        assertEquals("SD_04_IM", sent.getString("TYPENAME"));
        assertEquals("SD_04_IM_click_Number", sent.getString("EVENTKEY"));

        assertEquals(CodexFragActivity.class.getName(), click(host, R.id.medical_info_rl).getComponent().getClassName());
        assertEquals(GuideActivity.class.getName(), click(host, R.id.linchuang_rl).getComponent().getClassName());
        assertEquals(DoctorOneDayActivity.class.getName(), click(host, R.id.doc_one_day).getComponent().getClassName());
        Intent recruit = click(host, R.id.discover_recruit);
        assertEquals(RecruitCenterMainActivity.class.getName(), recruit.getComponent().getClassName());
        assertEquals("false", recruit.getStringExtra("type"));
        // the mall row has a listener but nothing to open
        assertNull(click(host, R.id.mall_rl));
    }
}
