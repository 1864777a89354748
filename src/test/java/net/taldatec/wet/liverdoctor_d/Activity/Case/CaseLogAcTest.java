/*
 * Follows a patient's case logs through three screens against OpServer, which answers request
 * codes with canned JSON and lets tests await the Nth body sent. CaseLogAc lists logs from 40142;
 * a row opens CaseLogDetailAc, which asks 22013 for the log and 22012 for its course records by
 * the row's id; a course record opens DiseaseAc, which asks 22014. Each next screen is built from
 * the intent the previous one started, so ids pass between screens only through extras.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Case;

import static net.taldatec.wet.liverdoctor_d.Activity.Dossier.OpServer.rowText;
import static net.taldatec.wet.liverdoctor_d.Activity.Dossier.OpServer.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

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

/** A patient's case logs, a log's detail and a linked disease-course record. */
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
        // Answers for all four screens are queued up front, since each screen sends its request
        // while it is being built.
        server.answer("40142", "{'RESULTCODE':'0','data':{'list':[{'ID':'441','BZTYPE_TEXT':'复诊','BQDESC':'乏力'}]}}")
                .answer("22013", "{'RESULTCODE':'0','RESULTLIST':{'SZDATE':'2017-03-02','BZTYPE_VAL':'乙肝','BZTYPE_TEXT':'复诊',"
                        + "'ZDCONTENT':'脂肪肝gyh_zd肝硬化','BQDESC':'乏力三天','IMGLIST':[{'ID':'9','PATH':'/a.png'}]}}")
                .answer("22012", "{'RESULTCODE':'0','RESULTLIST':{'RESULT':[{'ID':'71','RDATE':'2017-03-05'}]}}")
                .answer("22014", "{'RESULTCODE':'0','RESULTLIST':{'RDESC':'肝功能好转','RTYPE_VAL':'好转','IMGLIST':[]}}");
        CaseLogAc logs = Robolectric.buildActivity(CaseLogAc.class, new Intent().putExtra("uid", "77")).setup().get();
        JSONObject asked = server.await1("40142", 1);
        // The uid extra goes out as PATIENTID, together with ROLE 0.
        assertEquals("77|0", asked.getString("PATIENTID") + "|" + asked.getString("ROLE"));
        ListView list = logs.findViewById(R.id.lv_case);
        assertTrue(rowText(list, 0).contains("乏力"));
        list.performItemClick(null, 0, 0);

        CaseLogDetailAc detail = Robolectric.buildActivity(CaseLogDetailAc.class, shadowOf(logs).getNextStartedActivity()).setup().get();
        // Both detail requests carry the clicked log's id 441, once as ID and once as CID.
        assertEquals("441", server.await1("22013", 1).getString("ID"));
        assertEquals("441", server.await1("22012", 1).getString("CID"));
        // The type row shows BZTYPE_VAL followed by BZTYPE_TEXT.
        assertEquals("乙肝|复诊", text(detail, R.id.ll_type));
        assertEquals("2017-03-02", text(detail, R.id.tv_time));
        ListView diagnoses = detail.findViewById(R.id.lv_diagnosis);
        // ZDCONTENT is split on gyh_zd into one diagnosis row per part, 脂肪肝 and 肝硬化, so there are
        // two rows with 肝硬化 at index 1.
        assertEquals(2, diagnoses.getAdapter().getCount());
        assertTrue(rowText(diagnoses, 1).contains("肝硬化"));
        assertEquals("乏力三天", text(detail, R.id.tv_illness));
        // the diagnosis rows hold grids of their own: the photos are the grid beside the illness
        GridView photos = ((View) detail.findViewById(R.id.tv_illness).getParent()).findViewById(R.id.gv_photo);
        photos.performItemClick(null, 0, 0);
        Intent viewer = shadowOf(detail).getNextStartedActivity();
        assertEquals(Photo2Activity.class.getName(), viewer.getComponent().getClassName());
        // The first photo opens the viewer with statPosition 0.
        assertEquals(0, viewer.getIntExtra("statPosition", -1));

        ListView records = detail.findViewById(R.id.lv_disease);
        assertTrue(rowText(records, 0).contains("2017-03-05"));
        records.performItemClick(null, 0, 0);
        DiseaseAc disease = Robolectric.buildActivity(DiseaseAc.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        // DiseaseAc asks for the clicked record's ID 71; RTYPE_VAL fills the status and RDESC the
        // text.
        assertEquals("71", server.await1("22014", 1).getString("ID"));
        assertEquals("好转", text(disease, R.id.tv_status));
        assertEquals("肝功能好转", text(disease, R.id.tv_disease));
    }

    @Test
    public void anErrorCodeLeavesTheListEmpty() throws Exception {
        // A RESULTCODE other than 0 leaves the list adapter with no rows.
        server.answer("40142", "{'RESULTCODE':'1'}");
        CaseLogAc logs = Robolectric.buildActivity(CaseLogAc.class, new Intent().putExtra("uid", "77")).setup().get();
        server.await("40142", 1);
        assertEquals(0, ((ListView) logs.findViewById(R.id.lv_case)).getAdapter().getCount());
    }
}
