/*
 * Checks the speciality picker SpecialpActivity with ProfileServer. The profile holds one
 * speciality, the screen asks for the specialities of the department passed as the section_id
 * extra and ticks those already in the profile. Saving sends the ticked names joined by commas and
 * writes them back into the profile, and saving none is refused before any request.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Myself;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import net.taldatec.wet.liverdoctor_d.DPApplication;
import net.taldatec.wet.liverdoctor_d.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SpecialpActivityTest {

    @Rule
    public final ProfileServer server = new ProfileServer();

    /**
     * The department's specialities come with those of the profile ticked; the ticked ones are
     * saved together, and saving none is refused.
     */
    @Test
    public void tickedSpecialitiesAreSavedTogether() throws Exception {
        // profile wraps this bare data in a code-0 envelope. 高血压 is the second of the three names,
        // so position 1 should come up ticked.
        server.profile("{\"special\":\"高血压\"}")
                .answer("{\"code\":\"0\",\"data\":[{\"id\":\"1\",\"name\":\"冠心病\"},{\"id\":\"2\",\"name\":\"高血压\"},{\"id\":\"3\",\"name\":\"心衰\"}]}")
                .answer("{\"code\":\"0\",\"msg\":\"\"}");
        SpecialpActivity screen = Robolectric.buildActivity(SpecialpActivity.class,
                new Intent().putExtra("section_id", "10")).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.lv_list);
        ProfileServer.await(() -> list.getCount() == 3);
        // The list request carries the department id from the intent.
        assertEquals("10", server.form().get("subject_id"));
        assertTrue(list.isItemChecked(1));

        // Unticking the only ticked row leaves none, so save shows a toast and sends nothing, and
        // the screen stays open.
        list.setItemChecked(1, false);
        screen.findViewById(R.id.tv_save).performClick();
        assertEquals("请选择擅长", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        // Rows 0 and 2 are ticked. The saved value follows list order and has a comma with no
        // space, both on the server and in the profile.
        list.setItemChecked(0, true);
        list.setItemChecked(2, true);
        screen.findViewById(R.id.tv_save).performClick();
        ProfileServer.await(screen::isFinishing);
        assertEquals("冠心病,心衰", server.form().get("special"));
        assertEquals("冠心病,心衰", DPApplication.perInfo.getData().getSpecial());
    }
}
