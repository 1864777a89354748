package net.taldatec.wet.liverdoctor_d.Activity.Myself;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;

import net.taldatec.wet.liverdoctor_d.Activity.ScreenTasks;
import net.taldatec.wet.liverdoctor_d.DPApplication;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.tools.ResolveJson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PersonalHonorActivityTest {

    @Before
    public void setUp() {
        ScreenTasks.setRunningTask();
        DPApplication.getInstance().preferences.setUserId("1001");
        DPApplication.perInfo = ResolveJson.R_personinfo("{\"code\":\"0\",\"honor\":\"\",\"fengcai\":\"亲切耐心\",\"data\":{}}");
    }

    private static String edit(Class<? extends Activity> editor, String text) {
        Activity screen = Robolectric.setupActivity(editor);
        EditText content = (EditText) screen.findViewById(R.id.et_content);
        String before = content.getText().toString();
        content.setText(text);
        screen.findViewById(R.id.tv_save).performClick();
        return before;
    }

    /**
     * Honours start from the draft when the profile has none; saved, they are the draft the form
     * falls back on and the profile's honours.
     */
    @Test
    public void honoursKeepDraftAndProfile() {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("save_perhonor_approve", 0).edit().putString("str_save", "草稿荣誉").commit();

        assertEquals("草稿荣誉", edit(PersonalHonorActivity.class, "省优秀医师"));

        assertEquals("省优秀医师", app.getSharedPreferences("save_perhonor_approve", 0).getString("str_save", ""));
        assertEquals("省优秀医师", DPApplication.perInfo.getHonor());
    }

    /** The style starts from the profile's and is kept under the doctor's own draft. */
    @Test
    public void styleStartsFromTheProfile() {
        assertEquals("亲切耐心", edit(PersonalStyleActivity.class, "细致严谨"));

        Context app = RuntimeEnvironment.getApplication();
        assertEquals("细致严谨", app.getSharedPreferences("1001approve", 0).getString("str_save", ""));
        assertEquals("细致严谨", DPApplication.perInfo.getFengcai());
    }
}
