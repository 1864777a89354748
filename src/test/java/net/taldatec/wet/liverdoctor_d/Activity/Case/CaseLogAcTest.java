package net.taldatec.wet.liverdoctor_d.Activity.Case;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import net.taldatec.wet.liverdoctor_d.Activity.Dossier.OpServer;
import net.taldatec.wet.liverdoctor_d.Activity.Myself.Photo2Activity;
import net.taldatec.wet.liverdoctor_d.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J37: a patient's case logs, a log's detail and a linked disease-course record. */
@RunWith(RobolectricTestRunner.class)
public class CaseLogAcTest {
    private OpServer server;

    @Before
    public void setUp() throws Exception {
        server = new OpServer();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    @Test
    public void aCaseLogOpensItsDetailAndALinkedCourseRecord() throws Exception {
        server.answer("40142", "{'RESULTCODE':'0','data':{'list':[{'ID':'441','SZDATE':'2017-03-02',"
                + "'BZTYPE_TEXT':'复诊','BQDESC':'乏力'}]}}")
                .answer("22013", "{'RESULTCODE':'0','RESULTLIST':{'ID':'441','SZDATE':'2017-03-02','BZTYPE_VAL':'乙肝',"
                        + "'BZTYPE_TEXT':'复诊','ZDCONTENT':'脂肪肝gyh_zd肝硬化','BQDESC':'乏力三天',"
                        + "'IMGLIST':[{'ID':'9','PATH':'http://127.0.0.1/a.png'}]}}")
                .answer("22012", "{'RESULTCODE':'0','RESULTLIST':{'RESULT':[{'ID':'71','RDATE':'2017-03-05','RTYPE_VAL':'好转'}]}}")
                .answer("22014", "{'RESULTCODE':'0','RESULTLIST':{'ID':'71','RDATE':'2017-03-05','RDESC':'肝功能好转',"
                        + "'RTYPE_VAL':'好转','IMGLIST':[]}}");
        CaseLogAc logs = Robolectric.buildActivity(CaseLogAc.class, new Intent().putExtra("uid", "77")).setup().get();
        JSONObject asked = server.await("40142", 1).get(0);
        assertEquals("77", asked.getString("PATIENTID"));
        assertEquals("0", asked.getString("ROLE"));
        ListView list = logs.findViewById(R.id.lv_case);
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(OpServer.rowText(list, 0).contains("乏力"));
        list.performItemClick(null, 0, 0);
        Intent open = shadowOf(logs).getNextStartedActivity();
        assertEquals("441", open.getStringExtra("id"));

        CaseLogDetailAc detail = Robolectric.buildActivity(CaseLogDetailAc.class, open).setup().get();
        assertEquals("441", server.await("22013", 1).get(0).getString("ID"));
        assertEquals("441", server.await("22012", 1).get(0).getString("CID"));
        assertEquals("乙肝|复诊", OpServer.texts((LinearLayout) detail.findViewById(R.id.ll_type)));
        assertEquals("2017-03-02", ((TextView) detail.findViewById(R.id.tv_time)).getText().toString());
        ListView diagnoses = detail.findViewById(R.id.lv_diagnosis);
        assertEquals(2, diagnoses.getAdapter().getCount());
        assertTrue(OpServer.rowText(diagnoses, 1).contains("肝硬化"));
        assertEquals("乏力三天", ((TextView) detail.findViewById(R.id.tv_illness)).getText().toString());
        // the diagnosis rows hold grids of their own: the photos are the grid beside the illness
        GridView photos = ((View) detail.findViewById(R.id.tv_illness).getParent()).findViewById(R.id.gv_photo);
        assertEquals(1, photos.getAdapter().getCount());
        photos.performItemClick(null, 0, 0);
        Intent viewer = shadowOf(detail).getNextStartedActivity();
        assertEquals(Photo2Activity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(0, viewer.getIntExtra("statPosition", -1));

        ListView records = detail.findViewById(R.id.lv_disease);
        assertTrue(OpServer.rowText(records, 0).contains("2017-03-05"));
        records.performItemClick(null, 0, 0);
        Intent record = shadowOf(detail).getNextStartedActivity();
        DiseaseAc disease = Robolectric.buildActivity(DiseaseAc.class, record).setup().get();
        assertEquals("71", server.await("22014", 1).get(0).getString("ID"));
        assertEquals("好转", ((TextView) disease.findViewById(R.id.tv_status)).getText().toString());
        assertEquals("肝功能好转", ((TextView) disease.findViewById(R.id.tv_disease)).getText().toString());
    }

    @Test
    public void anErrorCodeLeavesTheListEmpty() throws Exception {
        server.answer("40142", "{'RESULTCODE':'1','DESCRIPTION':'无权限'}");
        CaseLogAc logs = Robolectric.buildActivity(CaseLogAc.class, new Intent().putExtra("uid", "77")).setup().get();
        server.await("40142", 1);
        assertEquals(0, ((ListView) logs.findViewById(R.id.lv_case)).getAdapter().getCount());
    }
}
