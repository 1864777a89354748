/*
 * Drives the doctor-certification screen under Robolectric against AppServer, which answers each
 * request code with canned JSON and records the body the screen sent. start() queues the hospital
 * (40091) and department (21015) answers before building the screen, so both lists are filled once
 * settle() lets the requests finish. The tests then type, pick rows and submit, and read the sent
 * 40214 body, the toasts and the screen's visibility and finishing state. Each answer is queued
 * before the step that asks for it.
 */
package net.taldatec.wet.liverdoctor_d.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.time.Duration;

import net.taldatec.wet.liverdoctor_d.R;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Certify as a doctor: hospital and department picked from their lists, submitted, confirmed. */
@RunWith(RobolectricTestRunner.class)
public class AuthenticationAcTest {
    @Rule
    public final AppServer server = new AppServer();

    /**
     * Passes did d1 and name 张三 as extras; the submit test expects both back in the 40214 body and
     * the name already in edit_name.
     */
    private AuthenticationAc start() throws Exception {
        server.answer("40091", "{\"code\":\"0\",\"data\":{\"yylist\":[{\"id\":\"h1\",\"hospital_name\":\"北京协和医院\"},"
                + "{\"id\":\"h2\",\"hospital_name\":\"上海瑞金医院\"}]}}")
                .answer("21015", "{\"RESULTCODE\":\"0\",\"RESULTLIST\":[{\"CODE\":\"k1\",\"VALUE\":\"肝病科\"},"
                        + "{\"CODE\":\"k2\",\"VALUE\":\"消化内科\"}]}");
        AuthenticationAc screen = Robolectric.buildActivity(AuthenticationAc.class,
                new Intent().putExtra("did", "d1").putExtra("name", "张三")).setup().get();
        AppServer.settle();
        return screen;
    }

    @Test
    public void picksHospitalAndDepartmentSubmitsAndCloses() throws Exception {
        AuthenticationAc screen = start();
        // The two start-up requests are told apart by their TYPE field: 2 for the hospital list,
        // GBS_DEPA for the departments.
        assertEquals("2", server.last("40091").getString("TYPE"));
        assertEquals("GBS_DEPA", server.last("21015").getString("TYPE"));

        ((EditText) screen.findViewById(R.id.edit_haspital)).setText("协和");
        ListView hospitals = (ListView) screen.findViewById(R.id.lv_hospital);
        assertEquals(View.VISIBLE, hospitals.getVisibility());
        // Typing 协和 filters the two hospitals to one, since only 北京协和医院 contains it; clicking that
        // row copies its name into the field.
        assertEquals(1, hospitals.getAdapter().getCount());
        hospitals.getAdapter().getView(0, null, hospitals).performClick();
        assertEquals("北京协和医院", text(screen, R.id.edit_haspital));

        ((EditText) screen.findViewById(R.id.edit_action)).setText("肝");
        ListView departments = (ListView) screen.findViewById(R.id.lv_Job);
        // Likewise 肝 matches 肝病科 but not 消化内科, so one row is left.
        assertEquals(1, departments.getAdapter().getCount());
        departments.getAdapter().getView(0, null, departments).performClick();
        assertEquals("肝病科", text(screen, R.id.edit_action));
        assertEquals("张三", text(screen, R.id.edit_name));

        server.answer("40214", "{\"code\":\"0\",\"msg\":\"提交成功\"}");
        screen.findViewById(R.id.tv_submit).performClick();
        AppServer.settle();
        JSONObject sent = server.last("40214");
        assertEquals("d1", sent.getString("DOCTORID"));
        // Picked rows send their ids, h1 and k1, rather than the shown names; only HOSPITAL
        // carries the name.
        assertEquals("h1", sent.getString("HOSPITALID"));
        assertEquals("北京协和医院", sent.getString("HOSPITAL"));
        assertEquals("k1", sent.getString("JOBTITLE"));
        assertEquals("张三", sent.getString("USERNAME"));
        // Success shows ll_renzheng and toasts the server's msg, but the screen finishes only
        // after main-looper time passes; idling five seconds is enough here.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_renzheng).getVisibility());
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(screen.isFinishing());
    }

    /** Empty fields are refused in order before anything goes out; a typed hospital goes without id; a refusal shows the server's word. */
    @Test
    public void emptyFieldsAreRefusedAndRefusalShown() throws Exception {
        AuthenticationAc screen = start();
        ((EditText) screen.findViewById(R.id.edit_name)).setText("");
        // Checks run hospital, then department, then name: with all three empty the hospital
        // prompt comes first, and each field filled moves the toast on to the next.
        screen.findViewById(R.id.tv_submit).performClick();
        assertEquals("请输入您的医院名", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.edit_haspital)).setText("县医院");
        screen.findViewById(R.id.tv_submit).performClick();
        assertEquals("请输入您的科室", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.edit_action)).setText("内科");
        screen.findViewById(R.id.tv_submit).performClick();
        assertEquals("请输入您的真实姓名", ShadowToast.getTextOfLatestToast());
        AppServer.settle();
        // None of the refused submits reached the server.
        assertNull(server.last("40214"));

        ((EditText) screen.findViewById(R.id.edit_name)).setText("李四");
        server.answer("40214", "{\"code\":\"-1\",\"msg\":\"该医生已提交认证\"}");
        screen.findViewById(R.id.tv_submit).performClick();
        AppServer.settle();
        // A hospital typed rather than picked goes out with an empty HOSPITALID, and a typed
        // department goes as JOBTITLE text as it stands.
        assertEquals("", server.last("40214").getString("HOSPITALID"));
        assertEquals("内科", server.last("40214").getString("JOBTITLE"));
        // Code -1 is a refusal: its msg is toasted and ll_renzheng stays gone.
        assertEquals("该医生已提交认证", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, screen.findViewById(R.id.ll_renzheng).getVisibility());
    }

    private static String text(AuthenticationAc screen, int id) {
        return ((EditText) screen.findViewById(id)).getText().toString();
    }
}
