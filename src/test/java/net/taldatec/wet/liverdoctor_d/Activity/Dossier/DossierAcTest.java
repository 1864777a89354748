package net.taldatec.wet.liverdoctor_d.Activity.Dossier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import net.taldatec.wet.liverdoctor_d.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J29: the doctor's case files, searched, sorted, filtered and opened. */
@RunWith(RobolectricTestRunner.class)
public class DossierAcTest {
    private OpServer server;

    @Before
    public void setUp() throws Exception {
        server = new OpServer().answer("22021", "{'RESULTCODE':'0','RESULTLIST':{'RESULT':[{'name':'治疗中','value':'3'}]}}");
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    @Test
    public void casesAreListedSearchedSortedFilteredAndOpened() throws Exception {
        server.answer("40134", "{'code':'0','data':{'list':[{'id':'9','username':'王五','rtype':'复诊',"
                + "'rdate':'2017-03-02','bqdesc':'乏力'}]}}");
        DossierAc ac = Robolectric.buildActivity(DossierAc.class).setup().get();
        JSONObject asked = server.await("40134", 1).get(0);
        assertEquals("1", asked.getString("BEGIN"));
        assertEquals("10", asked.getString("SIZE"));
        assertEquals("1", asked.getString("ISTIME"));
        assertEquals("", asked.getString("KEYWORD"));
        ListView list = ac.findViewById(R.id.lv_dossier);
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(OpServer.rowText(list, 0).contains("王五"));
        assertEquals(View.GONE, ac.findViewById(R.id.ll_no_data).getVisibility());

        EditText search = ac.findViewById(R.id.et_search);
        shadowOf(ac).setCurrentFocus(search);
        search.setText("王");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("王", server.await("40134", 2).get(1).getString("KEYWORD"));
        assertEquals("", search.getText().toString());

        ac.findViewById(R.id.rb_time).performClick();
        assertEquals("0", server.await("40134", 3).get(2).getString("ISTIME"));

        server.await("22021", 1);
        ac.findViewById(R.id.rb_status).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_info)).performItemClick(null, 0, 0);
        List<JSONObject> all = server.await("40134", 4);
        assertEquals("3", all.get(3).getString("STAUS"));
        assertEquals("治疗中", ((TextView) ac.findViewById(R.id.rb_status)).getText().toString());

        list.performItemClick(null, 0, 0);
        Intent open = shadowOf(ac).getNextStartedActivity();
        assertEquals(DossierDetailAc.class.getName(), open.getComponent().getClassName());
        assertEquals("9", open.getStringExtra("id"));

        ac.findViewById(R.id.tv_set).performClick();
        ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(1).performClick();
        assertEquals(ModelManageAc.class.getName(), shadowOf(ac).getNextStartedActivity().getComponent().getClassName());
        ac.findViewById(R.id.btn_add).performClick();
        assertEquals(LogModelAc.class.getName(), shadowOf(ac).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noCasesShowTheNoDataNoteAndAnErrorShowsItsMessage() throws Exception {
        server.answer("40134", "{'code':'0','data':{'list':[]}}");
        DossierAc ac = Robolectric.buildActivity(DossierAc.class).setup().get();
        server.await("40134", 1);
        assertEquals(View.VISIBLE, ac.findViewById(R.id.ll_no_data).getVisibility());

        server.answer("40134", "{'code':'1','msg':'登录超时'}");
        ac.findViewById(R.id.rb_time).performClick();
        server.await("40134", 2);
        assertEquals("登录超时", ShadowToast.getTextOfLatestToast());
    }
}
