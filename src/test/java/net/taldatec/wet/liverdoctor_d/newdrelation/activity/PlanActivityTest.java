/*
 * Opens the plans screen for user u9, whose op 60030 reply holds two plans. It checks that the
 * request carried UID and page 1, that the second row shows its plan name, and that tapping that
 * row starts a page whose url carries the plan id and the user id.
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
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A patient's plans (https://api.clinic.example/gyh_zfg/bas/zfg/front/getInfo, op 60030). */
@RunWith(RobolectricTestRunner.class)
public class PlanActivityTest {

    @Test
    public void listsTheUsersPlansAndOpensOne() throws Exception {
        ScreenTasks.setRunningTask();
        OpServer h5 = new OpServer(443, "api.clinic.example").answer("60030", "{\"RESULTCODE\":\"0\",\"RESULTLIST\":"
                + "{\"list\":[{\"id\":\"p1\",\"uid\":\"u9\",\"serve_name\":\"减重方案\"},"
                + "{\"id\":\"p2\",\"uid\":\"u9\",\"serve_name\":\"控糖方案\"}]}}");
        // try/finally shuts the server down even when an assertion fails, since this class has no
        // @After.
        try {
            PlanActivity ac = Robolectric.buildActivity(PlanActivity.class, new Intent().putExtra("uid", "u9")).setup().get();
            final ListView list = (ListView) ac.findViewById(R.id.lv_doc);
            // With two plans in the reply, a count above two means both plans are in plus at least
            // one extra row.
            OpServer.until(() -> list.getAdapter().getCount() > 2);
            JSONObject sent = h5.takeJson();
            assertEquals("u9", sent.getString("UID"));
            assertEquals("1", sent.getString("PAGECURRENT"));
            View row = list.getAdapter().getView(1, null, list);
            assertEquals("控糖方案", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());

            // Position 1 is the second plan, p2; the started url takes id and uid from that item.
            list.performItemClick(row, 1, 1);
            assertEquals("http://wx.clinic.example/gyh_weixin/gyh/h5zxw/serve_1.htm?openid=&accountId=&SOURCE=ZXWAPP"
                    + "&ISSERVE=1&id=p2&uid=u9", shadowOf(ac).getNextStartedActivity().getStringExtra("url"));
        } finally {
            h5.server.shutdown();
        }
    }
}
