/*
 * Covers the complaint screen and its thread screens against a MeServer that keeps each sent
 * request under its operation and returns queued answers. The first test picks a picture through a
 * result Intent and lets it upload as operation 00. It then sends the complaint as 40149 with the
 * upload's ID and opens the past-complaints list. The second test loads that list (40147), opens a
 * thread (40148), posts a reply (40151) with a fresh 40148 answer queued for the reload, and
 * closes the thread (40150) through a confirmation dialog. setUp makes a new server for each test
 * and tearDown stops it.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Tools;

import static net.taldatec.wet.liverdoctor_d.Activity.Myself.MeServer.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import net.taldatec.wet.liverdoctor_d.Activity.Myself.MeServer;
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

/** A complaint with a picture, the list of past ones, a thread's reply and its closing. */
@RunWith(RobolectricTestRunner.class)
public class FreeBack2AcTest {

    private MeServer server;

    @Before
    public void setUp() throws Exception {
        server = new MeServer();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    @Test
    public void complaintGoesWithItsUploadedPicture() throws Exception {
        server.answer("00", "{'RESULTCODE':'0','RESULTLIST':{'ID':'81','PATH':'http://img.example/81.jpg'}}")
                .answer("40149", "{'code':'0','msg':'ok'}");
        FreeBack2Ac complaint = Robolectric.buildActivity(FreeBack2Ac.class).setup().get();
        final GridView pictures = complaint.findViewById(R.id.gv_tiwen_pic);
        // Tapping the grid's first cell opens the chooser dialog, whose Photo item starts a
        // gallery pick for a result.
        pictures.performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.item_popupwindows_Photo).performClick();
        Intent pick = shadowOf(complaint).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A three-byte file in the app's cache dir is what the pick returns; its content is never
        // checked.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "complaint.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{1, 2, 3});
        }
        // Delivering the result for the pick Intent's request is what triggers the upload.
        shadowOf(complaint).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The grid gains a cell once the upload's answer arrives.
        until(() -> pictures.getAdapter().getCount() == 2);
        // The upload names the file by its extension, so complaint.jpg is sent as jpg.
        assertEquals("jpg", server.sent("00").get(0).getString("NAME"));

        complaint.findViewById(R.id.tv_right).performClick();
        // With no text, the press gives a toast and sends nothing; the single 40149 request read
        // below is the one that carries the text.
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        ((EditText) complaint.findViewById(R.id.et_content)).setText("医生端闪退");
        complaint.findViewById(R.id.tv_right).performClick();
        until(complaint::isFinishing);
        JSONObject sent = server.sent("40149").get(0);
        // IMAGE carries the upload's ID 81, not its path.
        assertEquals("81 医生端闪退", sent.getString("IMAGE") + " " + sent.getString("CONTENT"));
        assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());

        complaint.findViewById(R.id.tv_old).performClick();
        // The past-complaints link opens FreeBackListAc.
        assertEquals(FreeBackListAc.class.getName(),
                shadowOf(complaint).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void threadShowsRepliesTakesOneAndCloses() throws Exception {
        server.answer("40147", "{'code':'0','data':{'list':[{'id':'61','content':'无法上传','create_time':'2017-05-01',"
                + "'status':'0'}]}}")
                .answer("40148", "{'code':'0','data':{'content':'无法上传','create_time':'2017-05-01','img':'a.jpg,b.jpg',"
                        + "'status':'0','wdlist':[{'pid':'1','content':'请更新版本'},{'pid':'7','content':'好的'}]}}")
                .answer("40151", "{'code':'0'}").answer("40150", "{'code':'0'}");
        FreeBackListAc records = Robolectric.buildActivity(FreeBackListAc.class).setup().get();
        final ListView rows = records.findViewById(R.id.lv_record);
        // The list has footer views, so subtracting them leaves the one complaint row from the
        // answer.
        until(() -> rows.getAdapter().getCount() - rows.getFooterViewsCount() == 1);
        // The first page is requested with BEGIN "1".
        assertEquals("1", server.sent("40147").get(0).getString("BEGIN"));
        rows.performItemClick(null, 0, 0);
        final FreeBackDetailAc detail = Robolectric.buildActivity(FreeBackDetailAc.class,
                shadowOf(records).getNextStartedActivity()).setup().get();
        final ListView thread = detail.findViewById(R.id.lv_fankui);
        // Both wdlist entries become thread rows.
        until(() -> thread.getAdapter().getCount() == 2);
        assertEquals("61", server.sent("40148").get(0).getString("FID"));
        // The img value 'a.jpg,b.jpg' gives two picture cells.
        assertEquals(2, ((GridView) detail.findViewById(R.id.gv_photo)).getAdapter().getCount());
        View theirs = thread.getAdapter().getView(0, null, thread);
        // The row from pid '1' hides its right-hand layout and puts its text on the left, while
        // the row from pid '7' shows the right-hand layout.
        assertEquals(View.GONE, theirs.findViewById(R.id.ll_right_detail).getVisibility());
        assertEquals("请更新版本", ((TextView) theirs.findViewById(R.id.tv_content_left)).getText().toString());
        assertEquals(View.VISIBLE, thread.getAdapter().getView(1, null, thread)
                .findViewById(R.id.ll_right_detail).getVisibility());

        // This answer is queued before submitting, so the reload after the reply gets status '1'.
        // That status hides the reply box, which the wait below uses as its sign.
        server.answer("40148", "{'code':'0','data':{'content':'无法上传','img':'','status':'1','wdlist':[]}}");
        ((EditText) detail.findViewById(R.id.et_content)).setText("已解决");
        detail.findViewById(R.id.btn_submit).performClick();
        until(() -> detail.findViewById(R.id.ll_fankui).getVisibility() == View.GONE);
        // The reply goes out as 40151 with FID 61, the typed text and an empty IMAGE, which is why
        // the expected string ends in a space.
        assertEquals("61 已解决 ", server.sent("40151").get(0).getString("FID") + " "
                + server.sent("40151").get(0).getString("CONTENT") + " " + server.sent("40151").get(0).getString("IMAGE"));

        // Confirming with the dialog's positive button sends 40150 with FID 61, then finishes the
        // screen with a toast.
        detail.findViewById(R.id.tv_right).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(detail::isFinishing);
        assertEquals("61", server.sent("40150").get(0).getString("FID"));
        assertEquals("反馈已关闭", ShadowToast.getTextOfLatestToast());
    }
}
