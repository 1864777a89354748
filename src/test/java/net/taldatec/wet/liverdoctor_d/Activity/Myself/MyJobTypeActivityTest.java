/*
 * Checks the practice-type list opened with type approve. It loads the types and posts the tapped
 * one's id with command profess_job. It then copies the id and name into the in-memory profile
 * before closing.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Myself;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import net.taldatec.wet.liverdoctor_d.DPApplication;
import net.taldatec.wet.liverdoctor_d.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyJobTypeActivityTest {

    @Rule
    public final ProfileServer server = new ProfileServer();

    /** The practice type tapped goes up by its id; id and name come into the profile. */
    @Test
    public void pickedTypeIsSavedIntoTheProfile() throws Exception {
        // Two answers are queued: first the type list, then the save.
        server.answer("{\"code\":\"0\",\"data\":[{\"id\":\"1\",\"name\":\"临床\"},{\"id\":\"2\",\"name\":\"中医\"}]}")
                .answer("{\"code\":\"0\",\"msg\":\"\"}");
        MyJobTypeActivity screen = Robolectric.buildActivity(MyJobTypeActivity.class,
                new Intent().putExtra("type", "approve").putExtra("title", "执业类型")).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.lv_list);
        // The types arrive asynchronously, so the test waits for both rows.
        ProfileServer.await(() -> list.getAdapter().getCount() == 2);
        // Position 1 is the second type, id 2, 中医.
        list.performItemClick(null, 1, 1);
        ProfileServer.await(screen::isFinishing);

        assertEquals("profess_job", server.form().get("command"));
        assertEquals("2", server.form().get("profess_job_id"));
        // The id and name are joined, giving 2中医.
        assertEquals("2中医", DPApplication.perInfo.getData().getProfess_job_id() + DPApplication.perInfo.getData().getProfess_job());
    }
}
