/*
 * Searches for a doctor on the add-friend screen. An empty search shows a prompt, and a search
 * with text sends 40043 with the keyword. The test then checks how the one found row is shown and
 * that tapping it opens the doctor's card.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Tools;

import static net.taldatec.wet.liverdoctor_d.Activity.Service.CircleServer.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import net.taldatec.wet.liverdoctor_d.Activity.Service.CircleServer;
import net.taldatec.wet.liverdoctor_d.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddNewCardHolderActivityTest {
    @Rule
    public final CircleServer server = new CircleServer();

    @Test
    public void aDoctorIsFoundByNameAndOpened() {
        AddNewCardHolderActivity add = Robolectric.buildActivity(AddNewCardHolderActivity.class).setup().get();
        add.findViewById(R.id.btn_search).performClick();
        assertEquals("请输入医生姓名、医院或手机号", ShadowToast.getTextOfLatestToast());

        // The answer is set before the search with text; the one doctor has issend "1" and
        // isfriend "0".
        server.answer("40043", "{'code':'0','data':{'list':[{'doctorid':'8','username':'李医生',"
                + "'hospital_name':'人民医院','jobtitle':'主任医师','isfriend':'0','issend':'1'}]}}");
        ((EditText) add.findViewById(R.id.et_search)).setText("李");
        add.findViewById(R.id.btn_search).performClick();
        final ListView lv = add.findViewById(R.id.lv_doctors);
        // Polls until the answer has filled the list with its one row.
        until(() -> lv.getAdapter().getCount() == 1);
        // The typed text goes out unchanged as KEYWORD.
        assertEquals("李", server.last("40043", "KEYWORD"));
        View row = lv.getAdapter().getView(0, null, lv);
        // hospital_name and jobtitle are joined by two spaces, and issend "1" shows tv_state as
        // "已申请".
        assertEquals("人民医院  主任医师", ((TextView) row.findViewById(R.id.tv_info)).getText().toString());
        assertEquals("已申请", ((TextView) row.findViewById(R.id.tv_state)).getText().toString());
        lv.performItemClick(row, 0, 0);
        // The row's doctorid "8" is passed on as the "uuid" extra.
        assertEquals("8", shadowOf(add).getNextStartedActivity().getStringExtra("uuid"));
    }
}
