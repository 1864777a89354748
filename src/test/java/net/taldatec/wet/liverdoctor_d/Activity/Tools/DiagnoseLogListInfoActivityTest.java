package net.taldatec.wet.liverdoctor_d.Activity.Tools;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import net.taldatec.wet.liverdoctor_d.Activity.ScreenTasks;
import net.taldatec.wet.liverdoctor_d.Activity.Service.SeePicActivty;
import net.taldatec.wet.liverdoctor_d.OpServer;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.tools.CommonUrl;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J39: a diagnosis record and its treatment-course notes (GYH 40067). */
@RunWith(RobolectricTestRunner.class)
public class DiagnoseLogListInfoActivityTest {

    private OpServer gyh;

    @Before
    public void setUp() throws Exception {
        ScreenTasks.setRunningTask();
        gyh = OpServer.local().answer("40067", "{\"code\":\"0\",\"data\":{\"list\":{\"id\":\"618\","
                + "\"zd\":\"非酒精性脂肪肝\",\"bqdesc\":\"右上腹隐痛两周\",\"detaillist\":["
                + "{\"id\":\"1\",\"addtime\":\"2024-05-01\",\"rdesc\":\"复查转氨酶下降\","
                + "\"imglist\":[{\"id\":\"3\",\"path\":\"http://img/3.jpg\"},{\"id\":\"4\",\"path\":\"http://img/4.jpg\"}]}]}}}");
        CommonUrl.setBaseUrl(gyh.server.url("/").toString());
    }

    @After
    public void tearDown() throws Exception {
        gyh.shutdown();
    }

    @Test
    public void showsTheRecordOpensANoteAndAddsOne() throws Exception {
        final DiagnoseLogListInfoActivity ac = Robolectric.buildActivity(DiagnoseLogListInfoActivity.class,
                new Intent().putExtra("uid", "9097").putExtra("id", "618")).setup().get();
        final ListView notes = (ListView) ac.findViewById(R.id.list_log);
        OpServer.until(() -> notes.getAdapter() != null);

        JSONObject sent = gyh.takeJson();
        assertEquals("40067", sent.getString("OPERATE_TYPE"));
        assertEquals("618", sent.getString("ID"));
        assertEquals("9097", sent.getString("UID"));
        assertEquals("非酒精性脂肪肝", ((TextView) ac.findViewById(R.id.tv_check_result)).getText().toString());
        assertEquals("右上腹隐痛两周", ((EditText) ac.findViewById(R.id.edit_check_info)).getText().toString());
        assertEquals(1, notes.getAdapter().getCount());

        notes.performItemClick(null, 0, 0);
        Intent note = shadowOf(ac).getNextStartedActivity();
        assertEquals(TreatmentInfoActivity.class.getName(), note.getComponent().getClassName());
        TreatmentInfoActivity info = Robolectric.buildActivity(TreatmentInfoActivity.class, note).setup().get();
        assertEquals("复查转氨酶下降", ((TextView) info.findViewById(R.id.tv_content)).getText().toString());
        GridView pics = (GridView) info.findViewById(R.id.gv_img);
        assertEquals(2, pics.getAdapter().getCount());
        pics.performItemClick(null, 1, 1);
        Intent viewer = shadowOf(info).getNextStartedActivity();
        assertEquals(SeePicActivty.class.getName(), viewer.getComponent().getClassName());
        assertEquals("[http://img/3.jpg, http://img/4.jpg]", viewer.getSerializableExtra("imgs").toString());
        assertEquals("1", viewer.getStringExtra("curentItem"));

        ac.findViewById(R.id.btn2).performClick();
        Intent add = shadowOf(ac).getNextStartedActivity();
        assertEquals(AddTreatmentListLogInfoActivity.class.getName(), add.getComponent().getClassName());
        assertEquals("618", add.getStringExtra("treatmentid"));
    }
}
