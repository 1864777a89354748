package net.taldatec.wet.liverdoctor_d.Activity.Service.counsel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import net.taldatec.wet.liverdoctor_d.Activity.Service.OpServer;
import net.taldatec.wet.liverdoctor_d.R;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J21: open the paid consultation at a price and browse its paid question orders. */
@RunWith(RobolectricTestRunner.class)
public class CounselAcTest {
    @Rule
    public final OpServer server = new OpServer()
            .answer("40205", "{\"code\":\"0\",\"data\":{\"list\":["
                + "{\"id\":\"q3\",\"nickname\":\"小张\",\"content\":\"乙肝复查\",\"status\":\"1\"}]}}");

    @Test
    public void openingAtAPriceShowsTheOrders() throws Exception {
        server.answer("40204", "{\"code\":\"0\",\"msg\":\"开通成功\"}");
        CounselAc screen = Robolectric.buildActivity(CounselAc.class,
                new Intent().putExtra("open", "0").putExtra("price", "")).setup().get();
        server.settle();
        assertEquals("1", server.last("40205").getString("SOURCE"));
        assertEquals(1, ((RecyclerView) screen.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_is_close).getVisibility());

        screen.findViewById(R.id.btn_open).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_open).performClick();
        assertTrue("an empty amount keeps the dialog", dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.et_price)).setText("20.55");
        dialog.findViewById(R.id.btn_open).performClick();
        assertFalse(dialog.isShowing());
        server.settle();

        JSONObject open = server.last("40204");
        assertEquals("2", open.getString("TYPE"));
        assertEquals("20.5", open.getString("PRICE"));
        assertEquals("开通成功", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, screen.findViewById(R.id.ll_is_close).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_right).getVisibility());
        assertEquals(2, server.count("40205"));
    }

    /** A refused switch keeps the service shown as closed, with the server's word. */
    @Test
    public void refusedOpeningStaysClosed() throws Exception {
        server.answer("40204", "{\"code\":\"1\",\"msg\":\"价格超出范围\"}");
        CounselAc screen = Robolectric.buildActivity(CounselAc.class,
                new Intent().putExtra("open", "0").putExtra("price", "")).setup().get();
        server.settle();
        screen.findViewById(R.id.btn_open).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_price)).setText("999");
        dialog.findViewById(R.id.btn_open).performClick();
        server.settle();
        assertEquals("价格超出范围", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_is_close).getVisibility());
        assertEquals(1, server.count("40205"));
    }
}
