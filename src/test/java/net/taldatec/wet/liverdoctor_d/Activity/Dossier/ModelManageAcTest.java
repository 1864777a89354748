package net.taldatec.wet.liverdoctor_d.Activity.Dossier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.List;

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

/** J33: the templates, a template's fields, new templates and their custom fields. */
@RunWith(RobolectricTestRunner.class)
public class ModelManageAcTest {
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
    public void aTemplateOpensItsFieldsAndTwoCustomFieldsAreDeletedInTurn() throws Exception {
        server.answer("40127", "{'code':'0','data':{'zjsytemplate':[],'mytemplate':[{'id':'5','template_name':'肝病随访'}],"
                + "'sytemplate':[{'id':'8','template_name':'通用模板'}]}}")
                .answer("40130", "{'code':'0','data':{'syslist':[{'id':'1','field_name':'姓名','field_type':'1'}],"
                        + "'list':[{'id':'21','field_name':'饮酒史','field_type':'1'},{'id':'22','field_name':'复查日期','field_type':'2'}]}}")
                .answer("40124", "{'code':'0'}");
        ModelManageAc manage = Robolectric.buildActivity(ModelManageAc.class).setup().get();
        server.await("40127", 1);
        ListView mine = manage.findViewById(R.id.lv_my);
        assertTrue(OpServer.rowText(mine, 0).contains("肝病随访"));
        mine.performItemClick(null, 0, 0);
        Intent open = shadowOf(manage).getNextStartedActivity();
        assertEquals("5", open.getStringExtra("id"));

        ModelDetailAc detail = Robolectric.buildActivity(ModelDetailAc.class, open).setup().get();
        List<JSONObject> asked = server.await("40130", 2);
        assertEquals("5", asked.get(0).getString("TID"));
        final LinearLayout free = detail.findViewById(R.id.ll_free);
        server.waitFor(() -> free.getChildCount() == 2);
        assertEquals("饮酒史|文本", OpServer.texts(free.getChildAt(0)));
        assertEquals("姓名|文本", OpServer.texts(((LinearLayout) detail.findViewById(R.id.ll_default)).getChildAt(0)));

        detail.findViewById(R.id.tv_alter).performClick();
        for (int i = 0; i < 2; i++) {
            free.getChildAt(0).findViewById(R.id.iv_delete).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        }
        asked = server.await("40124", 2);
        assertEquals("21", asked.get(0).getString("ID"));
        assertEquals("22", asked.get(1).getString("ID"));
        assertEquals(0, free.getChildCount());
        assertEquals(0, detail.free.size());
    }

    @Test
    public void aNewTemplateIsNamedOnlyWithTwoToTenCharacters() throws Exception {
        server.answer("40121", "{'code':'0','data':{'id':'31'}}").answer("40122", "{'code':'0'}");
        AddModelAc add = Robolectric.buildActivity(AddModelAc.class).setup().get();
        server.await("40121", 1);
        add.findViewById(R.id.ll_illness).performClick();
        Intent fields = shadowOf(add).getNextStartedActivity();
        assertEquals(BasicModelAc.class.getName(), fields.getComponent().getClassName());
        assertEquals("31", fields.getStringExtra("id"));
        assertEquals("1", fields.getStringExtra("type"));

        EditText name = add.findViewById(R.id.et_name);
        name.setText("肝");
        add.findViewById(R.id.btn_add).performClick();
        assertEquals("模板名称为2-10个字", ShadowToast.getTextOfLatestToast());
        name.setText("肝病随访");
        add.findViewById(R.id.btn_add).performClick();
        JSONObject sent = server.await("40122", 1).get(0);
        assertEquals("31", sent.getString("ID"));
        assertEquals("肝病随访", sent.getString("TNANME"));
        assertEquals("模板创建成功", ShadowToast.getTextOfLatestToast());
        assertTrue(add.isFinishing());
    }

    @Test
    public void aCustomFieldIsCreatedWithItsKindAndJoinsTheTemplate() throws Exception {
        server.answer("40130", "{'code':'0','data':{'syslist':[],'list':[]}}")
                .answer("40123", "{'code':'0','data':{'id':'44'}}");
        BasicModelAc basic = Robolectric.buildActivity(BasicModelAc.class,
                new Intent().putExtra("id", "31").putExtra("type", "0")).setup().get();
        server.await("40130", 1);
        assertEquals(View.VISIBLE, basic.findViewById(R.id.tv_free_none).getVisibility());
        basic.findViewById(R.id.btn_add).performClick();
        Intent toItem = shadowOf(basic).getNextStartedActivity();

        AddItemAc item = Robolectric.buildActivity(AddItemAc.class, toItem).setup().get();
        item.findViewById(R.id.btn_add).performClick();
        assertEquals("请输入自定义字段", ShadowToast.getTextOfLatestToast());
        ((EditText) item.findViewById(R.id.et_title)).setText("复查日期");
        item.findViewById(R.id.cb_time).performClick();
        item.findViewById(R.id.cb_mast).performClick();
        item.findViewById(R.id.btn_add).performClick();
        JSONObject sent = server.await("40123", 1).get(0);
        assertEquals("31", sent.getString("TID"));
        assertEquals("2", sent.getString("FIELDTYPE"));
        assertEquals("1", sent.getString("ISSELECT"));
        assertEquals("0", sent.getString("TYPE"));
        assertEquals(Activity.RESULT_OK, shadowOf(item).getResultCode());

        shadowOf(basic).receiveResult(toItem, Activity.RESULT_OK, shadowOf(item).getResultIntent());
        LinearLayout free = basic.findViewById(R.id.ll_free);
        assertEquals("复查日期|日期", OpServer.texts(free.getChildAt(0)));
        assertEquals(View.GONE, basic.findViewById(R.id.tv_free_none).getVisibility());
    }
}
