/*
 * Runs ChartAc for chat c9 against two OpServer instances, which answer by operation code and let
 * a test take each request body in order with next or nextJson and poll with until. setUp sets
 * user d1 and its token and starts the servers: one on 443 for the chat's own requests, one on 80
 * for collecting a message. It then waits until the title and exactly one record have loaded;
 * tearDown shuts both servers down. The tests drive sending, phrases and favourites returned by
 * result, the long-press popup, members, settings and plan, hold-to-talk, and ChartAdapter row
 * reuse.
 */
package net.taldatec.wet.liverdoctor_d.Activity.MsgChat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.taldatec.wet.liverdoctor_d.Activity.AppServer;
import net.taldatec.wet.liverdoctor_d.Activity.GYH.WebDetailAc;
import net.taldatec.wet.liverdoctor_d.Activity.ScreenTasks;
import net.taldatec.wet.liverdoctor_d.DPApplication;
import net.taldatec.wet.liverdoctor_d.OpServer;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.adapter.ChartAdapter;
import net.taldatec.wet.liverdoctor_d.response.ChartResponse;
import net.taldatec.wet.liverdoctor_d.response.MyPrivateResponse;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * From the service-group chat: members (1104), records (1108), messages sent (1107),
 * a phrase and a favourite put in, a message collected (60020) or forwarded, the plan (60030),
 * and the settings and a co-serving doctor's profile opened.
 */
@RunWith(RobolectricTestRunner.class)
public class ChartAcTest {

    /**
     * Port 443 server answering members (1104), records (1108), sends (1107) and the plan (60030).
     */
    private OpServer server;
    /**
     * Port 80 server that receives only the collect request (60020).
     */
    private OpServer app;
    private ChartAc ac;
    private ListView records;

    @Before
    public void setUp() throws Exception {
        ScreenTasks.setRunningTask();
        DPApplication.getInstance().preferences.setUserId("d1");
        DPApplication.getInstance().preferences.setToken("tk");
        // the chat's own requests go over https; a message's favourite goes to another host
        app = new OpServer(80, null).answer("60020", "{\"RESULTCODE\":\"0\",\"DESCRIPTION\":\"收藏成功\"}");
        server = new OpServer(443, "api.example")
                .answer("1104", "{\"RESULTCODE\":\"0\",\"RESULTLIST\":{\"id\":\"chat9\",\"chat_name\":\"减脂服务群\",\"userid\":\"p1\",\"CYLIST\":["
                        + "{\"cyid\":\"d1\",\"realname\":\"我\",\"role\":3},{\"cyid\":\"n1\",\"realname\":\"周营养\",\"role\":1},"
                        + "{\"cyid\":\"p1\",\"realname\":\"病人甲\",\"role\":0}]}}")
                .answer("1108", "{\"RESULTCODE\":\"0\",\"RESULTLIST\":{\"HX_MAP\":{\"groupid\":\"g1\"},"
                        + "\"RESULT\":[{\"id\":\"m1\",\"sid\":\"p1\",\"msg\":\"早餐：燕麦\\n午餐：鸡胸肉\",\"times\":\"10\"}]}}")
                .answer("1107", "{\"RESULTCODE\":\"0\",\"RESULTLIST\":{\"RESULT\":[]}}")
                .answer("60030", "{\"RESULTCODE\":\"0\",\"RESULTLIST\":{\"list\":[{\"id\":\"pl1\",\"uid\":\"p1\"}]}}");
        // The "cid" extra c9 is what each send carries as CID.
        ac = Robolectric.buildActivity(ChartAc.class, new Intent().putExtra("cid", "c9")).setup().get();
        records = (ListView) ac.findViewById(R.id.xlv_chat);
        // Waits for chat_name from 1104 in the title and for exactly one data row, the m1 record
        // from 1108. Header and footer views are subtracted from the adapter's count.
        OpServer.until(() -> "减脂服务群".equals(((TextView) ac.findViewById(R.id.tv_view_title)).getText().toString())
                && records.getAdapter().getCount() - records.getHeaderViewsCount() - records.getFooterViewsCount() == 1);
    }

    @After
    public void tearDown() throws Exception {
        server.server.shutdown();
        app.server.shutdown();
    }

    /**
     * Clicks a view and returns the next started intent, or null when the click started nothing.
     */
    private Intent started(int id) {
        ac.findViewById(id).performClick();
        return shadowOf(ac).getNextStartedActivity();
    }

