/*
 * Drives LiveDetailAc under Robolectric against a LiveServer that answers each request by its
 * operation name, so each test sets the answers it needs before the screen opens. The static
 * helpers detail and open build the room for id 11, check its details request and run the main
 * looper until the title shows the conference name; OrderDialogTest reuses both. setUp logs the IM
 * client in twice so that what the room posts lands in the room list. The chat test then checks
 * that list against the requests the server recorded.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import net.taldatec.wet.liverdoctor_d.Activity.ScreenTasks;
import net.taldatec.wet.liverdoctor_d.DPApplication;
import net.taldatec.wet.liverdoctor_d.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** The live room: its stream, intro, schedule and chat room. */
@RunWith(RobolectricTestRunner.class)
public class LiveDetailAcTest {

    /** A conference's details; status "0" is on air, "1" not yet started. */
    public static String detail(String status) {
        // rclist holds one day, so the schedule list shows one row; status is the only part a
        // caller changes, and shareurl comes back in OrderDialogTest as the shared link.
        return "{\"code\":\"0\",\"data\":{\"id\":\"11\",\"name\":\"肝病年会\",\"desc\":\"<p>年会简介</p>\","
                + "\"start_time\":\"2017-06-01\",\"end_time\":\"2017-06-02\",\"address\":\"北京\",\"contacts\":\"王医生\","
                + "\"chatroom\":\"room11\",\"status\":\"" + status + "\",\"isrc\":\"1\",\"isyy\":\"0\",\"isdz\":\"0\","
                + "\"rcdate\":\"4102444800\",\"videourl\":\"rtmp://live.example/app/11\",\"shareurl\":\"http://live.example/11\","
                + "\"img\":\"\",\"guestlist\":[{\"name\":\"李教授\",\"img\":\"http://img.example/l.png\"},{\"name\":\"张医生\",\"img\":\"\"}],"
                + "\"rclist\":[{\"date\":\"2017-06-01\",\"list\":[{\"start_time\":\"09:00\",\"end_time\":\"10:00\","
                + "\"talker\":\"李教授\",\"title\":\"开幕\"}]}]}}";
    }

