/*
 * Builds the MySite activity against an OpServer rule whose answers supply the profile, the
 * service switches and the replies to saves. The tests click the edit toggle, the check boxes and
 * the rows, then check what was sent, the toasts and the screens started. Each test builds its own
 * activity and calls server.settle after every step that sends a request, so the answers land
 * before the asserts.
 */
package net.taldatec.wet.liverdoctor_d.newdrelation.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import net.taldatec.wet.liverdoctor_d.Activity.Service.OpServer;
import net.taldatec.wet.liverdoctor_d.Activity.Service.ServiceQueActivity;
import net.taldatec.wet.liverdoctor_d.Activity.Service.counsel.CounselAc;
import net.taldatec.wet.liverdoctor_d.Activity.Service.phone.OpenPhoneDocAc;
import net.taldatec.wet.liverdoctor_d.Activity.Service.privates.PrivateDocAc;
import net.taldatec.wet.liverdoctor_d.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** My clinic page, its specialty text, its switches and the service screens it leads to. */
@RunWith(RobolectricTestRunner.class)
public class MySiteTest {
    /**
     * Default answers for every test. The profile and the 40209 switches leave cb_qd and
     * cb_private checked and cb_phone unchecked. A test may replace an answer before building the
     * activity, as the second test does for 40144.
     */
    @Rule
    public final OpServer server = new OpServer()
            .answer("40119", "{\"code\":\"0\",\"data\":{\"doctorname\":\"王医生\",\"professional\":\"肝硬化\","
                    + "\"isphone\":\"0\",\"isprivate\":\"1\",\"isphoto\":\"1\",\"isfy\":\"0\",\"photo_dis_price\":\"\"}}")
            .answer("40209", "{\"code\":\"0\",\"data\":{\"phone_doctor\":\"0\",\"private_doctor\":\"1\",\"photo_doctor\":\"0\"}}")
            .answer("40120", "{\"code\":\"0\",\"msg\":\"修改成功\"}")
            .answer("40144", "{\"code\":\"0\"}");

    @Test
    public void clinicPageShowsItsStateAndLeadsToItsServices() throws Exception {
        MySite site = Robolectric.buildActivity(MySite.class).setup().get();
        server.settle();
        // The switch request must carry doctor 42 as DID.
        assertEquals("42", server.last("40209").getString("DID"));
        assertEquals("王医生", ((TextView) site.findViewById(R.id.tv_name)).getText().toString());
        assertTrue(box(site, R.id.cb_qd).isChecked());
        assertTrue(box(site, R.id.cb_private).isChecked());
        assertFalse(box(site, R.id.cb_phone).isChecked());

        // tv_alter toggles between editing and saving. The first click turns its text to save; the
        // second sends et_desc as PROFESS, turns the text back and toasts the reply's msg.
        TextView alter = (TextView) site.findViewById(R.id.tv_alter);
        alter.performClick();
        assertEquals("保存", alter.getText().toString());
        ((EditText) site.findViewById(R.id.et_desc)).setText("肝硬化、脂肪肝");
        alter.performClick();
        server.settle();
        assertEquals("肝硬化、脂肪肝", server.last("40120").getString("PROFESS"));
        assertEquals("编辑", alter.getText().toString());
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

        // cb_qd starts checked, so this click unchecks it and sends TYPE 0.
        box(site, R.id.cb_qd).performClick();
        server.settle();
        assertEquals("0", server.last("40144").getString("TYPE"));

        // cb_ff starts CounselAc with open 0 and sends no request.
        box(site, R.id.cb_ff).performClick();
        Intent counsel = shadowOf(site).getNextStartedActivity();
        assertEquals(CounselAc.class.getName(), counsel.getComponent().getClassName());
        assertEquals("0", counsel.getStringExtra("open"));

        // cb_phone stays unchecked after its click and starts OpenPhoneDocAc with status 1, the
        // state that was asked for.
        box(site, R.id.cb_phone).performClick();
        assertFalse("the switch waits for the server's new state", box(site, R.id.cb_phone).isChecked());
        Intent open = shadowOf(site).getNextStartedActivity();
        assertEquals(OpenPhoneDocAc.class.getName(), open.getComponent().getClassName());
        assertEquals("1", open.getStringExtra("status"));

        site.findViewById(R.id.rl_qd).performClick();
        assertEquals(ServiceQueActivity.class.getName(), shadowOf(site).getNextStartedActivity().getComponent().getClassName());
        site.findViewById(R.id.rl_private).performClick();
        assertEquals(PrivateDocAc.class.getName(), shadowOf(site).getNextStartedActivity().getComponent().getClassName());
    }

    /** A switch the server refuses goes back to the state it keeps, and says why. */
    @Test
    public void aRefusedSwitchGoesBack() throws Exception {
        // 40144 now refuses with code 1. After the click, cb_qd must be checked again and the
        // reply's msg toasted.
        server.answer("40144", "{\"code\":\"1\",\"msg\":\"请先开通服务\"}");
        MySite site = Robolectric.buildActivity(MySite.class).setup().get();
        server.settle();
        box(site, R.id.cb_qd).performClick();
        server.settle();
        assertEquals("0", server.last("40144").getString("TYPE"));
        assertTrue(box(site, R.id.cb_qd).isChecked());
        assertEquals("请先开通服务", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Casts the view found by id; an id that is not a CheckBox throws ClassCastException.
     */
    private static CheckBox box(MySite site, int id) {
        return (CheckBox) site.findViewById(id);
    }
}