    /** Hold-to-talk's recorder and the other screens' run-time requests need them declared. */
    @Test
    public void theManifestDeclaresThePermissionsTheCodeAsksFor() throws Exception {
        // The requested permissions must include all seven named ones; extra permissions do not
        // fail the check.
        assertTrue(Arrays.asList(ac.getPackageManager().getPackageInfo(ac.getPackageName(), PackageManager.GET_PERMISSIONS)
                .requestedPermissions).containsAll(Arrays.asList(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.SYSTEM_ALERT_WINDOW)));
    }

    @Test
    public void textAPhraseAndAFavouriteAreSent() throws Exception {
        ((EditText) ac.findViewById(R.id.et_chat)).setText("记得量体重");
        ac.findViewById(R.id.btn_chat_send).performClick();
        // nextJson takes the next 1107 body, which carries the chat id and the typed text.
        JSONObject sent = server.nextJson("1107");
        assertEquals("c9", sent.getString("CID"));
        assertEquals("记得量体重", sent.getString("CONTENT"));

        ShadowActivity.IntentForResult words = null;
        ac.findViewById(R.id.tv_chat_words).performClick();
        // A phrase returned by WordsAc under "str" is only put into the input box; nothing is sent
        // for it.
        words = shadowOf(ac).getNextStartedActivityForResult();
        assertEquals(WordsAc.class.getName(), words.intent.getComponent().getClassName());
        shadowOf(ac).receiveResult(words.intent, Activity.RESULT_OK, new Intent().putExtra("str", "多喝水"));
        assertEquals("多喝水", ((EditText) ac.findViewById(R.id.et_chat)).getText().toString());

        ac.findViewById(R.id.tv_chat_private).performClick();
        ShadowActivity.IntentForResult favourites = shadowOf(ac).getNextStartedActivityForResult();
        MyPrivateResponse.MyPrivate favourite = new MyPrivateResponse.MyPrivate();
        favourite.msg = "饭后服药";
        favourite.priurl = "";
        // A favourite returned under "data" is sent at once, with its msg as CONTENT.
        shadowOf(ac).receiveResult(favourites.intent, Activity.RESULT_OK, new Intent().putExtra("data", favourite));
        assertEquals("饭后服药", server.nextJson("1107").getString("CONTENT"));
    }

    @Test
    public void aMessageIsCollectedOrForwardedAndThePlanSettingsAndDoctorOpen() throws Exception {
        // Builds the first row after the headers straight from the adapter; the record's newline
        // must survive into the text.
        View row = records.getAdapter().getView(records.getHeaderViewsCount(), null, records);
        assertEquals("早餐：燕麦\n午餐：鸡胸肉", ((TextView) row.findViewById(R.id.tv_left_content)).getText().toString());
        // A long press on the bubble opens a popup; its tv_private collects the message, sending
        // 60020 with ID m1 to the port 80 server.
        row.findViewById(R.id.layout_left_show).performLongClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_private).performClick();
        assertEquals("m1", app.nextJson("60020").getString("ID"));

