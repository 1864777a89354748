/*
 * Drives OldLiveAc, the replay screen, and OldLiveDetailAc, a single session, against LiveServer
 * with replay id 21. replay builds the details answer with one day of three sessions in the order
 * s1, s3, s2, of which only s2 has a description; its ishb flag says whether the replay is ready.
 * open sets that answer and waits for the title, and sessionRow builds catalogue rows from the
 * adapters so tests can press them. The tests cover the like, the two kinds of catalogue row, a
 * refused answer and answers held back until the screens are gone.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.tencent.smtt.sdk.WebView;

import net.taldatec.wet.liverdoctor_d.Activity.ScreenTasks;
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
import org.robolectric.shadows.ShadowToast;

/** A replay: its player, intro, once-a-day like and catalogue of sessions. */
@RunWith(RobolectricTestRunner.class)
public class OldLiveAcTest {

    /**
     * ishb "1" plays the first session; "0" leaves the player hidden and the catalogue shut.
     */
    private static String replay(String ishb) {
        return "{\"code\":\"0\",\"data\":{\"id\":\"21\",\"name\":\"回播一\",\"desc\":\"回播简介\",\"start_time\":\"2017-05-01\","
                + "\"end_time\":\"2017-05-02\",\"address\":\"上海\",\"contacts\":\"\",\"isdz\":\"0\",\"ishb\":\"" + ishb + "\","
                + "\"isrc\":\"1\",\"status\":\"2\",\"shareurl\":\"http://live.example/21\",\"img\":\"\",\"rclist\":[{\"date\":"
                + "\"2017-05-01\",\"list\":[" + session("s1", "开幕式", "") + "," + session("s3", "病例讨论", "") + ","
                + session("s2", "专题报告", "详细介绍") + "]}]}}";
    }

    /**
     * A session's video link is built from its id, which the player checks compare against.
     */
    private static String session(String id, String name, String content) {
        return "{\"id\":\"" + id + "\",\"name\":\"" + name + "\",\"talker\":\"李教授\",\"total\":\"10\",\"content\":\""
                + content + "\",\"url\":\"http://video.example/" + id + ".html\",\"img\":\"\"}";
    }

    private LiveServer server;

    @Before
    public void setUp() throws Exception {
        ScreenTasks.setRunningTask();
        // Only like and view-count answers are set here; open and the tests add the details
        // answers they need.
        server = new LiveServer().answer("saveDz", "{\"code\":\"0\"}").answer("saveTotal", "{\"code\":\"0\"}");
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /**
     * Overwrites any findDatiels answer, builds the screen for id 21 and returns once the title
     * shows the replay's name.
     */
    private OldLiveAc open(String ishb) throws InterruptedException {
        server.answer("findDatiels", replay(ishb));
        OldLiveAc ac = Robolectric.buildActivity(OldLiveAc.class, new Intent().putExtra("id", "21")).setup().get();
        JSONObject sent = server.await("findDatiels", 1);
        // The replay screen asks with TYPE "2".
        assertEquals("2", sent.optString("TYPE"));
        assertEquals("21", sent.optString("VID"));
        final TextView title = (TextView) ac.findViewById(R.id.tv_title);
        LiveServer.until(() -> "回播一".equals(title.getText().toString()), "the intro filled");
        return ac;
    }

    /** The row of a session in the catalogue, as its day's list shows it. */
    private static View sessionRow(View catalogue, int position) {
        // The outer list has one row per day, and each day row holds an inner list that uses the
        // same id lv_live.
        ListView days = (ListView) catalogue.findViewById(R.id.lv_live);
        // A new view for day 0, built by the adapter rather than taken from the screen; the replay
        // has only one day.
        View day = days.getAdapter().getView(0, null, days);
        // Searched from the day row, so this finds the inner list and not the outer one.
        ListView sessions = (ListView) day.findViewById(R.id.lv_live);
        ListAdapter adapter = sessions.getAdapter();
        // The row is detached, so performClick reaches only listeners that the adapter set on the
        // row itself.
        return adapter.getView(position, null, sessions);
    }

    @Test
    public void replayPlaysLikesOnceAndOpensSessionsFromItsCatalogue() throws Exception {
        // Once the details arrive the player loads the first session, s1.
        OldLiveAc ac = open("1");
        WebView player = (WebView) ac.findViewById(R.id.wv_video);
        assertEquals("http://video.example/s1.html", player.getUrl());

        View introLike = ac.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.iv_zan);
        assertEquals(View.VISIBLE, introLike.getVisibility());
        introLike.performClick();
        assertEquals("21", server.await("saveDz", 1).getString("MID"));
        // Waiting for the static ac's zan to become "1" makes sure the first like was handled
        // before the second press.
        LiveServer.until(() -> "1".equals(OldLiveAc.ac.zan), "the like counted");
        // A second press the same day shows a toast and sends nothing, which the count of one
        // below confirms.
        introLike.performClick();
        assertEquals("今日已点赞", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.all("saveDz").size());

        ((RadioButton) ac.findViewById(R.id.rb_catalog)).setChecked(true);
        // Fragment 1 is the catalogue, shown by checking its tab.
        View catalogue = ac.getSupportFragmentManager().getFragments().get(1).getView();
        // Position 1 is s3, which has no description: it plays in place, counts a view with
        // saveTotal and retitles the screen.
        sessionRow(catalogue, 1).performClick();
        assertEquals("s3", server.await("saveTotal", 1).getString("VID"));
        assertEquals("http://video.example/s3.html", player.getUrl());
        assertEquals("病例讨论", ((TextView) ac.findViewById(R.id.tv_title)).getText().toString());

        // Position 2 is s2, which has a description, so it opens OldLiveDetailAc with its id
        // instead of playing.
        sessionRow(catalogue, 2).performClick();
        Intent detail = shadowOf(ac).getNextStartedActivity();
        assertEquals(OldLiveDetailAc.class.getName(), detail.getComponent().getClassName());
        assertEquals("s2", detail.getStringExtra("id"));

        // The session screen asks findVideoDatiels with the session id; the replay JSON is its
        // answer, so its player gets the first session's link, s1.
        server.answer("findVideoDatiels", replay("1"));
        OldLiveDetailAc session = Robolectric.buildActivity(OldLiveDetailAc.class, detail).setup().get();
        assertEquals("s2", server.await("findVideoDatiels", 1).getString("VID"));
        final WebView sessionPlayer = (WebView) session.findViewById(R.id.wv_video);
        LiveServer.until(() -> "http://video.example/s1.html".equals(sessionPlayer.getUrl()), "the session playing");
        assertEquals(View.GONE, session.findViewById(R.id.ll_talk).getVisibility());
    }

