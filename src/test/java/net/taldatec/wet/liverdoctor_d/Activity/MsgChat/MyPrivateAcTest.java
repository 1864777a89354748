/*
 * Opens the favourites screen against two OpServers: one on port 443 for api.example answers the
 * list, one on port 80 answers the delete. The tests check picking a favourite, deleting one, and
 * how AdapterPrivate handles a reused row. setUp waits until the list has two data rows, not
 * counting header and footer views, then takes the list request so the delete test reads only its
 * own. Row positions are offset by the header count, since headers come before the data in the
 * adapter.
 */
package net.taldatec.wet.liverdoctor_d.Activity.MsgChat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import net.taldatec.wet.liverdoctor_d.Activity.ScreenTasks;
import net.taldatec.wet.liverdoctor_d.DPApplication;
import net.taldatec.wet.liverdoctor_d.OpServer;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.adapter.AdapterPrivate;
import net.taldatec.wet.liverdoctor_d.response.MyPrivateResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Favourites: the list from op 60021 (https), one sent back to the chat, one deleted (op 60022). */
@RunWith(RobolectricTestRunner.class)
public class MyPrivateAcTest {

    /**
     * list answers 60021 and delete answers 60022; tearDown shuts both down after each test.
     */
    private OpServer list;
    private OpServer delete;
    private MyPrivateAc ac;
    private ListView lv;

    @Before
    public void setUp() throws Exception {
        ScreenTasks.setRunningTask();
        DPApplication.getInstance().preferences.setUserId("d1");
        DPApplication.getInstance().preferences.setToken("tk");
        list = new OpServer(443, "api.example").answer("60021", "{\"RESULTCODE\":\"0\",\"RESULTLIST\":{\"list\":["
                + "{\"collect_id\":\"c1\",\"sname\":\"王护士\",\"msg\":\"饭后服药\",\"addtime\":\"2017-03-01\"},"
                + "{\"collect_id\":\"c2\",\"sname\":\"李医生\",\"msg\":\"多喝水\",\"addtime\":\"2017-03-02\"}]}}");
        delete = new OpServer(80, null).answer("60022", "{\"RESULTCODE\":\"0\",\"RESULTLIST\":{}}");
        ac = Robolectric.buildActivity(MyPrivateAc.class).setup().get();
        lv = (ListView) ac.findViewById(R.id.lv_msg);
        // Headers and footers are subtracted, so both favourites must be rows.
        OpServer.until(() -> lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() == 2);
        assertEquals("60021", list.takeJson().getString("OPERATE_TYPE"));
    }

    @After
    public void tearDown() throws Exception {
        list.server.shutdown();
        delete.server.shutdown();
    }

    /**
     * Builds a fresh view for data row i, skipping the header views; the view is not attached to
     * the list.
     */
    private View row(int i) {
        return lv.getAdapter().getView(lv.getHeaderViewsCount() + i, null, lv);
    }

    /**
     * Presses the positive button of the latest dialog, the confirm shown after a pick or a
     * delete.
     */
    private void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void aConfirmedFavouriteGoesBackToTheChat() throws Exception {
        assertEquals("多喝水", ((TextView) row(1).findViewById(R.id.tv_adapter_private_text_text)).getText().toString());
        // Clicks the second favourite; after the confirm the activity sets RESULT_OK with that
        // favourite as the serializable data extra.
        lv.performItemClick(null, lv.getHeaderViewsCount() + 1, 0);
        confirm();

        assertEquals(Activity.RESULT_OK, shadowOf(ac).getResultCode());
        MyPrivateResponse.MyPrivate sent = (MyPrivateResponse.MyPrivate) shadowOf(ac).getResultIntent()
                .getSerializableExtra("data");
        assertEquals("多喝水", sent.msg);
    }

    @Test
    public void aDeletedFavouriteLeavesTheList() throws Exception {
        // Delete on row 0 sends 60022 with its collect_id as ID; once the answer is in, one row is
        // left and the second favourite has moved to row 0.
        row(0).findViewById(R.id.delete_tx).performClick();
        confirm();

        JSONObject sent = delete.takeJson();
        assertEquals("60022", sent.getString("OPERATE_TYPE"));
        assertEquals("c1", sent.getString("ID"));
        OpServer.until(() -> lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() == 1);
        assertEquals("多喝水", ((TextView) row(0).findViewById(R.id.tv_adapter_private_text_text)).getText().toString());
    }

    /**
     * A row that showed a link, reused for a plain favourite, opens nothing when its text is tapped,
     * and its text takes no touch, so a tap on it still picks the row.
     */
    @Test
    public void aReusedLinkRowOpensNothingForPlainText() throws Exception {
        // The adapter is built directly, outside the activity's list, with a link first and plain
        // text second.
        MyPrivateResponse.MyPrivate link = new MyPrivateResponse.MyPrivate();
        link.msg = "http://h5.example/plan.htm";
        MyPrivateResponse.MyPrivate plain = new MyPrivateResponse.MyPrivate();
        plain.msg = "饭后服药";
        AdapterPrivate adapter = new AdapterPrivate(ac, Arrays.asList(link, plain));
        final List<String> opened = new ArrayList<String>();
        adapter.setUrlClickListener(url -> opened.add(url));
        // Row 1 is built with row 0's view as convertView, so the plain row reuses the view that
        // showed the link; its text must not reach the url listener and must not be clickable.
        View row = adapter.getView(1, adapter.getView(0, null, lv), lv);
        row.findViewById(R.id.tv_adapter_private_text_text).performClick();
        assertEquals(0, opened.size());
        assertFalse(row.findViewById(R.id.tv_adapter_private_text_text).isClickable());
    }
}
