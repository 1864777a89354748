package net.taldatec.wet.liverdoctor_d.Activity.Dossier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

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

/** J31 and J32: a case's basic info and illness edited and saved; its course records. */
@RunWith(RobolectricTestRunner.class)
public class DossierDetailAcTest {
    private OpServer server;
    private DossierDetailAc ac;

    @Before
    public void setUp() throws Exception {
        server = new OpServer()
                .answer("40133/0", "{'code':'0','data':{'zdylist':[],'baselist':[{'id':'2','field_name':'姓名',"
                        + "'field_type':'1','isselect':'1','vaule':'王五'}],'otherlist':[{'id':'7','field_name':'费用',"
                        + "'field_type':'1','vaule':'2'}]}}")
                .answer("40133/1", "{'code':'0','data':{'zdylist':[],'baselist':[{'id':'3','field_name':'复查日期',"
                        + "'field_type':'2','isselect':'1','vaule':'2017-03-01'}]}}")
                .answer("40132", "{'code':'0','data':{'list':[{'id':'71','key':'2','rtype':'好转','rdate':'2017-03-05',"
                        + "'rdesc':'肝功能好转','imglist':[]}]}}")
                .answer("40129", "{'code':'0'}").answer("40128", "{'code':'0'}").answer("22011", "{'RESULTCODE':'0'}");
        ac = Robolectric.buildActivity(DossierDetailAc.class, new Intent().putExtra("id", "9")).setup().get();
        assertEquals("9", server.await("40133", 2).get(0).getString("CASEID"));
        server.await("40132", 1);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    private void toggleEdit() {
        ac.findViewById(R.id.tv_right).performClick();
    }

    @Test
    public void basicInfoAndIllnessAreEditedAndSavedWhenEditingEnds() throws Exception {
        LinearLayout info = ac.findViewById(R.id.ll_info);
        assertEquals("姓名|王五", OpServer.texts(info));
        ac.findViewById(R.id.rb_illness).performClick();
        assertEquals("1", server.await("40133", 3).get(2).getString("TYPE"));
        LinearLayout illness = ac.findViewById(R.id.ll_illness);
        assertEquals("复查日期|2017-03-01", OpServer.texts(illness));

        toggleEdit();
        EditText name = info.findViewById(R.id.et_content);
        name.setText("李");
        toggleEdit();
        assertTrue(ShadowToast.showedToast("请正确输入 2~8 字符姓名"));
        server.await("40128", 1);
        assertEquals(0, server.sent("40129").size());

        toggleEdit();
        illness.findViewById(R.id.tv_content).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((DatePicker) picker.findViewById(R.id.dp_date)).updateDate(2017, 3, 1);
        picker.findViewById(R.id.tv_ok).performClick();
        name.setText("李四");
        toggleEdit();
        JSONObject saved = server.await("40129", 1).get(0);
        assertEquals("9", saved.getString("ID"));
        assertEquals("2_line_1_line_李四GYH_GYH7_line_1_line_2", saved.getString("FIELD"));
        assertEquals("3_line_2_line_2017-04-01GYH_GYH", server.await("40128", 2).get(1).getString("FIELD"));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void courseRecordsAreOpenedAddedAndDeletedInEditMode() throws Exception {
        ac.findViewById(R.id.rb_record).performClick();
        assertEquals(View.VISIBLE, ac.findViewById(R.id.ll_record).getVisibility());
        ListView records = ac.findViewById(R.id.lv_recorrd);
        assertTrue(OpServer.rowText(records, 0).contains("肝功能好转"));
        records.getAdapter().getView(0, null, records).performClick();
        Intent open = shadowOf(ac).getNextStartedActivity();
        assertEquals(AddrecordAc.class.getName(), open.getComponent().getClassName());
        assertEquals("9", open.getStringExtra("id"));
        assertTrue(open.hasExtra("data"));
        ac.findViewById(R.id.btn_add).performClick();
        assertEquals("9", shadowOf(ac).getNextStartedActivity().getStringExtra("id"));

        toggleEdit();
        View row = records.getAdapter().getView(0, null, records);
        row.findViewById(R.id.iv_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("71", server.await("22011", 1).get(0).getString("ID"));
        server.waitFor(() -> records.getAdapter().getCount() == 0);
    }
}
