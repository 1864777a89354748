/*
 * Drives the template screens end to end under Robolectric against an OpServer, which answers each
 * posted JSON request by its OPERATE_TYPE code and records the request body. Each test sets its
 * answers first, builds an activity, then waits with await for the requests the screen posts and
 * for the main thread to handle their answers. A tap that opens a screen only records an intent,
 * so the test builds the next activity from that intent, and results between screens are handed
 * back by hand. A new server is made before every test and stopped after it, so answers and
 * recorded requests start empty each time.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Dossier;

import static net.taldatec.wet.liverdoctor_d.Activity.Dossier.OpServer.click;
import static net.taldatec.wet.liverdoctor_d.Activity.Dossier.OpServer.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

/** The templates, a template's fields, new templates and their custom fields. */
@RunWith(RobolectricTestRunner.class)
public class ModelManageAcTest {
    /**
     * Made fresh per test; its constructor points CommonUrl at the mock server and puts a user id
     * and token into the app's preferences.
     */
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
        // Answers are keyed by op code, and answer turns the single quotes into double quotes.
        // 40130 gives one default field and two custom ones, and 40124 answers every delete with
        // code 0.
        server.answer("40127", "{'code':'0','data':{'zjsytemplate':[],'mytemplate':[{'id':'5','template_name':'肝病随访'}],"
                + "'sytemplate':[]}}")
                .answer("40130", "{'code':'0','data':{'syslist':[{'id':'1','field_name':'姓名','field_type':'1'}],"
                        + "'list':[{'id':'21','field_name':'饮酒史','field_type':'1'},{'id':'22','field_name':'复查','field_type':'2'}]}}")
                .answer("40124", "{'code':'0'}");
        ModelManageAc manage = Robolectric.buildActivity(ModelManageAc.class).setup().get();
        // Reading the rows before the list answer is handled would find an empty list.
        server.await("40127", 1);
        ListView mine = manage.findViewById(R.id.lv_my);
        // rowText renders row 0 through the adapter, so this checks what the row shows rather than
        // the data behind it.
        assertTrue(OpServer.rowText(mine, 0).contains("肝病随访"));
        mine.performItemClick(null, 0, 0);

        ModelDetailAc detail = Robolectric.buildActivity(ModelDetailAc.class, shadowOf(manage).getNextStartedActivity()).setup().get();
        // The detail screen posts 40130 twice on start; the second request carries the clicked
        // template's id 5 as TID.
        assertEquals("5", server.await1("40130", 2).getString("TID"));
        LinearLayout free = detail.findViewById(R.id.ll_free);
        // Custom field 21 (field_type '1') heads ll_free as its name and 文本, while the default
        // field 姓名 lands in ll_default.
        assertEquals("饮酒史|文本", texts(free.getChildAt(0)));
        assertEquals("姓名|文本", texts(detail.findViewById(R.id.ll_default)));

