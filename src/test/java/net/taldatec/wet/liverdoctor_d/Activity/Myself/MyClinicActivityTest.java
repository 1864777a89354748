/*
 * Exercises the clinic hub against OpServer, with a login stored in the save_user preferences. The
 * first test walks the service rows, then the add-number row through three states. These are
 * checking, the settings form, and, once a save answers yuyue 3, the appointment page. That page
 * reloads the saved times and number and reopens the form pre-filled. The other two tests start
 * without xiaozhan data and check the zhensuo request and the certification dialog. They also
 * check that the progress dialog closes when the state call fails.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Myself;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import net.taldatec.wet.liverdoctor_d.Activity.Myself.MyClinic.AddnumberSettingActivity;
import net.taldatec.wet.liverdoctor_d.Activity.Myself.MyClinic.AppointActivity;
import net.taldatec.wet.liverdoctor_d.Activity.Service.OpServer;
import net.taldatec.wet.liverdoctor_d.Activity.Service.ServiceQueActivity;
import net.taldatec.wet.liverdoctor_d.Activity.Service.phone.PhoneDocAc;
import net.taldatec.wet.liverdoctor_d.Activity.Service.privates.PrivateDocAc;
import net.taldatec.wet.liverdoctor_d.DPApplication;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.tools.MD5Util;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The old clinic hub: its services, the add-number settings and appointments, and the certification gate. */
@RunWith(RobolectricTestRunner.class)
public class MyClinicActivityTest {
    @Rule
    public final OpServer server = new OpServer();

    /**
     * Stores a login answer for user 42. The argument is spliced in right after the userid pair.
     * An empty string gives a list with userid only; the first test's argument adds a xiaozhan
     * object with yuyue 2 and dati 1.
     */
    private static void login(String xiaozhan) {
        DPApplication.getInstance().getSharedPreferences("save_user", Context.MODE_PRIVATE).edit().putString("login_info",
                "{\"code\":\"0\",\"data\":{\"list\":{\"userid\":\"42\"" + xiaozhan + "}}}").commit();
    }

    @Test
    public void servicesAndTheAddNumberSettings() throws Exception {
        login(",\"xiaozhan\":{\"yuyue\":\"2\",\"dati\":\"1\"}");
        MyClinicActivity clinic = Robolectric.buildActivity(MyClinicActivity.class).setup().get();
        // dati 1 shows the opened label on the questions row.
        assertEquals("已开通", ((TextView) clinic.findViewById(R.id.tv_datil)).getText().toString());
        assertEquals(PrivateDocAc.class.getName(), open(clinic, R.id.re_fam_doctor).getComponent().getClassName());
        assertEquals(PhoneDocAc.class.getName(), open(clinic, R.id.re_phone_doctor).getComponent().getClassName());
        assertEquals(ServiceQueActivity.class.getName(), open(clinic, R.id.rel_que).getComponent().getClassName());
        // The hub reads yuyue from the live login info at click time. A value of 1 sends it to the
        // checking state, and 2 is restored for the rest of the test.
        DPApplication.getLoginInfo().getData().getXiaozhan().yuyue = "1";
        assertEquals("checking", open(clinic, R.id.re_orderaddnum).getStringExtra("type"));
        DPApplication.getLoginInfo().getData().getXiaozhan().yuyue = "2";

        Intent settings = open(clinic, R.id.re_orderaddnum);
        assertEquals(AddnumberSettingActivity.class.getName(), settings.getComponent().getClassName());
        AddnumberSettingActivity set = Robolectric.buildActivity(AddnumberSettingActivity.class, settings).setup().get();
        ((CheckBox) set.findViewById(R.id.ll_times).findViewWithTag("周一上午")).setChecked(true);
        ((CheckBox) set.findViewById(R.id.ll_times).findViewWithTag("周三下午")).setChecked(true);
        ((EditText) set.findViewById(R.id.et_num)).setText("2");
        // Queued before the click, since the save is sent on that click; the answer reports yuyue
        // 3.
        server.answer("/clinic_state", "{\"code\":\"0\",\"data\":{\"yuyue\":\"3\",\"dati\":\"1\"}}");
        set.findViewById(R.id.btn2).performClick();
        server.settle();
        JSONObject saved = server.last("/clinic_state");
        assertEquals("yuyue_set", saved.getString("command"));
        assertEquals("周一上午,周三下午", saved.getString("times"));
        assertEquals("2", saved.getString("num"));
        // sign is the MD5 of userid 42 followed by DPApplication.md5Key.
        assertEquals(MD5Util.MD5("42" + DPApplication.md5Key), saved.getString("sign"));
        assertTrue(set.isFinishing());

        // After the yuyue 3 answer, the same row leads to the appointment page instead of the
        // settings.
        Intent appoint = open(clinic, R.id.re_orderaddnum);
        assertEquals(AppointActivity.class.getName(), appoint.getComponent().getClassName());
        server.answer("/clinic_state", "{\"code\":\"0\",\"data\":{\"times\":\"周一上午,周三下午\",\"num\":\"2\"}}");
        AppointActivity page = Robolectric.buildActivity(AppointActivity.class, appoint).setup().get();
        server.settle();
        // The appointment page asks for the saved settings with command yuyue.
        assertEquals("yuyue", server.last("/clinic_state").getString("command"));
        assertEquals("周一上午,周三下午", ((TextView) page.findViewById(R.id.tv_times)).getText().toString());
        assertEquals("2", ((TextView) page.findViewById(R.id.tv_num)).getText().toString());
        Intent change = open(page, R.id.btn2);
        AddnumberSettingActivity again = Robolectric.buildActivity(AddnumberSettingActivity.class, change).setup().get();
        // The form reopened from the page starts with the page's times and number already set.
        assertTrue(((CheckBox) again.findViewById(R.id.ll_times).findViewWithTag("周三下午")).isChecked());
        assertEquals("2", ((EditText) again.findViewById(R.id.et_num)).getText().toString());
    }

    @Test
    public void uncertifiedDoctorMeetsTheGateAndTheClinicStateIsAsked() throws Exception {
        // Status 0 is the uncertified case this test needs for the gate.
        DPApplication.getInstance().preferences.setStatus("0");
        login("");
        MyClinicActivity clinic = Robolectric.buildActivity(MyClinicActivity.class).setup().get();
        server.settle();
        JSONObject asked = server.last("/clinic_state");
        assertEquals("zhensuo", asked.getString("command"));
        assertEquals("42", asked.getString("userid"));

        clinic.findViewById(R.id.rel_que).performClick();
        // The gate shows a dialog instead of opening the questions screen.
        assertNull(shadowOf(clinic).getNextStartedActivity());
        assertEquals("开通问题广场，需先通过专业认证",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void aFailedClinicStateClosesItsProgressDialog() throws Exception {
        login("");
        // No /clinic_state answer is queued here, and the test treats the call as failed. The
        // latest dialog, the hub's progress dialog, must have been dismissed.
        Robolectric.buildActivity(MyClinicActivity.class).setup();
        server.settle();
        assertEquals("zhensuo", server.last("/clinic_state").getString("command"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Clicks the view and returns the intent it started, or null when it started none.
     */
    private static Intent open(Activity screen, int id) {
        View row = screen.findViewById(id);
        row.performClick();
        return shadowOf(screen).getNextStartedActivity();
    }
}
