/*
 * Opens the phrases screen against an OpServer on port 80 that answers 60023 with two phrases, and
 * checks the first load, picking a phrase and the filter. Each test builds its own activity, and
 * its first request goes out during setup with an empty TYPE and page 1.
 */
package net.taldatec.wet.liverdoctor_d.Activity.MsgChat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import net.taldatec.wet.liverdoctor_d.Activity.ScreenTasks;
import net.taldatec.wet.liverdoctor_d.DPApplication;
import net.taldatec.wet.liverdoctor_d.OpServer;
import net.taldatec.wet.liverdoctor_d.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Common phrases: the list from op 60023, its filter, and the phrase handed back to the chat. */
@RunWith(RobolectricTestRunner.class)
public class WordsAcTest {

    private OpServer server;

    @Before
    public void setUp() throws Exception {
        ScreenTasks.setRunningTask();
        DPApplication.getInstance().preferences.setUserId("d1");
        DPApplication.getInstance().preferences.setToken("tk");
        server = new OpServer(80, null).answer("60023",
                "{\"RESULTLIST\":{\"list\":[{\"content\":\"按时服药\"},{\"content\":\"多喝水\"}]}}");
    }

    @After
    public void tearDown() throws Exception {
        server.server.shutdown();
    }

    @Test
    public void aPickedPhraseGoesBackToTheChat() throws Exception {
        final WordsAc ac = Robolectric.buildActivity(WordsAc.class).setup().get();
        JSONObject sent = server.takeJson();
        assertEquals("60023", sent.getString("OPERATE_TYPE"));
        assertEquals("", sent.getString("TYPE"));
        assertEquals("1", sent.getString("PAGECURRENT"));
        final ListView list = (ListView) ac.findViewById(R.id.lv_words);
        // The wait asks for more than two adapter entries; positions below are offset by the
        // header count.
        OpServer.until(() -> list.getAdapter().getCount() > 2);

        int first = list.getHeaderViewsCount();
        // first + 1 is the second phrase, handed back as the str extra with RESULT_OK.
        list.performItemClick(null, first + 1, 0);

        assertEquals(Activity.RESULT_OK, shadowOf(ac).getResultCode());
        assertEquals("多喝水", shadowOf(ac).getResultIntent().getStringExtra("str"));
    }

    @Test
    public void theFilterAsksForItsTypeAndShowsItsName() throws Exception {
        WordsAc ac = Robolectric.buildActivity(WordsAc.class).setup().get();
        // The first load is taken off so the next takeJson reads the filter's request.
        server.takeJson();
        TextView filter = (TextView) ac.findViewById(R.id.tv_words_filter);
        // The filter opens a popup; the item tapped reloads page 1 with TYPE 0 and puts its own
        // name in the filter text.
        filter.performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.tv_shouqian).performClick();

        JSONObject sent = server.takeJson();
        assertEquals("0", sent.getString("TYPE"));
        assertEquals("1", sent.getString("PAGECURRENT"));
        assertEquals("售前", filter.getText().toString());
    }
}