    @Test
    public void replayNotReadyShowsThePosterAndKeepsTheCatalogueShut() throws Exception {
        OldLiveAc ac = open("0");
        // With ishb "0" the player stays hidden.
        assertEquals(View.GONE, ac.findViewById(R.id.wv_video).getVisibility());
        ((RadioButton) ac.findViewById(R.id.rb_catalog)).setChecked(true);
        // The catalogue tab answers with a toast instead of showing its fragment.
        assertEquals("视频正在剪辑中。。。", ShadowToast.getTextOfLatestToast());
        assertEquals(true, ac.getSupportFragmentManager().getFragments().get(1).isHidden());
    }

    /** Without the details (the server refuses them) share offers nothing and the catalogue stays shut. */
    @Test
    public void shareAndCatalogueWaitForTheDetails() throws Exception {
        // Neither details answer is set, so both screens get LiveServer's code "1" reply.
        OldLiveAc ac = Robolectric.buildActivity(OldLiveAc.class, new Intent().putExtra("id", "21")).setup().get();
        OldLiveDetailAc session = Robolectric.buildActivity(OldLiveDetailAc.class, new Intent().putExtra("id", "s2"))
                .setup().get();
        // Waits for both requests so the presses come after them.
        server.await("findDatiels", 1);
        server.await("findVideoDatiels", 1);
        ac.findViewById(R.id.btn_share).performClick();
        session.findViewById(R.id.btn_share).performClick();
        // Neither share press produced a dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        ((RadioButton) ac.findViewById(R.id.rb_catalog)).setChecked(true);
        // The catalogue stays hidden without details, as it does for a replay not yet ready.
        assertEquals(true, ac.getSupportFragmentManager().getFragments().get(1).isHidden());
    }

    /** Details that come after the replay or session was left are dropped; the replay opened again fills in. */
    @Test
    public void screensLeftBeforeTheirDetailsArriveIgnoreThem() throws Exception {
        // Both screens' requests are held, so both are finished and destroyed before any answer
        // comes.
        server.answer("findDatiels", replay("1")).answer("findVideoDatiels", replay("1")).hold();
        ActivityController<OldLiveAc> replayAc = Robolectric.buildActivity(OldLiveAc.class,
                new Intent().putExtra("id", "21")).setup();
        ActivityController<OldLiveDetailAc> session = Robolectric.buildActivity(OldLiveDetailAc.class,
                new Intent().putExtra("id", "s2")).setup();
        session.get().finish();
        session.pause().stop().destroy();
        replayAc.get().finish();
        replayAc.pause().stop().destroy();
        // Releases both held answers into the destroyed screens.
        server.release();
        // Makes sure the session's request got through before the replay opens again; the test
        // passes only if neither late answer disturbs the new screen.
        server.await("findVideoDatiels", 1);
        // open's await sees the left replay's request as #1, which carries the same TYPE and VID.
        open("1");
    }
}