        click(detail, R.id.tv_alter);
        // Each pass deletes row 0 and confirms the dialog, so the second pass hits field 22 once
        // 21's row is gone.
        for (int i = 0; i < 2; i++) {
            free.getChildAt(0).findViewById(R.id.iv_delete).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        }
        // Two confirmed deletes give two 40124 requests in row order: ID 21, then ID 22.
        List<JSONObject> deleted = server.await("40124", 2);
        assertEquals("21", deleted.get(0).getString("ID"));
        assertEquals("22", deleted.get(1).getString("ID"));
        // The sum is zero only if both the shown rows and the detail's free list are empty.
        assertEquals(0, free.getChildCount() + detail.free.size());
    }

    @Test
    public void aNewTemplateGetsACustomFieldAndANameOfTwoToTenCharacters() throws Exception {
        // The empty template lists leave nothing to click, so this flow starts from btn_add. 40121
        // hands out the new template id 31, and 40123 hands out the new field's id 44.
        server.answer("40127", "{'code':'0','data':{'zjsytemplate':[],'mytemplate':[],'sytemplate':[]}}")
                .answer("40121", "{'code':'0','data':{'id':'31'}}").answer("40122", "{'code':'0'}")
                .answer("40130", "{'code':'0','data':{'syslist':[],'list':[]}}").answer("40123", "{'code':'0','data':{'id':'44'}}");
        ModelManageAc manage = Robolectric.buildActivity(ModelManageAc.class).setup().get();
        click(manage, R.id.btn_add);
        AddModelAc add = Robolectric.buildActivity(AddModelAc.class, shadowOf(manage).getNextStartedActivity()).setup().get();
        // AddModelAc posts 40121 on start, before any name is typed.
        server.await("40121", 1);
        click(add, R.id.ll_info);
        BasicModelAc basic = Robolectric.buildActivity(BasicModelAc.class, shadowOf(add).getNextStartedActivity()).setup().get();
        // BasicModelAc asks 40130 for the fields of the new template 31 with TYPE 0.
        assertEquals("31|0", server.await1("40130", 1).getString("TID") + "|" + server.sent("40130").get(0).getString("TYPE"));
        assertEquals(View.VISIBLE, basic.findViewById(R.id.tv_free_none).getVisibility());
        click(basic, R.id.btn_add);
        // The intent is kept so that AddItemAc's result can be handed back against it below.
        Intent toItem = shadowOf(basic).getNextStartedActivity();
        AddItemAc item = Robolectric.buildActivity(AddItemAc.class, toItem).setup().get();
        click(item, R.id.btn_add);
        // An empty title is refused with a toast before any request is sent.
        assertEquals("请输入自定义字段", ShadowToast.getTextOfLatestToast());
        ((EditText) item.findViewById(R.id.et_title)).setText("复查日期");
        // Checking cb_time and cb_mast becomes FIELDTYPE 2 and ISSELECT 1 in the 40123 request
        // below.
        click(item, R.id.cb_time);
        click(item, R.id.cb_mast);
        click(item, R.id.btn_add);
        JSONObject sent = server.await1("40123", 1);
        assertEquals("31|2|1|0", sent.getString("TID") + "|" + sent.getString("FIELDTYPE") + "|"
                + sent.getString("ISSELECT") + "|" + sent.getString("TYPE"));
        // The two activities were built separately, so AddItemAc's result code and intent are
        // passed to BasicModelAc by hand.
        shadowOf(basic).receiveResult(toItem, shadowOf(item).getResultCode(), shadowOf(item).getResultIntent());
        // The returned field joins ll_free as its title with 日期 for the date type, and the empty
        // hint hides.
        assertEquals("复查日期|日期", texts(((LinearLayout) basic.findViewById(R.id.ll_free)).getChildAt(0)));
        assertEquals(View.GONE, basic.findViewById(R.id.tv_free_none).getVisibility());

        EditText name = add.findViewById(R.id.et_name);
        // One character breaks the 2-to-10 rule, so the save is refused with a toast.
        name.setText("肝");
        click(add, R.id.btn_add);
        assertEquals("模板名称为2-10个字", ShadowToast.getTextOfLatestToast());
        name.setText("肝病随访");
        click(add, R.id.btn_add);
        JSONObject named = server.await1("40122", 1);
        // The name goes out with 40122 under the key TNANME, next to the id 31 that 40121 gave.
        assertEquals("31|肝病随访", named.getString("ID") + "|" + named.getString("TNANME"));
        // Saving finishes both the add screen and the template list that opened it.
        assertTrue(add.isFinishing() && manage.isFinishing());
    }

    @Test
    public void aCommonTemplateOpensItsOwnFieldsAndSwitchingTabsFetchesThemOnce() throws Exception {
        // Only the common list (sytemplate) has an entry, and it has one custom field.
        server.answer("40127", "{'code':'0','data':{'zjsytemplate':[],'mytemplate':[],'sytemplate':[{'id':'6','template_name':'肝病通用'}]}}")
                .answer("40130", "{'code':'0','data':{'syslist':[],'list':[{'id':'23','field_name':'饮酒史','field_type':'1'}]}}");
        ModelManageAc manage = Robolectric.buildActivity(ModelManageAc.class).setup().get();
        server.await("40127", 1);
        ((ListView) manage.findViewById(R.id.lv_rifeness)).performItemClick(null, 0, 0);
        ModelDetailAc detail = Robolectric.buildActivity(ModelDetailAc.class, shadowOf(manage).getNextStartedActivity()).setup().get();
        // As with my templates, the second 40130 request carries the common template's id 6.
        assertEquals("6", server.await1("40130", 2).getString("TID"));
        // Switches to the other tab and back.
        click(detail, R.id.rb_illness);
        click(detail, R.id.rb_info);
        // Gives any request the tab switch might post time to reach the server before the count.
        Thread.sleep(200);
        // The count is still two, so the tab switch posted no new 40130 request.
        assertEquals(2, server.await("40130", 2).size());
        assertEquals(1, ((LinearLayout) detail.findViewById(R.id.ll_free)).getChildCount());
        // free and free2 each hold the single answered field.
        assertEquals("1|1", detail.free.size() + "|" + detail.free2.size());
    }

    @Test
    public void loadedCustomFieldsStayWhenEditingStarts() throws Exception {
        // Only 40130 is answered, because the screen is built straight from an intent with id 31
        // and type 0.
        server.answer("40130", "{'code':'0','data':{'syslist':[],'list':[{'id':'24','field_name':'饮酒史','field_type':'1'}]}}");
        BasicModelAc basic = Robolectric.buildActivity(BasicModelAc.class, new Intent().putExtra("id", "31").putExtra("type", "0"))
                .setup().get();
        server.await("40130", 1);
        // Turning on editing must keep the already loaded row and show its delete icon.
        click(basic, R.id.tv_alter);
        LinearLayout free = basic.findViewById(R.id.ll_free);
        assertEquals(1, free.getChildCount());
        assertEquals(View.VISIBLE, free.getChildAt(0).findViewById(R.id.iv_delete).getVisibility());
    }
}