    /**
     * Created fresh in each setUp, whose constructor also points CommonUrl at it, so answers set
     * by one test never reach the next.
     */
    private LiveServer server;
    /**
     * Filled by the listener from setUp; the chat test expects exactly one entry per message the
     * screen sends.
     */
    private final List<EMMessage> room = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        ScreenTasks.setRunningTask();
        // the floating hearts end at once: the paused clock never ends a timed animation
        ValueAnimator.setDurationScale(0f);
        // The name the room must attach to its chat messages; the chat test reads it back from the
        // "name" attribute.
        DPApplication.getInstance().preferences.setUserName("陈医生");
        // All three callbacks ignore the outcome; the tests observe the room list and the server
        // instead.
        EMCallBack done = new EMCallBack() {
            public void onSuccess() { }
            public void onError(int code, String error) { }
            public void onProgress(int progress, String status) { }
        };
        // the room is heard as another viewer hears it: the IM stand-in returns no message to its sender
        EMClient.getInstance().login("viewer1", "pw", done);
        // Registered while viewer1 is logged in, before the switch to doc1 below.
        EMClient.getInstance().chatManager().addMessageListener(new EMMessageListener() {
            public void onMessageReceived(List<EMMessage> messages) { room.addAll(messages); }
            public void onCmdMessageReceived(List<EMMessage> messages) { }
            public void onMessageRead(List<EMMessage> messages) { }
            public void onMessageDelivered(List<EMMessage> messages) { }
            public void onMessageChanged(EMMessage message, Object change) { }
        });
        // Logged in last, so the screen sends as doc1 while room keeps collecting what it sends.
        EMClient.getInstance().login("doc1", "pw", done);
        // One history entry, which is why the chat list starts at one row once the interaction tab
        // opens.
        server = new LiveServer().answer("findHdList", "{\"code\":\"0\",\"data\":{\"list\":[{\"addtime\":"
                + "\"2017-06-01 09:05:00\",\"author\":\"赵医生\",\"content\":\"大家好\",\"img\":\"\"}]}}");
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        // Logs out so the next setUp's two logins start without a session.
        EMClient.getInstance().logout(true);
    }

    /**
     * Precondition: the caller has set a findDatiels answer, otherwise until fails after its 500
     * rounds of about 10 ms; returns only once the answer has been applied.
     */
    public static LiveDetailAc open(LiveServer server) throws InterruptedException {
        LiveDetailAc ac = Robolectric.buildActivity(LiveDetailAc.class, new Intent().putExtra("id", "11"))
                .setup().get();
        // The live room asks with TYPE "1", where the replay screen asks with "2".
        JSONObject sent = server.await("findDatiels", 1);
        assertEquals("1", sent.optString("TYPE"));
        assertEquals("11", sent.optString("VID"));
        final TextView title = (TextView) ac.findViewById(R.id.tv_title);
        // The request alone says nothing about the screen; the title changing shows that the
        // answer was applied.
        LiveServer.until(() -> "肝病年会".equals(title.getText().toString()), "the intro filled");
        return ac;
    }

    /**
     * Chat rows are counted after each step: 1 from history, 2 after the own send, 3 after setMsg,
     * 4 after the like.
     */
    @Test
    public void onAirRoomPlaysAndItsChatGoesToTheServerAndTheRoom() throws Exception {
        server.answer("findDatiels", detail("0")).answer("saveCommet", "{\"code\":\"0\"}")
                .answer("saveDz", "{\"code\":\"0\"}");
        LiveDetailAc ac = open(server);
        // Status "0" shows the player frame and hides the poster; the upcoming test expects the
        // reverse.
        assertEquals(View.VISIBLE, ac.findViewById(R.id.fl_live).getVisibility());
        assertEquals(View.GONE, ac.findViewById(R.id.iv_banner).getVisibility());
        assertEquals(1, ((AbsListView) ac.findViewById(R.id.gv_doc)).getCount());
        assertEquals(1, ((ListView) ac.findViewById(R.id.lv_rc)).getCount());

        // Fullscreen hides the title bar and turns the screen to landscape.
        ac.findViewById(R.id.btn_all).performClick();
        assertEquals(View.GONE, ac.findViewById(R.id.fl_title).getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, ac.getRequestedOrientation());

        ((RadioButton) ac.findViewById(R.id.rb_interaction)).setChecked(true);
        final ListView chat = (ListView) ac.findViewById(R.id.lv_msg);
        // Opening the interaction tab is what requests the history, with the room id as VID.
        assertEquals("11", server.await("findHdList", 1).getString("VID"));
        LiveServer.until(() -> chat.getCount() == 1, "the room's history");

        ((EditText) ac.findViewById(R.id.et_content)).setText("hello doctors");
        ac.findViewById(R.id.tv_send).performClick();
        JSONObject comment = server.await("saveCommet", 1);
        // The content arrives form-encoded, so its space reads as "+".
        assertEquals("hello+doctors", comment.getString("CONTENT"));
        assertEquals("11", comment.getString("MID"));
        // The room receives the message through the listener, separately from the saveCommet
        // request.
        LiveServer.until(() -> room.size() == 1, "the message in the room");
        assertEquals(EMMessage.ChatType.ChatRoom, room.get(0).getChatType());
        // Matches the user name set in setUp.
        assertEquals("陈医生", room.get(0).getStringAttribute("name", ""));
        assertEquals(2, chat.getCount());

        // setMsg adds a message from another member as one row, without any request.
        ac.interactiveFragment.setMsg(EMMessage.createTxtSendMessage("欢迎", "room11"));
        assertEquals(3, chat.getCount());

        ac.interactiveFragment.getView().findViewById(R.id.iv_zan).performClick();
        // A like posts saveDz with the room id and also sends a text message into the chat room.
        assertEquals("11", server.await("saveDz", 1).getString("MID"));
        LiveServer.until(() -> room.size() == 2, "the like in the room");
        // The like's text is the room's second message and becomes the fourth chat row.
        assertEquals("送出了一个[:emoji_33]", ((EMTextMessageBody) room.get(1).getBody()).getMessage());
        assertEquals(4, chat.getCount());
    }

    /** Without its details (the server refuses them) the room's share offers nothing. */
    @Test
    public void shareWaitsForTheDetails() throws Exception {
        // No findDatiels answer is set, so LiveServer replies with code "1".
        LiveDetailAc ac = Robolectric.buildActivity(LiveDetailAc.class, new Intent().putExtra("id", "11")).setup().get();
        // Waits until the request has reached the server, so the share press comes after the
        // screen asked.
        server.await("findDatiels", 1);
        ac.findViewById(R.id.btn_share).performClick();
        // No dialog means share did nothing.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /** Details that come after the room was left are dropped; the room opened again fills in. */
    @Test
    public void aRoomLeftBeforeItsDetailsArriveIgnoresThem() throws Exception {
        // hold keeps the answer back until release, so the screen is destroyed while its request
        // is still pending.
        server.answer("findDatiels", detail("0")).hold();
        ActivityController<LiveDetailAc> left = Robolectric.buildActivity(LiveDetailAc.class,
                new Intent().putExtra("id", "11")).setup();
        left.get().finish();
        left.pause().stop().destroy();
        // The held answer now reaches a destroyed activity; the test passes only if that late
        // answer is dropped without disturbing the looper.
        server.release();
        // await finds the left room's request as #1, whose TYPE and VID equal the new room's, and
        // the title wait then shows the new room's own answer took effect.
        open(server);
    }

    @Test
    public void upcomingRoomShowsThePosterTheCountdownAndNoIntroLike() throws Exception {
        // Status "1" makes the room upcoming.
        server.answer("findDatiels", detail("1"));
        LiveDetailAc ac = open(server);
        assertEquals(View.GONE, ac.findViewById(R.id.fl_live).getVisibility());
        assertEquals(View.VISIBLE, ac.findViewById(R.id.iv_banner).getVisibility());
        assertEquals(View.GONE, ac.findViewById(R.id.rb_interaction).getVisibility());
        // The booking button stays visible; OrderDialogTest presses it.
        assertEquals(View.VISIBLE, ac.findViewById(R.id.btn_yy).getVisibility());
        // Only checks that the countdown was written.
        assertTrue(((TextView) ac.findViewById(R.id.tv_day)).getText().length() > 0);

        // the intro's like is the replays' (OldLiveAc); here it stays hidden and tab switches pass it
        assertNull(OldLiveAc.ac);
        // Fragment 0 is the intro tab.
        View like = ac.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.iv_zan);
        assertEquals(View.GONE, like.getVisibility());
        ((RadioButton) ac.findViewById(R.id.rb_schedule)).setChecked(true);
        ((RadioButton) ac.findViewById(R.id.rb_desc)).setChecked(true);
        // Checked again after leaving and returning to the intro tab, so a tab switch does not
        // reveal the like.
        assertEquals(View.GONE, like.getVisibility());
    }
}