        row.findViewById(R.id.layout_left_show).performLongClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_send).performClick();
        // Forwarding starts MyPeopleAc for result with request code 101 and the whole message as
        // "data".
        ShadowActivity.IntentForResult forward = shadowOf(ac).getNextStartedActivityForResult();
        assertEquals(MyPeopleAc.class.getName(), forward.intent.getComponent().getClassName());
        assertEquals(101, forward.requestCode);
        assertEquals("m1", ((ChartResponse.ChartMsg) forward.intent.getSerializableExtra("data")).id);
        // The forward's intent also stays among the started activities; dropped, so that the waits
        // below see only what is started later.
        shadowOf(ac).clearNextStartedActivities();

        LinearLayout members = (LinearLayout) ac.findViewById(R.id.ll_member);
        // Of the three 1104 members, two are shown; the first opens DocInfoAc for n1 as "uid".
        assertEquals(2, members.getChildCount());
        members.getChildAt(0).performClick();
        Intent doctor = shadowOf(ac).getNextStartedActivity();
        assertEquals(DocInfoAc.class.getName(), doctor.getComponent().getClassName());
        assertEquals("n1", doctor.getStringExtra("uid"));

        // The title bar opens GroupSetActivity with the chat's id from 1104, not the "cid" extra.
        Intent settings = started(R.id.flayout_view_title);
        assertEquals(GroupSetActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals("chat9", settings.getStringExtra("chatId"));

        ac.findViewById(R.id.iv_zxfa).performClick();
        // The plan request carries the patient's id p1 from the 1104 answer.
        assertEquals("p1", server.nextJson("60030").getString("UID"));
        // The plan screen starts only after the 60030 reply, not on the click, so the test polls
        // for it.
        OpServer.until(() -> shadowOf(ac).peekNextStartedActivity() != null);
        Intent plan = shadowOf(ac).getNextStartedActivity();
        assertEquals(WebDetailAc.class.getName(), plan.getComponent().getClassName());
        // The plan's id pl1 and uid p1 from the reply end up in the WebDetailAc url.
        assertTrue(plan.getStringExtra("url").contains("&id=pl1&uid=p1"));
    }

    /**
     * Hold-to-talk on a tall (xxxhdpi) button: a press the system cancels closes the recording
     * window and sends nothing; a press low on the button, moved a little and held 3 s, goes up
     * and is sent; when that send fails, the next text goes without the voice.
     */
    @Test
    @Config(qualifiers = "xxxhdpi")
    public void aHeldVoiceNoteIsSentAndAFailedSendLeavesItOffTheNextText() throws Exception {
        // Upload answers with a PATH; 1107 is answered with null, which this test treats as the
        // failed send.
        server.answer("/gyh_zfg/bas/zfg/front/uploadFile", "{\"RESULTCODE\":\"0\",\"RESULTLIST\":{\"PATH\":\"/v/1.amr\"}}")
                .answer("1107", null);
        ((CheckBox) ac.findViewById(R.id.cb_chart_type)).setChecked(true);
        View talk = ac.findViewById(R.id.tv_yuyin);
        // A cancelled press must close the recording popup and send nothing.
        talk.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 120));
        talk.dispatchTouchEvent(touch(MotionEvent.ACTION_CANCEL, 120));
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());

        // Down at y 120, a 5-pixel move, then 3.5 s of main-looper time, so the press counts as
        // held for 3 s.
        talk.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 120));
        talk.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 125));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        // Creates the empty file at the activity's mFileName, so a file exists there for the
        // upload.
        new FileOutputStream((String) ReflectionHelpers.getField(ac, "mFileName")).close();
        talk.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 125));
        // The upload goes first; the 1107 that follows carries the returned PATH as VOICE.
        server.next("/gyh_zfg/bas/zfg/front/uploadFile");
        assertEquals("/v/1.amr", server.nextJson("1107").getString("VOICE"));
        AppServer.settle();

        // With a normal 1107 answer again, the next text must not carry the earlier voice path.
        server.answer("1107", "{\"RESULTCODE\":\"0\",\"RESULTLIST\":{\"RESULT\":[]}}");
        ((EditText) ac.findViewById(R.id.et_chat)).setText("记得量体重");
        ac.findViewById(R.id.btn_chat_send).performClick();
        JSONObject text = server.nextJson("1107");
        assertEquals("记得量体重", text.getString("CONTENT"));
        assertFalse(text.has("VOICE"));
    }

    /**
     * A row that showed a link, reused for a plain message, opens nothing when its text is tapped,
     * and its text takes no touch, so the bubble's long press still gets it.
     */
    @Test
    public void aReusedLinkRowOpensNothingForPlainText() throws Exception {
        ChartResponse.ChartMsg link = new ChartResponse.ChartMsg();
        link.sid = "p1";
        link.msg = "http://h5.example/plan.htm";
        ChartResponse.ChartMsg plain = new ChartResponse.ChartMsg();
        plain.sid = "p1";
        plain.msg = "记得量体重";
        // A link message and a plain one from the same sender; the plain row is built over the
        // link row's view as its convertView.
        ChartAdapter adapter = new ChartAdapter(ac, Arrays.asList(link, plain));
        final List<String> opened = new ArrayList<String>();
        adapter.setUrlClickListener(url -> opened.add(url));
        View row = adapter.getView(1, adapter.getView(0, null, records), records);
        // Tapping the reused row's text records no url, and the text view is no longer clickable.
        row.findViewById(R.id.tv_left_content).performClick();
        assertEquals(0, opened.size());
        assertFalse(row.findViewById(R.id.tv_left_content).isClickable());
    }

    /**
     * An event at x 10 and the given y, with down time and event time both now and no meta state.
     */
    private static MotionEvent touch(int action, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, 10, y, 0);
    }
}
