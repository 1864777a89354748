/*
 * Opens the report screen against an OpServer on port 443 for api.example and checks the type
 * grid, the picture upload and the send, as well as the checks made before a send and a refused
 * send. setUp waits until the type grid holds the two types from 20034, then takes that request,
 * whose TYPE is tousutype. Each test then taps grid cells and the title bar and reads the
 * resulting requests in order with takeJson.
 */
package net.taldatec.wet.liverdoctor_d.Activity.MsgChat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.GridView;

import java.io.File;
import java.io.FileOutputStream;

import net.taldatec.wet.liverdoctor_d.Activity.ScreenTasks;
import net.taldatec.wet.liverdoctor_d.DPApplication;
import net.taldatec.wet.liverdoctor_d.OpServer;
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

/** Report a problem: the types (op 20034), a picture uploaded (op 00), the report sent (op 20018). */
@RunWith(RobolectricTestRunner.class)
public class ReportActivityTest {

    private OpServer server;
    private ReportActivity ac;
    private GridView types;

    @Before
    public void setUp() throws Exception {
        ScreenTasks.setRunningTask();
        DPApplication.getInstance().preferences.setUserId("d1");
        DPApplication.getInstance().preferences.setToken("tk");
        server = new OpServer(443, "api.example")
                .answer("20034", "{\"RESULTCODE\":\"0\",\"RESULTLIST\":{\"RESULT\":["
                        + "{\"key\":\"t1\",\"value\":\"服务态度\"},{\"key\":\"t2\",\"value\":\"其他\"}]}}")
                .answer("00", "{\"RESULTCODE\":\"0\",\"RESULTLIST\":{\"ID\":\"p9\"}}")
                .answer("20018", "{\"RESULTCODE\":\"0\",\"DESCRIPTION\":\"提交成功\"}");
        ac = Robolectric.buildActivity(ReportActivity.class).setup().get();
        types = (GridView) ac.findViewById(R.id.mgv_report_classic);
        OpServer.until(() -> types.getAdapter() != null && types.getAdapter().getCount() == 2);
        assertEquals("tousutype", server.takeJson().getString("TYPE"));
    }

    @After
    public void tearDown() throws Exception {
        server.server.shutdown();
    }

    @Test
    public void aReportWithTypeTextAndPictureIsSent() throws Exception {
        // Cell 1 is the type with key t2, which the send must carry as TSTYPE.
        types.getAdapter().getView(1, null, types).performClick();
        ((EditText) ac.findViewById(R.id.et_report_content)).setText("回复太慢");

        // Cell 0 of the picture grid opens a dialog whose photo item starts an activity for
        // result; the test answers it with a file URI to a 20x20 PNG it writes into the cache dir.
        GridView pics = (GridView) ac.findViewById(R.id.mgv_report_add_img);
        pics.getAdapter().getView(0, null, pics).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.item_popupwindows_Photo).performClick();
        Intent pick = shadowOf(ac).getNextStartedActivityForResult().intent;
        File picture = new File(ac.getCacheDir(), "report.png");
        FileOutputStream out = new FileOutputStream(picture);
        Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // The result triggers an upload as op 00 with a non-empty IMAGE field; the ID p9 from its
        // answer is later sent as IMGPATH, once listPic holds one picture.
        shadowOf(ac).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        JSONObject upload = server.takeJson();
        assertEquals("00", upload.getString("OPERATE_TYPE"));
        assertTrue(upload.getString("IMAGE").length() > 0);
        OpServer.until(() -> ac.listPic.size() == 1);

        // The title bar sends the report; a success answer finishes the screen and toasts its
        // DESCRIPTION.
        ac.findViewById(R.id.flayout_view_title).performClick();
        JSONObject sent = server.takeJson();
        assertEquals("20018", sent.getString("OPERATE_TYPE"));
        assertEquals("t2", sent.getString("TSTYPE"));
        assertEquals("回复太慢", sent.getString("WTCONTENT"));
        assertEquals("p9", sent.getString("IMGPATH"));
        OpServer.until(() -> ac.isFinishing());
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aReportNeedsATypeAndText() throws Exception {
        // With no type, the title bar only toasts; with a type but no text it toasts again, and a
        // count of 1 shows that neither tap sent anything beyond the 20034 load.
        ac.findViewById(R.id.flayout_view_title).performClick();
        assertEquals("请选择投诉类型", ShadowToast.getTextOfLatestToast());

        types.getAdapter().getView(0, null, types).performClick();
        ac.findViewById(R.id.flayout_view_title).performClick();
        assertEquals("请输入问题描述", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.count());
    }

    /** A report the server refuses keeps the screen and its text, to send again. */
    @Test
    public void aRefusedReportStaysToBeSentAgain() throws Exception {
        // 20018 is answered with -1 before the send; its DESCRIPTION is toasted, the screen stays
        // open and the typed text is kept.
        server.answer("20018", "{\"RESULTCODE\":\"-1\",\"DESCRIPTION\":\"提交失败\"}");
        types.getAdapter().getView(0, null, types).performClick();
        ((EditText) ac.findViewById(R.id.et_report_content)).setText("回复太慢");
        ac.findViewById(R.id.flayout_view_title).performClick();
        assertEquals("20018", server.takeJson().getString("OPERATE_TYPE"));
        OpServer.until(() -> "提交失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ac.isFinishing());
        assertEquals("回复太慢", ((EditText) ac.findViewById(R.id.et_report_content)).getText().toString());
    }
}
