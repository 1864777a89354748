/*
 * Drives DossierDetailAc for case 9 against OpServer. setUp queues every answer the screen may
 * need, builds it and waits for the loads it makes on start: the info request (40133, carrying
 * CASEID) and the course records (40132). Edits are saved as FIELD strings, one row per field
 * written id_line_fieldtype_line_value and rows joined by GYH_GYH; basic info goes out as 40129
 * and illness as 40128. Course records are added and edited in AddrecordAc, built from the intent
 * the detail screen started, and deleted from the detail list with 22011.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Dossier;

import static net.taldatec.wet.liverdoctor_d.Activity.Dossier.OpServer.click;
import static net.taldatec.wet.liverdoctor_d.Activity.Dossier.OpServer.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A case's basic info and illness edited and saved; its course records added, edited, deleted. */
@RunWith(RobolectricTestRunner.class)
public class DossierDetailAcTest {
    private OpServer server;
    private DossierDetailAc ac;

    @Before
    public void setUp() throws Exception {
        // The answer under 40133/0 fills the basic info and the one under 40133/1 the illness tab,
        // whose request carries TYPE 1.
        server = new OpServer()
                .answer("40133/0", "{'code':'0','data':{'zdylist':[],'baselist':[{'id':'2','field_name':'姓名','field_type':'1',"
                        + "'isselect':'1','vaule':'王五'}],'otherlist':[{'id':'7','field_name':'费用','field_type':'1','vaule':'2'}]}}")
                .answer("40133/1", "{'code':'0','data':{'zdylist':[],'baselist':[{'id':'3','field_name':'复查日期',"
                        + "'field_type':'2','isselect':'1','vaule':'2017-03-01'}]}}")
                .answer("40132", "{'code':'0','data':{'list':[{'id':'71','key':'2','rtype':'好转','rdesc':'肝功能好转','imglist':[{'ID':'9'}]}]}}")
                .answer("40129", "{'code':'0'}").answer("40128", "{'code':'0'}").answer("22011", "{'RESULTCODE':'0'}")
                .answer("22021", "{'RESULTCODE':'0','RESULTLIST':{'RESULT':[{'name':'好转','value':'2'}]}}")
                .answer("40131", "{'code':'0'}").answer("40138", "{'code':'0'}");
        ac = Robolectric.buildActivity(DossierDetailAc.class, new Intent().putExtra("id", "9")).setup().get();
        // Each test starts after both loads, so the views already hold the canned rows.
        assertEquals("9", server.await1("40133", 1).getString("CASEID"));
        server.await("40132", 1);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    @Test
    public void basicInfoAndIllnessAreEditedAndSavedWhenEditingEnds() throws Exception {
        // The fee row 7 from otherlist is not part of this text but is saved with its loaded value
        // 2, as the FIELD below shows.
        assertEquals("姓名|王五", OpServer.text(ac, R.id.ll_info));
        click(ac, R.id.rb_illness);
        // The illness request is the third 40133 one and carries TYPE 1.
        assertEquals("1", server.await1("40133", 3).getString("TYPE"));
        View illness = ac.findViewById(R.id.ll_illness);
        assertEquals("复查日期|2017-03-01", texts(illness));

        // tv_right toggles edit mode: one click starts editing, the next ends it and saves.
        click(ac, R.id.tv_right);
        EditText name = ac.findViewById(R.id.ll_info).findViewById(R.id.et_content);
        name.setText("李");
        click(ac, R.id.tv_right);
        // A one-character name fails the 2-to-8 check, so no basic info is sent, while the illness
        // part still saves once.
        assertTrue(ShadowToast.showedToast("请正确输入 2~8 字符姓名"));
        server.await("40128", 1);
        assertEquals(0, server.sent("40129").size());

        click(ac, R.id.tv_right);
        illness.findViewById(R.id.tv_content).performClick();
        // The month passed is zero-based: picking (2017, 3, 1) writes 2017-04-01 into the date
        // row.
        OpServer.pickDate(2017, 3, 1);
        name.setText("李四");
        click(ac, R.id.tv_right);
        // Row 2 carries the new name and row 7 its loaded value 2; the illness string holds the
        // date row of type 2 and ends with a separator.
        assertEquals("2_line_1_line_李四GYH_GYH7_line_1_line_2", server.await1("40129", 1).getString("FIELD"));
        assertEquals("3_line_2_line_2017-04-01GYH_GYH", server.await1("40128", 2).getString("FIELD"));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPicturePickedInARowAfterACustomRowGoesToThatRowAndIsSaved() throws Exception {
        // Custom row 4 from zdylist comes first and photo row 5 (type 3) second; the 00 upload
        // answer gives the picture ID 12.
        server.answer("40133/1", "{'code':'0','data':{'zdylist':[{'id':'4','field_name':'手机号','field_type':'1',"
                + "'isselect':'0'}],'baselist':[{'id':'5','field_name':'化验单照片','field_type':'3','isselect':'1'}]}}")
                .answer("00", "{'RESULTCODE':'0','RESULTLIST':{'ID':'12'}}");
        click(ac, R.id.rb_illness);
        ViewGroup illness = ac.findViewById(R.id.ll_illness);
        // The rows are built only once the answer is handled, so the test waits for both.
        server.waitFor(() -> illness.getChildCount() == 2);
        click(ac, R.id.tv_right);
        IllnessItemView photos = (IllnessItemView) illness.getChildAt(1);
        // Clicking the first cell of the second row's grid opens the picture chooser for that row,
        // not for the custom row before it.
        photos.gv_photo.performItemClick(null, 0, 0);
        LogModelAcTest.pick(ac);
        // The upload adds one entry to this row's imglist.
        server.waitFor(() -> photos.data.imglist.size() == 1);
        click(ac, R.id.tv_right);
        // The empty custom row goes with an empty value and the photo row with the uploaded ID 12.
        assertEquals("4_line_1_line_GYH_GYH5_line_3_line_12GYH_GYH", server.await1("40128", 1).getString("FIELD"));
    }

    @Test
    public void aPictureRemovedFromASavedRowIsNotSentAgain() throws Exception {
        // Row 5 is loaded holding picture 9.
        server.answer("40133/1", "{'code':'0','data':{'zdylist':[],'baselist':[{'id':'5','field_name':'化验单照片',"
                + "'field_type':'3','isselect':'0','vaule':'9','imglist':[{'ID':'9'}]}]}}");
        click(ac, R.id.rb_illness);
        ViewGroup illness = ac.findViewById(R.id.ll_illness);
        server.waitFor(() -> illness.getChildCount() == 1);
        click(ac, R.id.tv_right);
        IllnessItemView photos = (IllnessItemView) illness.getChildAt(0);
        // Deletes picture 9 through the first grid cell while editing.
        photos.gv_photo.getAdapter().getView(0, null, photos.gv_photo).findViewById(R.id.iv_delete).performClick();
        click(ac, R.id.tv_right);
        // The row goes out with an empty value, so picture 9 isn't saved again.
        assertEquals("5_line_3_line_GYH_GYH", server.await1("40128", 1).getString("FIELD"));
    }

    @Test
    public void aCourseRecordIsAddedWithItsStatusDateAndText() throws Exception {
        // The record tab shows ll_record; its btn_add opens AddrecordAc.
        click(ac, R.id.rb_record);
        assertEquals(View.VISIBLE, ac.findViewById(R.id.ll_record).getVisibility());
        click(ac, R.id.btn_add);
        AddrecordAc add = Robolectric.buildActivity(AddrecordAc.class, shadowOf(ac).getNextStartedActivity()).setup().get();
        server.await("22021", 1);
        // Adding checks status, then time, then text, refusing each missing one with its own
        // toast.
        click(add, R.id.btn_add);
        assertEquals("请选择记录状态", ShadowToast.getTextOfLatestToast());
        click(add, R.id.tv_status);
        OpServer.chooseFirst();
        click(add, R.id.btn_add);
        assertEquals("请选择记录时间", ShadowToast.getTextOfLatestToast());
        click(add, R.id.tv_time);
        // Zero-based month again: (2017, 2, 5) becomes 2017-03-05.
        OpServer.pickDate(2017, 2, 5);
        click(add, R.id.btn_add);
        assertEquals("请输入病程记录", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.et_content)).setText(" 肝功能好转 ");
        // The text typed with spaces around it goes out trimmed.
        click(add, R.id.btn_add);
        // RTYPE is the chosen option's value 2 and CASEID the detail screen's id 9.
        JSONObject sent = server.await1("40131", 1);
        assertEquals("2|2017-03-05|肝功能好转|9", sent.getString("RTYPE") + "|" + sent.getString("RDATE") + "|"
                + sent.getString("RDESC") + "|" + sent.getString("CASEID"));
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // Success toasts and closes AddrecordAc.
        assertTrue(add.isFinishing());
    }

    @Test
    public void aRefusedCourseRecordAddOrEditSaysSoAndTheAddDialogCloses() throws Exception {
        // Both the add (40131) and edit (40138) answers are refusals with code 1.
        server.answer("40131", "{'code':'1','msg':'添加失败'}").answer("40138", "{'code':'1','msg':'修改失败'}");
        click(ac, R.id.rb_record);
        click(ac, R.id.btn_add);
        AddrecordAc add = Robolectric.buildActivity(AddrecordAc.class, shadowOf(ac).getNextStartedActivity()).setup().get();
        server.await("22021", 1);
        click(add, R.id.tv_status);
        OpServer.chooseFirst();
        click(add, R.id.tv_time);
        OpServer.pickDate(2017, 2, 5);
        ((EditText) add.findViewById(R.id.et_content)).setText("肝功能好转");
        click(add, R.id.btn_add);
        server.await("40131", 1);
        assertEquals("添加失败", ShadowToast.getTextOfLatestToast());
        // On refusal the latest dialog is closed and the add screen stays open.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(add.isFinishing());

        ListView records = ac.findViewById(R.id.lv_recorrd);
        records.getAdapter().getView(0, null, records).performClick();
        AddrecordAc edit = Robolectric.buildActivity(AddrecordAc.class, shadowOf(ac).getNextStartedActivity()).setup().get();
        // The first tv_right click starts editing, the second saves.
        click(edit, R.id.tv_right);
        click(edit, R.id.tv_right);
        server.await("40138", 1);
        assertEquals("修改失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCourseRecordOpensReadOnlyIsSavedAfterEditingAndIsDeletedInEditMode() throws Exception {
        click(ac, R.id.rb_record);
        ListView records = ac.findViewById(R.id.lv_recorrd);
        assertTrue(OpServer.rowText(records, 0).contains("肝功能好转"));
        // Clicking a row opens that record in AddrecordAc.
        records.getAdapter().getView(0, null, records).performClick();
        AddrecordAc edit = Robolectric.buildActivity(AddrecordAc.class, shadowOf(ac).getNextStartedActivity()).setup().get();
        EditText text = edit.findViewById(R.id.et_content);
        assertEquals("编辑", OpServer.text(edit, R.id.tv_right));
        assertEquals(View.GONE, edit.findViewById(R.id.btn_add).getVisibility());
        // A record opens read-only: the button reads 编辑, adding is hidden and the text is
        // disabled.
        assertFalse(text.isEnabled());
        click(edit, R.id.tv_right);
        text.setText("明显好转");
        click(edit, R.id.tv_right);
        // The edit sends the record's ID 71, the new text, its key 2 as RTYPE and its image IDs as
        // RIMG, here 9.
        JSONObject sent = server.await1("40138", 1);
        assertEquals("71|明显好转|2|9", sent.getString("ID") + "|" + sent.getString("RDESC") + "|"
                + sent.getString("RTYPE") + "|" + sent.getString("RIMG"));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

        // Delete icons act in the detail screen's edit mode, opened by its tv_right; confirming
        // the dialog sends 22011 with ID 71.
        click(ac, R.id.tv_right);
        records.getAdapter().getView(0, null, records).findViewById(R.id.iv_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("71", server.await1("22011", 1).getString("ID"));
        // The test waits until the list has no rows left.
        server.waitFor(() -> records.getAdapter().getCount() == 0);
    }
}
