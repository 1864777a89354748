package net.taldatec.wet.liverdoctor_d.Activity.Myself;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import java.util.Map;
import java.util.concurrent.Callable;

import net.taldatec.wet.liverdoctor_d.DPApplication;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.tools.ResolveJson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SecitonActivityTest {

    private ProfileServer server;

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    private static void listed(final ListView list, final String first) throws Exception {
        ProfileServer.await(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() > 0 && first.equals(list.getAdapter().getItem(0));
            }
        });
    }

    /** A department, then one of its sub-departments: both levels come into the profile. */
    @Test
    public void departmentAndSubDepartmentAreSaved() throws Exception {
        server = new ProfileServer("{}")
                .answer("{\"code\":\"0\",\"data\":[{\"id\":\"10\",\"name\":\"内科\"},{\"id\":\"20\",\"name\":\"外科\"}]}")
                .answer("{\"code\":\"0\",\"data\":[{\"id\":\"11\",\"name\":\"心内科\"},{\"id\":\"12\",\"name\":\"消化内科\"}]}")
                .answer("{\"code\":\"0\",\"msg\":\"\"}");
        final SecitonActivity screen = Robolectric.setupActivity(SecitonActivity.class);
        ListView list = (ListView) screen.findViewById(R.id.lv_list);
        listed(list, "内科");
        list.performItemClick(null, 0, 0);
        listed(list, "心内科");
        list.performItemClick(null, 1, 1);
        ProfileServer.await(new Callable<Boolean>() {
            public Boolean call() {
                return screen.isFinishing();
            }
        });

        Map<String, String> first = server.form();
        assertEquals("subject", first.get("command"));
        assertEquals("", first.get("subject_id"));
        assertEquals("10", server.form().get("subject_id"));
        assertEquals("12", server.form().get("subject2_id"));
        ResolveJson.Data data = DPApplication.perInfo.getData();
        assertEquals("10|内科|12|消化内科",
                data.getSubject_id() + "|" + data.getSubject() + "|" + data.getSubject2_id() + "|" + data.getSubject2());
    }
}
