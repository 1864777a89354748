/*
 * Checks the title list for a practice type. Opening sends a signed "job" query for type 3.
 * Tapping a title sends a signed "info"/"update" request, which on success changes the job in
 * DPApplication.perInfo and closes the screen. pick() seeds the profile, queues the list answer
 * and the given save answer, checks the query and taps the second title.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Myself;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.ListView;

import java.util.Map;

import net.taldatec.wet.liverdoctor_d.DPApplication;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.tools.MD5Util;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BaseJobListActivityTest {

    @Rule
    public final ProfileServer server = new ProfileServer();

    /** Opens the titles of practice type 3 and taps the second one. */
    private BaseJobListActivity pick(String answer) throws Exception {
        // The profile starts with type 3 and the title 住院医师, so each outcome can be checked
        // against that title.
        server.profile("{\"profess_job_id\":\"3\",\"job\":\"住院医师\"}")
                .answer("{\"code\":\"0\",\"data\":[{\"id\":\"31\",\"name\":\"主任医师\"},{\"id\":\"32\",\"name\":\"副主任医师\"}]}")
                .answer(answer);
        BaseJobListActivity screen = Robolectric.buildActivity(BaseJobListActivity.class, new Intent()
                .putExtra("title", "职称").putExtra("id_job_type", "3").putExtra("type", "approve")).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.lv_list);
        // The adapter fills asynchronously. Two rows show the list answer has arrived.
        ProfileServer.await(() -> list.getAdapter().getCount() == 2);
        Map<String, String> asked = server.form();
        assertEquals("job", asked.get("command"));
        assertEquals("3", asked.get("profess_job_id"));
        // The query signature is the MD5 of the userid followed by DPApplication.md5Key.
        assertEquals(MD5Util.MD5("1001" + DPApplication.md5Key), asked.get("sign"));
        // Position 1 is the second title, 副主任医师.
        list.performItemClick(null, 1, 1);
        return screen;
    }

    /** The title tapped is saved on the server and comes back into the form's profile. */
    @Test
    public void pickedTitleIsSavedIntoTheProfile() throws Exception {
        BaseJobListActivity screen = pick("{\"code\":\"0\",\"msg\":\"修改成功\"}");
        ProfileServer.await(screen::isFinishing);

        Map<String, String> saved = server.form();
        assertEquals("info|update|1001|副主任医师", saved.get("command") + "|" + saved.get("status") + "|"
                + saved.get("userid") + "|" + saved.get("job"));
        // The update signature is the MD5 of the userid, then "update", then the key.
        assertEquals(MD5Util.MD5("1001update" + DPApplication.md5Key), saved.get("sign"));
        assertEquals("副主任医师", DPApplication.perInfo.getData().getJob());
    }

    /** A refusal of the server is shown, and the profile and the screen stay. */
    @Test
    public void refusedTitleStays() throws Exception {
        BaseJobListActivity screen = pick("{\"code\":\"1\",\"msg\":\"职称与执业类型不符\"}");
        ProfileServer.await(() -> "职称与执业类型不符".equals(ShadowToast.getTextOfLatestToast()));

        assertFalse(screen.isFinishing());
        // The kept title is unchanged after a refusal.
        assertEquals("住院医师", DPApplication.perInfo.getData().getJob());
    }
}
