/*
 * Drives the list of people for one service state and a click on a person's abnormal-data cell.
 * setUp answers op 60029 with one person, opens the screen with smId 7, waits for the list to
 * fill, and checks that the request carried TYPE 7 and page 1. A click sends op 60024 to count
 * scale readings. When that total is nonzero the screen sends op 1006 and opens a health-data page
 * built from the person's uid and a card id from that reply; otherwise it only shows a toast.
 */
package net.taldatec.wet.liverdoctor_d.newdrelation.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import net.taldatec.wet.liverdoctor_d.Activity.ScreenTasks;
import net.taldatec.wet.liverdoctor_d.OpServer;
import net.taldatec.wet.liverdoctor_d.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The people of a service state and the health-data page of one
 * (https://api.clinic.example/gyh_zfg/bas/zfg/front/getInfo, ops 60029, 60024, 1006).
 */
@RunWith(RobolectricTestRunner.class)
public class PeopleActivityTest {

    /**
     * Replies are set per OPERATE_TYPE with answer; the second test re-answers 60024 and expects
     * the new reply to take effect.
     */
    private OpServer h5;
    private PeopleActivity ac;

    @Before
    public void setUp() throws Exception {
        ScreenTasks.setRunningTask();
        h5 = new OpServer(443, "api.clinic.example").answer("60029", "{\"RESULTCODE\":\"0\",\"RESULTLIST\":"
                + "{\"list\":[{\"id\":\"501\",\"uid\":\"u9\",\"username\":\"王五\"}]}}");
        ac = Robolectric.buildActivity(PeopleActivity.class, new Intent().putExtra("smId", "7")).setup().get();
        // A single person in the reply but a count above 1 means the adapter counts at least one
        // row beyond the people; the wait also confirms the 60029 reply was applied.
        OpServer.until(() -> ((ListView) ac.findViewById(R.id.lv_doc)).getAdapter().getCount() > 1);
        JSONObject sent = h5.takeJson();
        assertEquals("7", sent.getString("TYPE"));
        assertEquals("1", sent.getString("PAGECURRENT"));
    }

    @After
    public void tearDown() throws Exception {
        h5.server.shutdown();
    }

    /**
     * Builds a fresh view for row 0 from the adapter instead of using one on screen, checks it is
     * the expected person, and returns the last-data cell whose click is under test.
     */
    private View abnormalData() {
        ListView list = (ListView) ac.findViewById(R.id.lv_doc);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("王五", ((TextView) row.findViewById(R.id.tv_adapter_people_name)).getText().toString());
        return row.findViewById(R.id.tv_adapter_people_last);
    }

    @Test
    public void aPersonsAbnormalDataOpensTheirAssessmentPage() throws Exception {
        h5.answer("60024", "{\"RESULTCODE\":\"0\",\"RESULTLIST\":{\"total\":2}}").answer("1006", "{\"RESULTCODE\":"
                + "\"0\",\"RESULTLIST\":{\"RESULT\":[{\"id\":\"c1\",\"isdefault\":1},{\"id\":\"c2\",\"isdefault\":0}]}}");
        assertEquals("数据异常", ((TextView) ac.findViewById(R.id.tv_title)).getText().toString());
        abnormalData().performClick();
        OpServer.until(() -> shadowOf(ac).peekNextStartedActivity() != null);
        // The click sends two requests in this order: 60024 with UID, then 1006 with USERID. Both
        // carry the person's uid u9, not the row id 501.
        assertEquals("u9", h5.takeJson().getString("UID"));
        assertEquals("u9", h5.takeJson().getString("USERID"));
        // The page address puts the uid in ZFG_ID and a card id from the 1006 reply in CID.
        assertEquals("https://api.clinic.example/gyh_weixin/gyh/h5zxw/health_data_xcx.htm?ZFG_ID=u9&CID=c2"
                + "&SOURCE=DOCTOR_APP&origin=", shadowOf(ac).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void noScaleDataOrARefusalIsOnlyToldToTheUser() throws Exception {
        // A total of 0 means no scale readings, so the screen stops after 60024 and toasts instead
        // of sending 1006.
        h5.answer("60024", "{\"RESULTCODE\":\"0\",\"RESULTLIST\":{\"total\":0}}");
        abnormalData().performClick();
        OpServer.until(() -> "没有测量过体脂秤".equals(ShadowToast.getTextOfLatestToast()));
        // A RESULTCODE other than 0 shows the reply's DESCRIPTION as the toast.
        h5.answer("60024", "{\"RESULTCODE\":\"1\",\"DESCRIPTION\":\"签名错误\"}");
        abnormalData().performClick();
        OpServer.until(() -> "签名错误".equals(ShadowToast.getTextOfLatestToast()));
        // Three requests in all: one 60029 from setUp and one 60024 per click, so neither click
        // reached op 1006.
        assertEquals(3, h5.count());
        assertEquals(null, shadowOf(ac).getNextStartedActivity());
    }
}
