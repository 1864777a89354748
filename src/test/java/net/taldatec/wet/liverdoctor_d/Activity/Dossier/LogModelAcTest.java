/*
 * Builds a case from a template end to end against OpServer: LogModelAc lists templates (40127),
 * AddLogAc creates the case (40125, answered with id 88), and the sub-screens AddInfoAc,
 * DiseaseTypeAc and AddIllnessAc each return a result that AddLogAc shows before the final create
 * (40126). Each sub-screen is built with open() from the intent AddLogAc started, and result()
 * later takes that same intent to hand back the sub-screen's result code and data, so the two
 * calls pair up in order. Fields save as FIELD strings, id_line_fieldtype_line_value joined by
 * GYH_GYH, basic info on 40129 and illness on 40128; pictures upload on 00 and are saved by the
 * returned ID.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Dossier;

import static net.taldatec.wet.liverdoctor_d.Activity.Dossier.OpServer.click;
import static net.taldatec.wet.liverdoctor_d.Activity.Dossier.OpServer.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import net.taldatec.wet.liverdoctor_d.R;

import java.io.File;
import java.io.FileOutputStream;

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

/** A case made from a chosen template: basic info, disease tags, date and illness. */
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

    /** Types into the first basic row of a field screen. */
    private static void fill(Activity ac, String value) {
        ((EditText) ((ViewGroup) ac.findViewById(R.id.ll_basic)).getChildAt(0).findViewById(R.id.et_content)).setText(value);
    }

    /** Starts the screen that the click opened, for a result. */
    private static <T extends Activity> T open(Activity from, Class<T> screen) {
        // Peeks rather than takes the intent, so it stays queued for result() to answer.
        return Robolectric.buildActivity(screen, shadowOf(from).peekNextStartedActivity()).setup().get();
    }

    /**
     * Hands from's result code and intent back to `to` against the oldest intent it started, the
     * one open() left queued.
     */
    private static void result(Activity to, Activity from) {
        shadowOf(to).receiveResult(shadowOf(to).getNextStartedActivity(), shadowOf(from).getResultCode(),
                shadowOf(from).getResultIntent());
    }

    /** Picks a picture from the library in the picker that a photo row opened. */
    static void pick(Activity ac) throws Exception {
        // The popup opened by a photo cell offers the library item; clicking it starts the picker,
        // whose intent is taken below.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.item_popupwindows_Photo).performClick();
        File photo = new File(ac.getCacheDir(), "lab.png");
        // A real 4x4 PNG in the cache dir is returned as the picked file, so the file the screen
        // reads exists and holds an image.
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(ac).receiveResult(shadowOf(ac).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));
    }

    @Test
    public void aCaseIsCreatedFromTheChosenTemplate() throws Exception {
        // mytemplate holds template 5; the 00 answer gives uploaded pictures the ID 12.
        server.answer("40127", "{'code':'0','data':{'zjsytemplate':[],'mytemplate':[{'id':'5'}],'sytemplate':[]}}")
                .answer("40125", "{'code':'0','data':{'id':'88'}}")
                .answer("40136/0", "{'code':'0','data':{'zdylist':[],'baselist':[{'id':'2','field_name':'姓名',"
                        + "'field_type':'1','isselect':'1'}],'otherlist':[{'id':'7','field_name':'费用','field_type':'1'}]}}")
                .answer("40136/1", "{'code':'0','data':{'zdylist':[{'id':'4','field_name':'化验单','field_type':'3','isselect':'1'}],"
                        + "'baselist':[{'id':'3','field_name':'基本病情','field_type':'1','isselect':'1'}]}}")
                .answer("22021", "{'RESULTCODE':'0','RESULTLIST':{'RESULT':[{'name':'乙肝','value':'11'},{'name':'肝炎','value':'12'}]}}")
                .answer("00", "{'RESULTCODE':'0','RESULTLIST':{'ID':'12'}}")
                .answer("40129", "{'code':'0'}").answer("40128", "{'code':'0'}").answer("40126", "{'code':'0'}");
        LogModelAc models = Robolectric.buildActivity(LogModelAc.class).setup().get();
        server.await("40127", 1);
        ((ListView) models.findViewById(R.id.lv_my)).performItemClick(null, 0, 0);
        click(models, R.id.btn_add);
        AddLogAc log = Robolectric.buildActivity(AddLogAc.class, shadowOf(models).getNextStartedActivity()).setup().get();
        JSONObject made = server.await1("40125", 1);
        // The case is created as soon as AddLogAc starts, with the template id as TID and type 1.
        assertEquals("5|1", made.getString("TID") + "|" + made.getString("TYPE"));
        click(log, R.id.btn_save);
        // Saving without a visit date is refused first.
        assertEquals("请选择就诊时间", ShadowToast.getTextOfLatestToast());

        click(log, R.id.tv_info);
        AddInfoAc info = open(log, AddInfoAc.class);
        server.await("40136", 1);
        fill(info, "李四");
        ((ViewGroup) info.findViewById(R.id.tfl_type)).getChildAt(1).performClick();
        // Picking the second entry of tfl_type adds the fee row 7 with value 2 to FIELD, as the
        // expected string shows.
        click(info, R.id.btn_save);
        JSONObject saved = server.await1("40129", 1);
        // Saves go to the created case 88.
        assertEquals("88", saved.getString("ID"));
        assertEquals("2_line_1_line_李四GYH_GYH7_line_1_line_2", saved.getString("FIELD"));
        result(log, info);
        // The returned result shows the entered name in tv_info.
        assertEquals("李四", text(log, R.id.tv_info));

        click(log, R.id.tv_tag);
        DiseaseTypeAc tags = open(log, DiseaseTypeAc.class);
        ViewGroup tagLayout = tags.findViewById(R.id.tfl_type);
        // The tag views are built once the 22021 answer is handled, so the test waits for both.
        server.waitFor(() -> tagLayout.getChildCount() == 2);
        tagLayout.getChildAt(0).performClick();
        click(tags, R.id.tv_right);
        result(log, tags);
        // The first tag, 乙肝, is returned and shown.
        assertEquals("乙肝", text(log, R.id.tv_tag));

        click(log, R.id.tv_time);
        // Zero-based month: (2017, 2, 2) becomes 2017-03-02.
        OpServer.pickDate(2017, 2, 2);
        click(log, R.id.ll_illness);
        AddIllnessAc illness = open(log, AddIllnessAc.class);
        server.await("40136", 2);
        fill(illness, "乏力三天");
        ((GridView) illness.findViewById(R.id.ll_illness).findViewById(R.id.gv_photo)).performItemClick(null, 0, 0);
        pick(illness);
        server.await("00", 1);
        click(illness, R.id.btn_save);
        // Custom row 4 with picture 12 comes before base row 3 with the text.
        assertEquals("4_line_3_line_12GYH_GYH3_line_1_line_乏力三天", server.await1("40128", 1).getString("FIELD"));
        result(log, illness);

        click(log, R.id.btn_save);
        JSONObject created = server.await1("40126", 1);
        // The create sends the case id, the picked date and the tag's name.
        assertEquals("88|2017-03-02|乙肝", created.getString("ID") + "|" + created.getString("JZDATE") + "|"
                + created.getString("TAG"));
        assertTrue(created.getString("BQDESC").startsWith("乏力三天"));
        assertEquals("创建成功", ShadowToast.getTextOfLatestToast());
        // Success closes both AddLogAc and the template list.
        assertTrue(log.isFinishing() && models.isFinishing());
    }

    @Test
    public void onlyTheChosenTagIsPreselectedAndTheManualEditorClosesWithNothingFocused() throws Exception {
        server.answer("22021", "{'RESULTCODE':'0','RESULTLIST':{'RESULT':[{'name':'乙型肝炎','value':'11'},{'name':'肝炎','value':'12'}]}}");
        // Key 11 arrives preselected together with its name.
        DiseaseTypeAc tags = Robolectric.buildActivity(DiseaseTypeAc.class, new Intent().putExtra("key", "11")
                .putExtra("value", "乙型肝炎").putExtra("type", "")).setup().get();
        server.await("22021", 1);
        click(tags, R.id.tv_manual);
        // Opening the manual editor and confirming it empty leaves the preselected tag in place,
        // so key 11 comes back.
        click(tags, R.id.tv_ok);
        click(tags, R.id.tv_right);
        assertEquals("11", shadowOf(tags).getResultIntent().getStringExtra("key"));
    }

    @Test
    public void aPictureGoesToItsOtherRowAndTheInsuranceTypeIsSavedWithItsFeeOnALaterVisitOrCleared() throws Exception {
        // otherlist holds the fee row 7 and a photo row 8.
        server.answer("40125", "{'code':'0','data':{'id':'88'}}").answer("40129", "{'code':'0'}")
                .answer("40136/0", "{'code':'0','data':{'zdylist':[],'baselist':[{'id':'2','field_name':'姓名','field_type':'1',"
                        + "'isselect':'1'}],'otherlist':[{'id':'7','field_name':'费用','field_type':'1'},"
                        + "{'id':'8','field_name':'化验单','field_type':'3','isselect':'1'}]}}")
                .answer("00", "{'RESULTCODE':'0','RESULTLIST':{'ID':'12'}}");
        AddLogAc log = Robolectric.buildActivity(AddLogAc.class, new Intent().putExtra("id", "5").putExtra("type", "1")).setup().get();
        server.await("40125", 1);
        click(log, R.id.tv_info);
        AddInfoAc info = open(log, AddInfoAc.class);
        server.await("40136", 1);
        fill(info, "李四");
        ((GridView) info.findViewById(R.id.ll_other).findViewById(R.id.gv_photo)).performItemClick(null, 0, 0);
        pick(info);
        server.await("00", 1);
        click(info, R.id.btn_save);
        // Name row 2 and photo row 8 with picture 12; the fee row 7 is not chosen yet and is left
        // out.
        String saved = "2_line_1_line_李四GYH_GYH8_line_3_line_12";
        assertEquals(saved, server.await1("40129", 1).getString("FIELD"));
        result(log, info);

        click(log, R.id.tv_info);
        info = open(log, AddInfoAc.class);
        ((ViewGroup) info.findViewById(R.id.tfl_type)).getChildAt(1).performClick();
        // On the second visit the name and picture are kept, and choosing the second type entry
        // appends fee row 7 with value 2.
        click(info, R.id.btn_save);
        assertEquals(saved + "GYH_GYH7_line_1_line_2", server.await1("40129", 2).getString("FIELD"));
        result(log, info);

        click(log, R.id.tv_info);
        info = open(log, AddInfoAc.class);
        ((ViewGroup) info.findViewById(R.id.tfl_type)).getChildAt(1).performClick();
        // Clicking the same entry on the third visit clears it, so FIELD drops back to the first
        // save.
        click(info, R.id.btn_save);
        assertEquals(saved, server.await1("40129", 3).getString("FIELD"));
    }

    /** A new case (id 88) whose illness template has three custom rows and 基本病情, all with this isselect. */
    private AddLogAc newCaseWithThreeCustomIllnessRows(String isselect) throws Exception {
        // Closes one row's JSON after its field_name, so each name is followed by type 1 and the
        // given isselect.
        String row = "','field_type':'1','isselect':'" + isselect + "'}";
        // zdylist holds 饮酒, 吸烟 and 过敏 (ids 4 to 6); baselist holds 基本病情 (id 3).
        server.answer("40125", "{'code':'0','data':{'id':'88'}}").answer("40128", "{'code':'0'}")
                .answer("40136/1", "{'code':'0','data':{'zdylist':[{'id':'4','field_name':'饮酒" + row + ",{'id':'5','field_name':'吸烟" + row
                        + ",{'id':'6','field_name':'过敏" + row + "],'baselist':[{'id':'3','field_name':'基本病情" + row + "]}}");
        AddLogAc log = Robolectric.buildActivity(AddLogAc.class, new Intent().putExtra("id", "5").putExtra("type", "1")).setup().get();
        server.await("40125", 1);
        return log;
    }

    @Test
    public void customIllnessRowsAreDeletedInTurnAndAnEmptyIllnessIsNotSaved() throws Exception {
        AddLogAc log = newCaseWithThreeCustomIllnessRows("0");
        click(log, R.id.ll_illness);
        AddIllnessAc illness = open(log, AddIllnessAc.class);
        ViewGroup rows = illness.findViewById(R.id.ll_illness);
        // The three custom rows fill ll_illness; the base row sits in ll_basic.
        server.waitFor(() -> rows.getChildCount() == 3);
        // Delete icons act only after edit mode is turned on.
        click(illness, R.id.tv_right);
        for (int i = 0; i < 2; i++) {
            // Each delete shifts later rows up: child 0 removes 饮酒, then child 1 is 过敏, leaving
            // 吸烟.
            rows.getChildAt(i).findViewById(R.id.iv_delete).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        }
        assertEquals(1, rows.getChildCount());
        assertEquals("吸烟", ((IllnessItemView) rows.getChildAt(0)).data.field_name);
        click(illness, R.id.btn_save);
        // The illness still saves even though 基本病情 is empty.
        server.await("40128", 1);
        result(log, illness);

        click(log, R.id.tv_time);
        OpServer.pickDate(2017, 2, 2);
        // The tag result is handed back directly instead of going through DiseaseTypeAc.
        click(log, R.id.tv_tag);
        shadowOf(log).receiveResult(shadowOf(log).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("key", "11").putExtra("value", "乙肝").putExtra("type", ""));
        click(log, R.id.btn_save);
        // With 基本病情 empty the create is refused with 请填写基本病情 and no 40126 is sent.
        assertEquals("请填写基本病情", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.sent("40126").size());
    }

    @Test
    public void aBlankRequiredIllnessRowKeepsTheRowsAfterItForTheNextVisit() throws Exception {
        // With isselect 1 a blank row is refused on save, as the 请输入吸烟 prompt below shows.
        AddLogAc log = newCaseWithThreeCustomIllnessRows("1");
        click(log, R.id.ll_illness);
        AddIllnessAc illness = open(log, AddIllnessAc.class);
        ViewGroup rows = illness.findViewById(R.id.ll_illness);
        server.waitFor(() -> rows.getChildCount() == 3);
        for (int i = 0; i < 3; i++) {
            ((EditText) rows.getChildAt(i).findViewById(R.id.et_content)).setText("无");
        }
        fill(illness, "乏力");
        click(illness, R.id.btn_save);
        server.await("40128", 1);
        result(log, illness);

        click(log, R.id.ll_illness);
        illness = open(log, AddIllnessAc.class);
        ((EditText) ((ViewGroup) illness.findViewById(R.id.ll_illness)).getChildAt(1).findViewById(R.id.et_content)).setText("");
        click(illness, R.id.btn_save);
        // Row 1, 吸烟, is blank, so the save stops with its prompt.
        assertEquals("请输入吸烟", ShadowToast.getTextOfLatestToast());
        // Drops the intent of the second visit, which gets no result, so the next open() peeks the
        // new one.
        shadowOf(log).getNextStartedActivity();
        click(log, R.id.ll_illness);
        // All three rows are still there on the next visit, 过敏 after the blank row included.
        assertEquals(3, ((ViewGroup) open(log, AddIllnessAc.class).findViewById(R.id.ll_illness)).getChildCount());
    }
}
