/*
 * Checks the form's two local refusals before anything is sent: no half-day chosen, and no number
 * given. It then checks that a server refusal's message is shown and the screen stays open.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Myself.MyClinic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.CheckBox;
import android.widget.EditText;

import net.taldatec.wet.liverdoctor_d.Activity.Service.OpServer;
import net.taldatec.wet.liverdoctor_d.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The add-number settings go out only with a half-day and a number; the server's refusal is shown. */
@RunWith(RobolectricTestRunner.class)
public class AddnumberSettingActivityTest {
    /**
     * The /clinic_state answer is code 1 with a message, which is the refusal the last step
     * expects.
     */
    @Rule
    public final OpServer server = new OpServer().answer("/clinic_state", "{\"code\":\"1\",\"msg\":\"加号服务审核未通过\"}");

    @Test
    public void emptyChoicesAreRefusedAndTheServerErrorShows() throws Exception {
        AddnumberSettingActivity set = Robolectric.buildActivity(AddnumberSettingActivity.class).setup().get();
        ((EditText) set.findViewById(R.id.et_num)).setText("3");
        set.findViewById(R.id.btn2).performClick();
        assertEquals("请选择加号时间", ShadowToast.getTextOfLatestToast());
        ((CheckBox) set.findViewById(R.id.ll_times).findViewWithTag("周五下午")).setChecked(true);
        ((EditText) set.findViewById(R.id.et_num)).setText("");
        set.findViewById(R.id.btn2).performClick();
        assertEquals("请输入每次加号人数", ShadowToast.getTextOfLatestToast());
        // A count of zero shows that neither refused click reached the server.
        assertEquals(0, server.count("/clinic_state"));

        ((EditText) set.findViewById(R.id.et_num)).setText("3");
        set.findViewById(R.id.btn2).performClick();
        server.settle();
        // times carries the tag of each checked box; with one box checked it is just that tag.
        assertEquals("周五下午", server.last("/clinic_state").getString("times"));
        assertEquals("加号服务审核未通过", ShadowToast.getTextOfLatestToast());
        assertFalse(set.isFinishing());
    }
}
