/*
 * Exercises the new-diagnosis-record screen in two ways. First, field checks must fail before any
 * request is made; second, a save first uploads a picture as operation 00 and then sends the
 * record as 40068. setUp points CommonUrl at a fresh OpServer before building the activity with
 * patient uid 9097, and tearDown shuts that server down. save fills the three text fields, presses
 * btn2 and returns the latest toast, so each assertion reads the message that press produced.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Tools;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.GridView;

import net.taldatec.wet.liverdoctor_d.Activity.ScreenTasks;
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
import org.robolectric.shadows.ShadowToast;

/** A new diagnosis record (GYH 40068), its pictures uploaded first (NET 00). */
@RunWith(RobolectricTestRunner.class)
public class DiagnoselogAddEditActiviyTest {

    /**
     * Exactly ten characters, the shortest text the length checks accept.
     */
    private static final String TEN = "肝功能异常需复查一次";

    private OpServer server;
    private DiagnoselogAddEditActiviy ac;

    @Before
    public void setUp() throws Exception {
        ScreenTasks.setRunningTask();
        server = new OpServer(0, null);
        CommonUrl.setBaseUrl(server.server.url("/").toString());
        ac = Robolectric.buildActivity(DiagnoselogAddEditActiviy.class, new Intent().putExtra("uid", "9097")).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        server.server.shutdown();
    }

    private String save(String result, String list, String info) {
        ((EditText) ac.findViewById(R.id.edit_check_result)).setText(result);
        ((EditText) ac.findViewById(R.id.edit_check_list)).setText(list);
        ((EditText) ac.findViewById(R.id.edit_check_info)).setText(info);
        ac.findViewById(R.id.btn2).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void eachFieldIsCheckedInTurnBeforeAnythingIsSent() {
        assertEquals("请填写患者的诊断结果", save("", "", ""));
        assertEquals("诊断结果最少十个字", save("脂肪肝", "", ""));
        // The course-record field may be left blank, but once filled it also needs ten characters:
        // the two-character entry fails here even though the other fields pass.
        assertEquals("病程记录最少十个字", save(TEN, "三天", TEN));
        // A lone space in the basic-condition field counts as empty, so it gives the fill-in
        // message rather than the length message.
        assertEquals("请填写基本病情", save(TEN, "", " "));
        assertEquals("基本病情最少十个字", save(TEN, TEN, "乏力"));
        // None of the failed checks reached the network; the server saw zero requests.
        assertEquals(0, server.count());
    }

    @Test
    public void savesTheRecordWithItsPictureOrShowsTheRefusal() throws Exception {
        server.answer("00", "{\"RESULTCODE\":\"0\",\"RESULTLIST\":{\"ID\":\"12\",\"PATH\":\"http://img/12.jpg\"}}")
                .answer("40068", "{\"code\":\"2\",\"msg\":\"患者不存在\"}");
        // Handing a 4x4 bitmap to saveBitmapFile starts the 00 upload directly, with no picture
        // picker involved.
        ac.saveBitmapFile(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        // The grid grows to two cells once the upload's answer, with ID 12, has been taken in.
        OpServer.until(() -> ((GridView) ac.findViewById(R.id.gv_add_img)).getAdapter().getCount() == 2);
        assertEquals("00", server.takeJson().getString("OPERATE_TYPE"));

        save(TEN, "", "右上腹隐痛两周伴乏力");
        OpServer.until(() -> "患者不存在".equals(ShadowToast.getTextOfLatestToast()));
        server.answer("40068", "{\"code\":\"0\"}");
        save(TEN, "", "右上腹隐痛两周伴乏力");
        OpServer.until(ac::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(ac).getResultCode());
        // Skips the refused 40068 request, so the next one read is the accepted save. Its IMGLIST
        // holds the uploaded picture's ID 12, and BCRECORD is empty because the course field was
        // left blank.
        server.take();
        JSONObject sent = server.takeJson();
        assertEquals("9097", sent.getString("PID"));
        assertEquals(TEN, sent.getString("ZD"));
        assertEquals("右上腹隐痛两周伴乏力", sent.getString("BQDESC"));
        assertEquals("", sent.getString("BCRECORD"));
        assertEquals("12", sent.getString("IMGLIST"));
    }
}
