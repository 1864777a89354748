/*
 * Drives DossierAc, the case-file list, against OpServer. Each 40134 list request carries the page
 * (BEGIN), size, sort flag (ISTIME), search KEYWORD and status filter (STAUS), and the tests
 * change one input at a time and read the next body sent. setUp queues the 22021 status options
 * that the status chooser loads. Searching, sorting and filtering each send a new 40134 request;
 * reaching the list's end asks for the next page with the same keyword, and a pause and resume
 * clears the status filter.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Dossier;

import static net.taldatec.wet.liverdoctor_d.Activity.Dossier.OpServer.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import net.taldatec.wet.liverdoctor_d.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The doctor's case files, searched, sorted, filtered and opened. */
@RunWith(RobolectricTestRunner.class)
public class DossierAcTest {
    private OpServer server;

    @Before
    public void setUp() throws Exception {
        // The single option 治疗中 with value 3 is what chooseFirst() picks in the filter tests.
        server = new OpServer().answer("22021", "{'RESULTCODE':'0','RESULTLIST':{'RESULT':[{'name':'治疗中','value':'3'}]}}");
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    @Test
    public void casesAreListedSearchedSortedFilteredAndOpened() throws Exception {
        server.answer("40134", "{'code':'0','data':{'list':[{'id':'9','username':'王五','rtype':'复诊','bqdesc':'乏力'}]}}");
        DossierAc ac = Robolectric.buildActivity(DossierAc.class).setup().get();
        JSONObject asked = server.await1("40134", 1);
        // Defaults of the first request: page 1, size 10, ISTIME 1, and empty KEYWORD and STAUS.
        assertEquals("1|10|1||", asked.getString("BEGIN") + "|" + asked.getString("SIZE") + "|"
                + asked.getString("ISTIME") + "|" + asked.getString("KEYWORD") + "|" + asked.getString("STAUS"));
        ListView list = ac.findViewById(R.id.lv_dossier);
        assertTrue(OpServer.rowText(list, 0).contains("王五"));

        EditText search = ac.findViewById(R.id.et_search);
        shadowOf(ac).setCurrentFocus(search);
        search.setText("王");
        // The IME search action sends the typed word as KEYWORD.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("王", server.await1("40134", 2).getString("KEYWORD"));
        click(ac, R.id.rb_time);
        // rb_time flips ISTIME from 1 to 0.
        assertEquals("0", server.await1("40134", 3).getString("ISTIME"));
        // Waits for the status options so the chooser has them to show.
        server.await("22021", 1);
        click(ac, R.id.rb_status);
        OpServer.chooseFirst();
        // Choosing 治疗中 sends its value 3 and renames the tab to the option's name.
        assertEquals("3", server.await1("40134", 4).getString("STAUS"));
        assertEquals("治疗中", OpServer.text(ac, R.id.rb_status));

        list.performItemClick(null, 0, 0);
        Intent open = shadowOf(ac).getNextStartedActivity();
        assertEquals(DossierDetailAc.class.getName(), open.getComponent().getClassName());
        // A row opens the detail screen with the row's id as the id extra.
        assertEquals("9", open.getStringExtra("id"));
        // tv_set opens a popup whose second child opens ModelManageAc.
        click(ac, R.id.tv_set);
        ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView())
                .getChildAt(1).performClick();
        assertEquals(ModelManageAc.class.getName(), shadowOf(ac).getNextStartedActivity().getComponent().getClassName());
        click(ac, R.id.btn_add);
        assertEquals(LogModelAc.class.getName(), shadowOf(ac).getNextStartedActivity().getComponent().getClassName());
    }

    /** Back from a case, the status filter is dropped and its tab no longer names it. */
    @Test
    public void aReturnDropsTheStatusFilterAndItsTabSaysSo() throws Exception {
        ActivityController<DossierAc> controller = Robolectric.buildActivity(DossierAc.class).setup();
        server.await("22021", 1);
        click(controller.get(), R.id.rb_status);
        OpServer.chooseFirst();
        assertEquals("3", server.await1("40134", 2).getString("STAUS"));
        // Pausing and resuming, as on a return from a case, reloads with STAUS empty and the tab
        // back to 状态.
        controller.pause().resume();
        assertEquals("", server.await1("40134", 3).getString("STAUS"));
        assertEquals("状态", OpServer.text(controller.get(), R.id.rb_status));
    }

    @Test
    public void noCasesShowTheNoDataNoteAndAnErrorShowsItsMessage() throws Exception {
        server.answer("40134", "{'code':'0','data':{'list':[]}}");
        DossierAc ac = Robolectric.buildActivity(DossierAc.class).setup().get();
        server.await("40134", 1);
        // An empty list shows ll_no_data.
        assertEquals(View.VISIBLE, ac.findViewById(R.id.ll_no_data).getVisibility());
        server.answer("40134", "{'code':'1','msg':'登录超时'}");
        click(ac, R.id.rb_time);
        server.await("40134", 2);
        // A code other than 0 toasts the server's msg.
        assertEquals("登录超时", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nextPagesKeepTheSearchAfterAnEmptyOneAndAFailedPageIsAskedAgain() throws Exception {
        // Ten rows make a full page, so reaching the end asks for more.
        StringBuilder rows = new StringBuilder("{'code':'0','data':{'list':[");
        for (int i = 0; i < 10; i++) {
            rows.append(i == 0 ? "" : ",").append("{'id':'").append(i).append("','username':'王").append(i).append("'}");
        }
        server.answer("40134", rows.append("]}}").toString());
        DossierAc ac = Robolectric.buildActivity(DossierAc.class).setup().get();
        server.await("40134", 1);
        EditText search = ac.findViewById(R.id.et_search);
        shadowOf(ac).setCurrentFocus(search);
        search.setText("王");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        server.await("40134", 2);
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        server.answer("40134", "{'code':'1','msg':'系统繁忙'}");
        ListView list = ac.findViewById(R.id.lv_dossier);
        AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
        // First visible 0 plus 11 visible of 11 total is the end of the list; the idle state then
        // asks for page 2.
        scroll.onScroll(list, 0, 11, 11);
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // The third request must be the page-2 request, still carrying the search word 王.
        assertEquals("2|王", server.await1("40134", 3).getString("BEGIN") + "|" + server.sent("40134").get(2).getString("KEYWORD"));
        // Page 2 failed with code 1, so the next idle at the end asks for page 2 again instead of
        // page 3.
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals("2", server.await1("40134", 4).getString("BEGIN"));
    }
}
