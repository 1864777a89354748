/*
 * Tests the one-to-one chat screen against an OpServer with fixed answers for the records, peer,
 * send and upload operations. setUp signs in, points CommonUrl at the server and opens the screen
 * for chat c1. It waits until the one canned record and the peer's name are on screen, then takes
 * the two opening requests, so each test reads only the requests its own actions cause. The tests
 * cover an empty and a refused text send, fetching an announced message, and sending a photo and a
 * voice note, each upload being followed by a 40074 send.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import net.taldatec.wet.liverdoctor_d.DPApplication;
import net.taldatec.wet.liverdoctor_d.OpServer;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.tools.CommonUrl;

import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** One-to-one chat: records (40073), the peer (40154), text, photo (NET 00) and voice sent (40074). */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    private OpServer server;
    private ChatActivity ac;

    @Before
    public void setUp() throws Exception {
        DPApplication.getInstance().preferences.setUserId("d1");
        DPApplication.getInstance().preferences.setToken("tk");
        // Each operation has one fixed answer. The records answer holds a single message with
        // times 100, which the newMsg test builds on. The 00 and /voice answers give the ids that
        // later appear in the 40074 sends.
        server = new OpServer(0, null)
                .answer("40073", "{\"code\":\"0\",\"data\":{\"list\":[{\"sendid\":\"p1\",\"content\":\"医生您好\",\"times\":\"100\"}]}}")
                .answer("40154", "{\"code\":\"0\",\"data\":{\"friendname\":\"张三\",\"isdoctor\":\"0\",\"friendid\":\"p1\"}}")
                .answer("40074", "{\"code\":\"0\"}")
                .answer("00", "{\"RESULTCODE\":\"0\",\"RESULTLIST\":{\"ID\":\"img7\"}}")
                .answer("/voice", "{\"code\":\"0\",\"data\":{\"list\":{\"path\":\"/v/1.amr\"}}}");
        CommonUrl.setBaseUrl(server.server.url("/").toString());
        // The cid extra is the chat id that each send carries back as CID.
        ac = Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("cid", "c1")).setup().get();
        final ListView records = (ListView) ac.findViewById(R.id.lv_detail);
        // Both the record count and the peer name arrive asynchronously, so the test waits for
        // both before it takes the opening requests.
        OpServer.until(() -> records.getAdapter().getCount() == 1
                && "张三".equals(((TextView) ac.findViewById(R.id.tv_friend_name)).getText().toString()));
        server.take();
        server.take();
    }

    @After
    public void tearDown() throws Exception {
        server.server.shutdown();
    }

    @Test
    public void textIsSentAndAnEmptyOneRefused() throws Exception {
        ac.findViewById(R.id.btn_send).performClick();
        // With the input still empty, the click only shows a toast, and the next 40074 read
        // belongs to the text typed below.
        assertEquals("您的输入不能为空", ShadowToast.getTextOfLatestToast());

        ((EditText) ac.findViewById(R.id.et_enter_detail)).setText("请按时吃药");
        ac.findViewById(R.id.btn_send).performClick();
        JSONObject sent = server.nextJson("40074");
        assertEquals("c1", sent.getString("CID"));
        assertEquals("请按时吃药", sent.getString("CONTENT"));
        // A text-only message still carries IMAGES, as an empty string.
        assertEquals("", sent.getString("IMAGES"));
        // A successful send is followed by a records request, which is consumed here.
        server.next("40073");
    }

    /** A message announced over IM is fetched with ENDTIMES the newest record's times (100) plus 5. */
    @Test
    public void anAnnouncedMessageIsFetchedAfterTheNewestRecord() throws Exception {
        ac.newMsg();
        assertEquals("105", server.nextJson("40073").getString("ENDTIMES"));
    }

    /** A refused send shows the server's word and leaves 发送 working. */
    @Test
    public void aRefusedSendShowsWhyAndCanBeRetried() throws Exception {
        // This replaces the success answer from setUp, so this test's send gets code 2 with a
        // message.
        server.answer("40074", "{\"code\":\"2\",\"msg\":\"对方已不是您的好友\"}");
        ((EditText) ac.findViewById(R.id.et_enter_detail)).setText("请按时吃药");
        ac.findViewById(R.id.btn_send).performClick();
        OpServer.until(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("对方已不是您的好友", ShadowToast.getTextOfLatestToast());
        // After the refusal the send button is still clickable, so the user can try again.
        assertTrue(ac.findViewById(R.id.btn_send).isClickable());
    }

    @Test
    public void aPhotoAndAVoiceNoteGoUpAndAreSent() throws Exception {
        ac.findViewById(R.id.iv_choose_photo).performClick();
        Intent pick = shadowOf(ac).getNextStartedActivityForResult().intent;
        File picture = new File(ac.getCacheDir(), "chat.png");
        FileOutputStream out = new FileOutputStream(picture);
        Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        shadowOf(ac).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The picked PNG is uploaded first, with NAME jpg.
        assertEquals("jpg", server.takeJson().getString("NAME"));
        // The upload answer's ID, img7, becomes the IMAGES of the following send.
        assertEquals("img7", server.nextJson("40074").getString("IMAGES"));

        ((android.widget.CheckBox) ac.findViewById(R.id.cb_chart_type)).setChecked(true);
        View talk = ac.findViewById(R.id.tv_ask);
        talk.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN));
        talk.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE));
        // The touch is held for 3.5 s of looper time before the finger is lifted, and this is sent
        // as a VOICE_LEN of 3.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        // An empty file is created at the recorder's output path, so a file exists there when the
        // press ends and the upload runs.
        new FileOutputStream((String) ReflectionHelpers.getField(ac, "mFileName")).close();
        talk.dispatchTouchEvent(touch(MotionEvent.ACTION_UP));
        RecordedRequest voice = server.next("/voice");
        assertTrue(voice.getBody().readUtf8().contains("name=\"file\""));
        JSONObject sent = server.nextJson("40074");
        // The path from the /voice answer is what the send carries as VOICE.
        assertEquals("/v/1.amr", sent.getString("VOICE"));
        assertEquals("3", sent.getString("VOICE_LEN"));
    }

    /**
     * Down time and event time are both the current uptime; the point is (10, 10) with no meta
     * state.
     */
    private static MotionEvent touch(int action) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, 10, 10, 0);
    }
}
