/*
 * Tests changing the callback number. The get-code button needs a number typed first; it then
 * sends that number in 20014, and the answer carries the code. The next button compares the typed
 * code with the answered CODE on the device. Only on a match does it send 20013 with the number as
 * JTPHONE, toast the server's DESCRIPTION and finish.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Service.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import net.taldatec.wet.liverdoctor_d.Activity.Service.OpServer;
import net.taldatec.wet.liverdoctor_d.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A new callback number, verified with the code the server texts to it. */
@RunWith(RobolectricTestRunner.class)
public class TalkPhoneSetAcTest {
    /**
     * RESULTLIST.CODE in the 20014 answer, 4711, is the value the screen later checks the typed
     * code against.
     */
    @Rule
    public final OpServer server = new OpServer()
            .answer("20014", "{\"RESULTCODE\":\"0\",\"DESCRIPTION\":\"验证码已发送\",\"RESULTLIST\":{\"CODE\":\"4711\"}}")
            .answer("20013", "{\"RESULTCODE\":\"0\",\"DESCRIPTION\":\"设置成功\",\"RESULTLIST\":[]}");

    @Test
    public void numberIsSetOnlyWithTheTextedCode() throws Exception {
        TalkPhoneSetAc screen = Robolectric.buildActivity(TalkPhoneSetAc.class).setup().get();
        // With no number typed, the click only toasts.
        screen.findViewById(R.id.tv_get_code).performClick();
        assertEquals("请输入接听电话", ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.et_phone)).setText("13800000000");
        screen.findViewById(R.id.tv_get_code).performClick();
        server.settle();
        // The typed number goes out as PHONE.
        assertEquals("13800000000", server.last("20014").getString("PHONE"));
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.et_code)).setText("1234");
        // 1234 does not equal the answered 4711, so the screen toasts and sends nothing, as the
        // zero 20013 count shows.
        screen.findViewById(R.id.btn_next).performClick();
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.count("20013"));

        ((EditText) screen.findViewById(R.id.et_code)).setText("4711");
        screen.findViewById(R.id.btn_next).performClick();
        server.settle();
        // With the matching code, the same number is sent again, now as JTPHONE.
        assertEquals("13800000000", server.last("20013").getString("JTPHONE"));
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }
}
