/*
 * Drives the certification-paper upload screens end to end. pick taps a slot, chooses the library
 * in the dialog, and feeds a picture back as the library's result. It then waits for the upload's
 * toast and checks the JSON the server received. The first test queues three answers: one refusal,
 * then two paths. The next button must hold until both papers have a path. The second test starts
 * with both addresses already kept and needs no upload.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Myself;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;

import net.taldatec.wet.liverdoctor_d.R;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class IDCardUplodActivityTest {

    private static final String FORM = "net.taldatec.wet.liverdoctor_d.Activity.Myself.ApproveInfoActivity";
    @Rule
    public final ProfileServer server = new ProfileServer();
    /**
     * Mode 0 is MODE_PRIVATE. The screens keep the paper addresses here under str_idcard and
     * str_job.
     */
    private final SharedPreferences papers = RuntimeEnvironment.getApplication().getSharedPreferences("1001", 0);

    /** Picks a picture from the library for the slot and waits for the upload's answer. */
    private void pick(IDCardUplodActivity screen, int slot, final String toast) throws Exception {
        screen.findViewById(slot).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.item_popupwindows_Photo).performClick();
        Intent library = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The picker's launch is also recorded as a plain started activity. Draining it here means
        // the later getNextStartedActivity checks see only the screen's own navigation.
        shadowOf(screen).getNextStartedActivity();
        File file = new File(screen.getCacheDir(), "paper.jpg");
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[]{1, 2, 3});
        out.close();
        // pick runs more than once with the same success text, so without this reset the await
        // could pass on the previous toast.
        ShadowToast.reset();
        shadowOf(screen).receiveResult(library, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        ProfileServer.await(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
        JSONObject sent = new JSONObject(server.server.takeRequest().getBody().readUtf8());
        assertEquals("00", sent.getString("OPERATE_TYPE"));
        // The file holds bytes 1, 2, 3, whose Base64 is AQID. trim allows whitespace around the
        // encoding.
        assertEquals("AQID", sent.getString("IMAGE").trim());
    }

    /**
     * Certifying anew: both papers go up (a failed upload counts for nothing), their addresses are
     * kept where the form reads them, and the form opens.
     */
    @Test
    public void papersGoUpAndTheFormOpens() throws Exception {
        papers.edit().putString("str_idcard", "http://img.example/old.jpg").commit();
        // IDCardUpStuActivity is passed where pick takes IDCardUplodActivity, so it is that
        // screen's subtype. The str_idcard kept above must not let it skip the upload.
        IDCardUpStuActivity screen = Robolectric.setupActivity(IDCardUpStuActivity.class);
        server.answer("{\"RESULTCODE\":\"1\"}")
                .answer("{\"RESULTCODE\":\"0\",\"RESULTLIST\":{\"PATH\":\"http://img.example/id.jpg\"}}")
                .answer("{\"RESULTCODE\":\"0\",\"RESULTLIST\":{\"PATH\":\"http://img.example/paper.jpg\"}}");

        pick(screen, R.id.iv_idcard, "上传图片失败");
        screen.findViewById(R.id.btn_next).performClick();
        // The refused first upload left no identity-card path, so next still asks for it.
        assertEquals("请上传身份证照片", ShadowToast.getTextOfLatestToast());

        pick(screen, R.id.iv_idcard, "上传图片成功");
        screen.findViewById(R.id.btn_next).performClick();
        assertEquals("请上传执业证照片", ShadowToast.getTextOfLatestToast());
        // With only the identity card up, next asks for the practice paper and starts nothing.
        assertNull(shadowOf(screen).getNextStartedActivity());

        pick(screen, R.id.iv_paper, "上传图片成功");
        screen.findViewById(R.id.btn_next).performClick();

        assertEquals("http://img.example/id.jpg", papers.getString("str_idcard", ""));
        assertEquals("http://img.example/paper.jpg", papers.getString("str_job", ""));
        assertEquals(FORM, shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    /** Adding or changing papers starts from those kept before. */
    @Test
    public void keptPapersLeadStraightOn() {
        papers.edit().putString("str_idcard", "/kept/id.jpg").putString("str_job", "/kept/paper.jpg").commit();
        IDCardUplodActivity screen = Robolectric.setupActivity(IDCardUplodActivity.class);

        screen.findViewById(R.id.btn_next).performClick();

        assertEquals(FORM, shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
