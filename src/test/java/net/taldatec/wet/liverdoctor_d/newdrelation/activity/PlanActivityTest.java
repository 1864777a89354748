package net.taldatec.wet.liverdoctor_d.newdrelation.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import net.taldatec.wet.liverdoctor_d.Activity.GYH.WebDetailAc;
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

/** J40: a patient's execution plans (https://api.clinic.example/gyh_zfg/bas/zfg/front/getInfo, op 60030). */
@RunWith(RobolectricTestRunner.class)
public class PlanActivityTest {

    private OpServer h5;

    @Before
    public void setUp() throws Exception {
        ScreenTasks.setRunningTask();
        h5 = OpServer.https("api.clinic.example").answer("60030", "{\"RESULTCODE\":\"0\",\"RESULTLIST\":{\"list\":["
                + "{\"id\":\"p1\",\"uid\":\"u9\",\"serve_name\":\"减重方案\",\"execute_status\":\"1\",\"cycle\":\"4\"},"
                + "{\"id\":\"p2\",\"uid\":\"u9\",\"serve_name\":\"控糖方案\",\"execute_status\":\"0\",\"cycle\":\"2\"}]}}");
    }

    @After
    public void tearDown() throws Exception {
        h5.shutdown();
    }

    @Test
    public void listsThePlansOfTheUserAndOpensOne() throws Exception {
        final PlanActivity ac = Robolectric.buildActivity(PlanActivity.class,
                new Intent().putExtra("uid", "u9")).setup().get();
        final ListView list = (ListView) ac.findViewById(R.id.lv_doc);
        OpServer.until(() -> list.getAdapter().getCount() >= 2);

        JSONObject sent = h5.takeJson();
        assertEquals("60030", sent.getString("OPERATE_TYPE"));
        assertEquals("u9", sent.getString("UID"));
        assertEquals("1", sent.getString("PAGECURRENT"));
        assertEquals("20", sent.getString("PAGESIZE"));
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("控糖方案", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());

        list.performItemClick(row, 1, 1);
        Intent page = shadowOf(ac).getNextStartedActivity();
        assertEquals(WebDetailAc.class.getName(), page.getComponent().getClassName());
        assertEquals("http://wx.clinic.example/gyh_weixin/gyh/h5zxw/serve_1.htm?openid=&accountId=&SOURCE=ZXWAPP"
                + "&ISSERVE=1&id=p2&uid=u9", page.getStringExtra("url"));
    }
}
