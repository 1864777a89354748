package net.taldatec.wet.liverdoctor_d.Activity.Dossier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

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

/** J30: a case made from a chosen template: basic info, disease tags, date and illness. */
@RunWith(RobolectricTestRunner.class)
public class LogModelAcTest {
    private OpServer server;

    @Before
    public void setUp() throws Exception {
        server = new OpServer();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    private static String text(Activity ac, int id) {
        return ((TextView) ac.findViewById(id)).getText().toString();
    }

    @Test
    public void aCaseIsCreatedFromTheChosenTemplate() throws Exception {
        server.answer("40127", "{'code':'0','data':{'zjsytemplate':[{'id':'1','template_name':'常用','type':'0'}],"
                + "'mytemplate':[{'id':'5','template_name':'肝病随访'}],'sytemplate':[]}}")
                .answer("40125", "{'code':'0','data':{'id':'88'}}")
                .answer("40136/0", "{'code':'0','data':{'zdylist':[],'baselist':[{'id':'2','field_name':'姓名',"
                        + "'field_type':'1','isselect':'1'}],'otherlist':[{'id':'7','field_name':'费用','field_type':'1'}]}}")
                .answer("40136/1", "{'code':'0','data':{'zdylist':[],'baselist':[{'id':'3','field_name':'基本病情',"
                        + "'field_type':'1','isselect':'1'}]}}")
                .answer("22021", "{'RESULTCODE':'0','RESULTLIST':{'RESULT':[{'name':'乙肝','value':'11'},{'name':'脂肪肝','value':'12'}]}}")
                .answer("40129", "{'code':'0'}").answer("40128", "{'code':'0'}").answer("40126", "{'code':'0'}");
        LogModelAc models = Robolectric.buildActivity(LogModelAc.class).setup().get();
        server.await("40127", 1);
        ((ListView) models.findViewById(R.id.lv_my)).performItemClick(null, 0, 0);
        models.findViewById(R.id.btn_add).performClick();
        AddLogAc log = Robolectric.buildActivity(AddLogAc.class, shadowOf(models).getNextStartedActivity()).setup().get();
        JSONObject made = server.await("40125", 1).get(0);
        assertEquals("5", made.getString("TID"));
        assertEquals("1", made.getString("TYPE"));
        log.findViewById(R.id.btn_save).performClick();
        assertEquals("请选择就诊时间", ShadowToast.getTextOfLatestToast());

        log.findViewById(R.id.tv_info).performClick();
        Intent toInfo = shadowOf(log).getNextStartedActivity();
        AddInfoAc info = Robolectric.buildActivity(AddInfoAc.class, toInfo).setup().get();
        server.await("40136", 1);
        ((EditText) ((ViewGroup) info.findViewById(R.id.ll_basic)).getChildAt(0).findViewById(R.id.et_content)).setText("李四");
        ((ViewGroup) info.findViewById(R.id.tfl_type)).getChildAt(1).performClick();
        info.findViewById(R.id.btn_save).performClick();
        JSONObject saved = server.await("40129", 1).get(0);
        assertEquals("88", saved.getString("ID"));
        assertEquals("2_line_1_line_李四GYH_GYH7_line_1_line_2", saved.getString("FIELD"));
        shadowOf(log).receiveResult(toInfo, shadowOf(info).getResultCode(), null);
        assertEquals("李四", text(log, R.id.tv_info));

        log.findViewById(R.id.tv_tag).performClick();
        Intent toTags = shadowOf(log).getNextStartedActivity();
        DiseaseTypeAc tags = Robolectric.buildActivity(DiseaseTypeAc.class, toTags).setup().get();
        final ViewGroup tagLayout = tags.findViewById(R.id.tfl_type);
        server.waitFor(() -> tagLayout.getChildCount() == 2);
        tagLayout.getChildAt(0).performClick();
        tags.findViewById(R.id.tv_right).performClick();
        assertEquals("11", shadowOf(tags).getResultIntent().getStringExtra("key"));
        shadowOf(log).receiveResult(toTags, shadowOf(tags).getResultCode(), shadowOf(tags).getResultIntent());
        assertEquals("乙肝", text(log, R.id.tv_tag));

        log.findViewById(R.id.tv_time).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((DatePicker) picker.findViewById(R.id.dp_date)).updateDate(2017, 2, 2);
        picker.findViewById(R.id.tv_ok).performClick();

        log.findViewById(R.id.ll_illness).performClick();
        Intent toIllness = shadowOf(log).getNextStartedActivity();
        AddIllnessAc illness = Robolectric.buildActivity(AddIllnessAc.class, toIllness).setup().get();
        server.await("40136", 2);
        ((EditText) ((ViewGroup) illness.findViewById(R.id.ll_basic)).getChildAt(0).findViewById(R.id.et_content)).setText("乏力三天");
        illness.findViewById(R.id.btn_save).performClick();
        assertEquals("3_line_1_line_乏力三天", server.await("40128", 1).get(0).getString("FIELD"));
        shadowOf(log).receiveResult(toIllness, shadowOf(illness).getResultCode(), null);

        log.findViewById(R.id.btn_save).performClick();
        JSONObject created = server.await("40126", 1).get(0);
        assertEquals("88", created.getString("ID"));
        assertEquals("2017-03-02", created.getString("JZDATE"));
        assertEquals("乙肝", created.getString("TAG"));
        assertTrue(created.getString("BQDESC").startsWith("乏力三天"));
        assertEquals("创建成功", ShadowToast.getTextOfLatestToast());
        assertTrue(log.isFinishing() && models.isFinishing());
    }
}
