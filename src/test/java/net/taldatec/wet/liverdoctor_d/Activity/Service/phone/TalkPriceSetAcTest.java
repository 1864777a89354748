package net.taldatec.wet.liverdoctor_d.Activity.Service.phone;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.ListView;

import net.taldatec.wet.liverdoctor_d.Activity.ScreenTasks;
import net.taldatec.wet.liverdoctor_d.Activity.Service.OpServer;
import net.taldatec.wet.liverdoctor_d.DPApplication;
import net.taldatec.wet.liverdoctor_d.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J25: a price for a call length of the phone doctor; a refused price keeps its field. */
@RunWith(RobolectricTestRunner.class)
public class TalkPriceSetAcTest {
    private OpServer server;

    @Before
    public void setUp() throws Exception {
        ScreenTasks.setRunningTask();
        DPApplication.getInstance().preferences.setUserId("42");
        server = new OpServer()
                .answer("21015", "{\"RESULTCODE\":\"0\",\"RESULTLIST\":[{\"CODE\":\"T15\",\"VALUE\":\"15分钟\"}]}")
                .answer("20004", "{\"RESULTCODE\":\"0\",\"RESULTLIST\":[]}")
                .answer("20002", "{\"RESULTCODE\":\"9\",\"DESCRIPTION\":\"价格不能高于500元\"}");
    }

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    @Test
    public void callPriceIsSentAndARefusalShown() throws Exception {
        TalkPriceSetAc screen = Robolectric.buildActivity(TalkPriceSetAc.class).setup().get();
        server.settle();
        assertEquals("PHONE_LEN", server.last("21015").getString("TYPE"));
        assertEquals("0", server.last("20004").getString("TYPE"));
        assertEquals(0, ((ListView) screen.findViewById(R.id.lv_price)).getAdapter().getCount());

        screen.findViewById(R.id.tv_time).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_phone_doc)).performItemClick(null, 0, 0);
        ((EditText) screen.findViewById(R.id.et_price)).setText("800");
        screen.findViewById(R.id.tv_right).performClick();
        server.settle();
        JSONObject added = server.last("20002");
        assertEquals("0", added.getString("TYPE"));
        assertEquals("T15", added.getString("LENSERVICE"));
        assertEquals("价格不能高于500元", ShadowToast.getTextOfLatestToast());
        assertEquals("800", ((EditText) screen.findViewById(R.id.et_price)).getText().toString());
        assertEquals(1, server.count("20004"));
    }
}
