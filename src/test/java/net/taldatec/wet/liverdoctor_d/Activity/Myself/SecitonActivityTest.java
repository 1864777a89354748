/*
 * Checks the department picker SecitonActivity against ProfileServer, whose replies are queued in
 * the order the screen asks: the departments, then the sub-departments of the one picked, then the
 * save. server.form() then reads back the form fields of those requests, one request per call and
 * in the same order.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Myself;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import net.taldatec.wet.liverdoctor_d.DPApplication;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.tools.ResolveJson;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SecitonActivityTest {

    @Rule
    public final ProfileServer server = new ProfileServer();

    /** A department, then one of its sub-departments: both levels come into the profile. */
    @Test
    public void departmentAndSubDepartmentAreSaved() throws Exception {
        // MockWebServer hands out queued replies in order, so the order here must match the
        // screen's order of requests.
        server.answer("{\"code\":\"0\",\"data\":[{\"id\":\"10\",\"name\":\"内科\"},{\"id\":\"20\",\"name\":\"外科\"}]}")
                .answer("{\"code\":\"0\",\"data\":[{\"id\":\"11\",\"name\":\"心内科\"},{\"id\":\"12\",\"name\":\"消化内科\"}]}")
                .answer("{\"code\":\"0\",\"msg\":\"\"}");
        SecitonActivity screen = Robolectric.setupActivity(SecitonActivity.class);
        ListView list = (ListView) screen.findViewById(R.id.lv_list);
        ProfileServer.await(() -> list.getCount() > 0 && "内科".equals(list.getItemAtPosition(0)));
        // Position 0 picks 内科 (id 10) and loads its sub-departments. Position 1 of those is 消化内科
        // (id 12), and picking it saves and closes the screen.
        list.performItemClick(null, 0, 0);
        ProfileServer.await(() -> list.getCount() > 0 && "心内科".equals(list.getItemAtPosition(0)));
        list.performItemClick(null, 1, 1);
        ProfileServer.await(screen::isFinishing);

        // Each form() call takes the next recorded request. The first is the department list
        // (command subject), the second the sub-department fetch for id 10, and the third the save
        // with subject2_id 12.
        assertEquals("subject", server.form().get("command"));
        assertEquals("10", server.form().get("subject_id"));
        assertEquals("12", server.form().get("subject2_id"));
        // The profile held in the app is updated with both levels, ids and names.
        ResolveJson.Data data = DPApplication.perInfo.getData();
        assertEquals("10|内科|12|消化内科",
                data.getSubject_id() + "|" + data.getSubject() + "|" + data.getSubject2_id() + "|" + data.getSubject2());
    }
}
