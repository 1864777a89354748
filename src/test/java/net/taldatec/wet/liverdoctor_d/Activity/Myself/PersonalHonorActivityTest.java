package net.taldatec.wet.liverdoctor_d.Activity.Myself;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.SharedPreferences;
import android.widget.EditText;

import net.taldatec.wet.liverdoctor_d.DPApplication;
import net.taldatec.wet.liverdoctor_d.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PersonalHonorActivityTest {

    @Rule
    public final ProfileServer server = new ProfileServer();

    /** Saves the text in the editor; answers the text it started from. */
    private static String edit(Class<? extends Activity> editor, String text) {
        Activity screen = Robolectric.setupActivity(editor);
        EditText content = (EditText) screen.findViewById(R.id.et_content);
        String before = content.getText().toString();
        content.setText(text);
        screen.findViewById(R.id.tv_save).performClick();
        return before;
    }

    /**
     * Honours start from the draft when the profile has none, the style from the profile's; saved,
     * each is the draft the form falls back on and the profile's.
     */
    @Test
    public void honoursAndStyleKeepDraftAndProfile() {
        server.profile("{\"code\":\"0\",\"honor\":\"\",\"fengcai\":\"亲切耐心\",\"data\":{}}");
        SharedPreferences honours = RuntimeEnvironment.getApplication().getSharedPreferences("save_perhonor_approve", 0);
        honours.edit().putString("str_save", "草稿荣誉").commit();

        assertEquals("草稿荣誉", edit(PersonalHonorActivity.class, "省优秀医师"));
        assertEquals("省优秀医师", honours.getString("str_save", ""));
        assertEquals("省优秀医师", DPApplication.perInfo.getHonor());

        assertEquals("亲切耐心", edit(PersonalStyleActivity.class, "细致严谨"));
        assertEquals("细致严谨", RuntimeEnvironment.getApplication().getSharedPreferences("1001approve", 0).getString("str_save", ""));
        assertEquals("细致严谨", DPApplication.perInfo.getFengcai());
    }
}
