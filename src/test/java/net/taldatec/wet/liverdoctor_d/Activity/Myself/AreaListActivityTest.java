/*
 * Checks the hospital picker opened for the profile ("per_hostpital"). The first list loads on
 * opening, a search by the typed keyword replaces it, and tapping a row saves that hospital. Three
 * queued answers serve those three requests in order, and the test then reads the requests back in
 * the same order.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Myself;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import net.taldatec.wet.liverdoctor_d.DPApplication;
import net.taldatec.wet.liverdoctor_d.R;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AreaListActivityTest {

    @Rule
    public final ProfileServer server = new ProfileServer();

    /**
     * One hospital, id 5, with the name filled in by format.
     */
    private static final String HOSPITALS = "{\"code\":\"0\",\"data\":{\"yylist\":[{\"id\":\"5\",\"hospital_name\":\"%s\"}]}}";

    /** The hospitals found by the typed name; the one tapped comes into the profile. */
    @Test
    public void foundHospitalIsSaved() throws Exception {
        // In order: the opening list, the search result and the save acknowledgement.
        server.answer(String.format(HOSPITALS, "市第一医院")).answer(String.format(HOSPITALS, "协和医院"))
                .answer("{\"code\":\"0\",\"msg\":\"\"}");
        AreaListActivity screen = Robolectric.buildActivity(AreaListActivity.class,
                new Intent().putExtra("type", "per_hostpital")).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.lv_list);
        // Waits for the opening list before searching, so the search answer is not used by the
        // first load.
        ProfileServer.await(() -> list.getCount() == 1);
        ((EditText) screen.findViewById(R.id.et_search)).setText("协和");
        screen.findViewById(R.id.tv_search).performClick();
        // The row changes to the searched name only once the search answer arrives.
        ProfileServer.await(() -> "协和医院".equals(list.getItemAtPosition(0)));
        list.performItemClick(null, 0, 0);
        ProfileServer.await(screen::isFinishing);

        // The opening request is a JSON body. Its OPERATE_TYPE and TYPE are checked as the literal
        // values "40091" and "2".
        JSONObject first = new JSONObject(server.server.takeRequest().getBody().readUtf8());
        assertEquals("40091 2", first.getString("OPERATE_TYPE") + " " + first.getString("TYPE"));
        assertEquals("协和", new JSONObject(server.server.takeRequest().getBody().readUtf8()).getString("KEYWORD"));
        // The first two requests have been taken, so form() reads the third one, the save.
        assertEquals("协和医院", server.form().get("hospital"));
        assertEquals("协和医院", DPApplication.perInfo.getData().getHospital());
    }
}
