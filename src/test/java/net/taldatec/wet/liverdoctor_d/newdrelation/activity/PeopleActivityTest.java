package net.taldatec.wet.liverdoctor_d.newdrelation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import net.taldatec.wet.liverdoctor_d.Activity.GYH.WebDetailAc;
import net.taldatec.wet.liverdoctor_d.Activity.ScreenTasks;
import net.taldatec.wet.liverdoctor_d.DPApplication;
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
 * J41's people of a service state and J36's health-data page of a person
 * (https://api.clinic.example/gyh_zfg/bas/zfg/front/getInfo, ops 60029, 60024 and 1006).
 */
@RunWith(RobolectricTestRunner.class)
public class PeopleActivityTest {

    private static final String PEOPLE = "{\"RESULTCODE\":\"0\",\"RESULTLIST\":{\"list\":["
            + "{\"id\":\"501\",\"uid\":\"u9\",\"username\":\"王五\",\"execute_start_top\":\"2024-05-01\"}]}}";

    private OpServer h5;

    @Before
    public void setUp() throws Exception {
        ScreenTasks.setRunningTask();
        DPApplication.getInstance().preferences.setUserId("42");
        DPApplication.getInstance().preferences.setToken("tok");
        h5 = OpServer.https("api.clinic.example").answer("60029", PEOPLE);
    }

    @After
    public void tearDown() throws Exception {
        h5.shutdown();
    }

    private PeopleActivity start(String smId) throws Exception {
        final PeopleActivity ac = Robolectric.buildActivity(PeopleActivity.class,
                new Intent().putExtra("smId", smId)).setup().get();
        final ListView list = (ListView) ac.findViewById(R.id.lv_doc);
        OpServer.until(() -> list.getAdapter().getCount() > 1);
        return ac;
    }

    private View row(PeopleActivity ac) {
        ListView list = (ListView) ac.findViewById(R.id.lv_doc);
        return list.getAdapter().getView(0, null, list);
    }

    @Test
    public void listsThePeopleOfAStateAndOpensTheAssessmentPageOfOne() throws Exception {
        h5.answer("60024", "{\"RESULTCODE\":\"0\",\"RESULTLIST\":{\"total\":2}}")
                .answer("1006", "{\"RESULTCODE\":\"0\",\"RESULTLIST\":{\"RESULT\":["
                        + "{\"id\":\"c1\",\"isdefault\":1},{\"id\":\"c2\",\"isdefault\":0}]}}");
        PeopleActivity ac = start("7");

        assertEquals("数据异常", ((TextView) ac.findViewById(R.id.tv_title)).getText().toString());
        JSONObject sent = h5.takeJson();
        assertEquals("60029", sent.getString("OPERATE_TYPE"));
        assertEquals("7", sent.getString("TYPE"));
        assertEquals("42", sent.getString("DOCTOR_ID"));
        assertEquals("1", sent.getString("PAGECURRENT"));
        View row = row(ac);
        assertEquals("王五", ((TextView) row.findViewById(R.id.tv_adapter_people_name)).getText().toString());

        row.findViewById(R.id.tv_adapter_people_last).performClick();
        OpServer.until(() -> shadowOf(ac).peekNextStartedActivity() != null);
        assertEquals("u9", h5.takeJson().getString("UID"));
        assertEquals("u9", h5.takeJson().getString("USERID"));
        Intent page = shadowOf(ac).getNextStartedActivity();
        assertEquals(WebDetailAc.class.getName(), page.getComponent().getClassName());
        assertEquals("https://api.clinic.example/gyh_weixin/gyh/h5zxw/health_data_xcx.htm?ZFG_ID=u9&CID=c2"
                + "&SOURCE=DOCTOR_APP&origin=", page.getStringExtra("url"));
    }

    @Test
    public void aPersonWithoutScaleDataOrAServerRefusalOnlyTellsTheUser() throws Exception {
        h5.answer("60024", "{\"RESULTCODE\":\"0\",\"RESULTLIST\":{\"total\":0}}");
        final PeopleActivity ac = start("7");
        h5.take();
        row(ac).findViewById(R.id.tv_adapter_people_last).performClick();
        OpServer.until(() -> "没有测量过体脂秤".equals(ShadowToast.getTextOfLatestToast()));

        h5.answer("60024", "{\"RESULTCODE\":\"1\",\"DESCRIPTION\":\"签名错误\"}");
        row(ac).findViewById(R.id.tv_adapter_people_last).performClick();
        OpServer.until(() -> "签名错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, h5.server.getRequestCount());
        assertNull(shadowOf(ac).getNextStartedActivity());
    }

    @Test
    public void aSearchAsksForPageOneOfTheKeyword() throws Exception {
        PeopleActivity ac = start("3");
        h5.take();
        EditText search = (EditText) ac.findViewById(R.id.et_search);
        search.setText(" 王 ");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        OpServer.until(() -> h5.server.getRequestCount() == 2);
        JSONObject sent = h5.takeJson();
        assertEquals("王", sent.getString("KEYWORDS"));
        assertEquals("1", sent.getString("PAGECURRENT"));
        assertEquals("3", sent.getString("TYPE"));
    }
}
