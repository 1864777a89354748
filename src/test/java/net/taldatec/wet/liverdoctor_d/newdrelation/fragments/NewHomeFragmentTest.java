/*
 * Drives MainActivity's home tab under Robolectric against canned answers: the AppServer rule
 * answers the app's main requests by code, and a second OpServer answers the service-status
 * request. The tests then read the views, click banners, patient rows and buttons, and check which
 * screen each click starts and with which extra. Each test must call start first, because it seeds
 * the login preferences and registers every answer before the activity is built. stop shuts the
 * second server after each test. What the app sent is read back afterwards through server.last and
 * h5.takeJson.
 */
package net.taldatec.wet.liverdoctor_d.newdrelation.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.taldatec.wet.liverdoctor_d.Activity.AppServer;
import net.taldatec.wet.liverdoctor_d.Activity.GYH.WebDetailAc;
import net.taldatec.wet.liverdoctor_d.Activity.Live.OldLiveAc;
import net.taldatec.wet.liverdoctor_d.Activity.LoginActivityTest;
import net.taldatec.wet.liverdoctor_d.Activity.MainActivity;
import net.taldatec.wet.liverdoctor_d.Activity.Service.GuideActivity;
import net.taldatec.wet.liverdoctor_d.Activity.Service.InfoDetailActivity;
import net.taldatec.wet.liverdoctor_d.Activity.Service.MyPatAc;
import net.taldatec.wet.liverdoctor_d.Activity.Service.ServiceQueActivity;
import net.taldatec.wet.liverdoctor_d.Activity.Service.phone.PhoneDocDetailAc;
import net.taldatec.wet.liverdoctor_d.Activity.Service.privates.PrivateDocDetailAc;
import net.taldatec.wet.liverdoctor_d.DPApplication;
import net.taldatec.wet.liverdoctor_d.OpServer;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.view.MyGallery;
import net.taldatec.wet.liverdoctor_d.widget.HuodongDialog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The home tab of the main screen, as a logged-in doctor sees it. */
@RunWith(RobolectricTestRunner.class)
public class NewHomeFragmentTest {
    /**
     * As a JUnit rule the server is set up and torn down around each test method; start adds its
     * answers to it.
     */
    @Rule
    public final AppServer server = new AppServer();
    /**
     * Assigned only in start, so stop depends on each test having called start.
     */
    private OpServer h5;
    private ActivityController<MainActivity> controller;

    /**
     * Holds one pop-up entry, h1 with COUNT 1, and leaves both the RESULT array and the outer
     * objects open. start appends "]}}" to close them, so a caller can add more entries after a
     * comma, as the first test does with h2.
     */
    private static final String ACTIVITIES = "{\"RESULTCODE\":\"0\",\"RESULTLIST\":{\"RESULT\":["
            + "{\"ID\":\"h1\",\"GUIZE\":\"0\",\"COUNT\":1,\"IMGPATH\":\"h1.png\",\"URLPATH\":\"http://h5.example/1\"}";

    /**
     * Seeds user 42, its token and status, stores the login record and clears the guest flag, then
     * registers the answers and builds MainActivity. status and isserve decide which home buttons
     * show; activities is the pop-up list without its closing brackets.
     */
    private MainActivity start(String status, String activities, int isserve) throws Exception {
        DPApplication.getInstance().preferences.setUserId("42");
        DPApplication.getInstance().preferences.setToken("t42");
        DPApplication.getInstance().preferences.setStatus(status);
        RuntimeEnvironment.getApplication().getSharedPreferences("save_user", Context.MODE_PRIVATE).edit()
                .putString("login_info", LoginActivityTest.LOGGED_IN).commit();
        DPApplication.isGuest = false;
        // Two banners, of type 1 and type 3, and two patients, of TYPE 0 and TYPE 1. The tests tap
        // each one to see which detail screen its type leads to.
        server.answer("40072", "{\"code\":\"0\",\"data\":{\"patientcount\":2,\"list\":["
                + "{\"id\":\"7\",\"type\":\"1\",\"title\":\"新指南\",\"url\":\"http://h5.example/7\",\"imgurl\":\"/7.jpg\"},"
                + "{\"id\":\"8\",\"type\":\"3\",\"title\":\"HV_回放\",\"url\":\"55\",\"imgurl\":\"/8.jpg\"}]}}")
                .answer("20018", "{\"RESULTCODE\":\"0\",\"RESULTLIST\":{\"RESULT\":["
                        + "{\"ID\":\"p1\",\"TYPE\":\"0\",\"USERNAME\":\"张三\",\"BZNAME\":\"乙肝\",\"STATUS\":\"2\"},"
                        + "{\"ID\":\"p2\",\"TYPE\":\"1\",\"USERNAME\":\"李四\",\"BZNAME\":\"肝硬化\",\"STATUS\":\"1\"}]}}")
                .answer("14105", activities + "]}}")
                .answer("14106", "{\"RESULTCODE\":\"0\"}");
        // The service-status answer goes to its own server. isserve 1 shows service management in
        // the first test, and 0 shows the guide in the second.
        h5 = new OpServer(443, "zfg.app-server.example")
                .answer("60026", "{\"RESULTCODE\":\"0\",\"RESULTLIST\":{\"isserve\":" + isserve + ",\"isnew\":1}}");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // The first settle lets the main requests answer. The wait holds until the second server
        // has seen a request, and the last settle lets the work that answer starts finish before
        // any assert.
        AppServer.settle();
        OpServer.until(() -> h5.count() > 0);
        AppServer.settle();
        return main;
    }

    @After
    public void stop() throws Exception {
        // The second server is not a rule, so it has to be shut down by hand.
        h5.server.shutdown();
    }

    /**
     * Pops the next started intent, asserts one string extra on it and returns its target class
     * name. Each call consumes one started activity, so the calls must follow the order of the
     * clicks.
     */
    private static String opened(MainActivity main, String extra, String value) {
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(value, next.getStringExtra(extra));
        return next.getComponent().getClassName();
    }

    @Test
    public void homeShowsBannerPatientsButtonsAndPopUpOnce() throws Exception {
        // Two pop-up entries, h1 with COUNT 1 and h2 with COUNT 0. Exactly one HuodongDialog is
        // expected, and its picture opens h2's URLPATH, so h2 is the one shown here.
        MainActivity main = start("1", ACTIVITIES + ",{\"ID\":\"h2\",\"GUIZE\":\"0\",\"COUNT\":0,"
                + "\"IMGPATH\":\"h2.png\",\"URLPATH\":\"http://h5.example/2\"}", 1);
        // The patient request must ask for TYPE 2 and SIZE 4 for user 42, and the service-status
        // request must name doctor 42.
        JSONObject asked = server.last("20018");
        assertEquals("2", asked.getString("TYPE"));
        assertEquals("4", asked.getString("SIZE"));
        assertEquals("42", asked.getString("UID"));
        assertEquals("42", h5.takeJson().getString("DOCTOR_ID"));

        MyGallery gallery = (MyGallery) main.findViewById(R.id.banner_gallery);
        assertEquals("新指南", ((TextView) main.findViewById(R.id.banner_title)).getText().toString());
        assertEquals(2, ((LinearLayout) main.findViewById(R.id.ovalLayout)).getChildCount());
        // The clicks use the gallery's selected position and the one after it, which map to banner
        // 7 and banner 8. Type 1 opens InfoDetailActivity with ids 7; type 3 opens OldLiveAc with
        // the url value 55 as id.
        int first = gallery.getSelectedItemPosition();
        gallery.performItemClick(null, first, first);
        assertEquals(InfoDetailActivity.class.getName(), opened(main, "ids", "7"));
        gallery.performItemClick(null, first + 1, first + 1);
        assertEquals(OldLiveAc.class.getName(), opened(main, "id", "55"));

        // The patient section shows both rows. TYPE 0 opens PhoneDocDetailAc with the row's ID,
        // and TYPE 1 opens PrivateDocDetailAc with its STATUS.
        LinearLayout patients = (LinearLayout) main.findViewById(R.id.ll_user_list);
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_user).getVisibility());
        assertEquals(2, patients.getChildCount());
        assertEquals("张三", ((TextView) patients.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        patients.getChildAt(0).performClick();
        assertEquals(PhoneDocDetailAc.class.getName(), opened(main, "id", "p1"));
        patients.getChildAt(1).performClick();
        assertEquals(PrivateDocDetailAc.class.getName(), opened(main, "status", "1"));
        main.findViewById(R.id.ll_user).findViewById(R.id.tv_more).performClick();
        assertEquals(MyPatAc.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.btn_questtion).performClick();
        assertEquals(ServiceQueActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // With status 1 and isserve 1, service management shows with the red icon and the guide
        // button is gone. Index 1 of getCompoundDrawables is the top drawable.
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_fwgl).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.btn_zhinan).getVisibility());
        TextView fwgl = (TextView) main.findViewById(R.id.btn_fwgl);
        assertEquals(R.drawable.icon_fwgl_red, shadowOf(fwgl.getCompoundDrawables()[1]).getCreatedFromResId());

        // Counts the HuodongDialogs among all shown dialogs, so a second pop-up fails here as well
        // as a wrong one.
        int popUps = 0;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            popUps += shown instanceof HuodongDialog ? 1 : 0;
        }
        assertEquals(1, popUps);
        Dialog popUp = ShadowDialog.getLatestDialog();
        popUp.findViewById(R.id.iv_pic).performClick();
        assertEquals(WebDetailAc.class.getName(), opened(main, "url", "http://h5.example/2"));
        // Tapping the pop-up picture also reports it: request 14106 must carry h2 as WID and user
        // 42 as USERID.
        AppServer.settle();
        assertEquals("h2", server.last("14106").getString("WID"));
        assertEquals("42", server.last("14106").getString("USERID"));

        // A reload whose banner list is empty must leave the earlier banners in place, so the
        // first gallery position still opens banner 7.
        server.answer("40072", "{\"code\":\"0\",\"data\":{\"patientcount\":2,\"list\":[]}}");
        controller.pause().resume();
        AppServer.settle();
        gallery.performItemClick(null, first, first);
        assertEquals("a reload with no banners keeps the shown ones", InfoDetailActivity.class.getName(),
                opened(main, "ids", "7"));
    }

    /** No service: the guide replaces service management; a seen activity stays hidden; uncertified video asks. */
    @Test
    public void guideWithoutServiceNoSeenPopUpAndVideoNeedsCertification() throws Exception {
        // Status 0 and isserve 0. The only pop-up entry is h1 with COUNT 1, and no HuodongDialog
        // may appear.
        MainActivity main = start("0", ACTIVITIES, 0);
        assertEquals(View.GONE, main.findViewById(R.id.btn_fwgl).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_zhinan).getVisibility());
        main.findViewById(R.id.btn_zhinan).performClick();
        assertEquals(GuideActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertTrue(!(shown instanceof HuodongDialog));
        }
        // With status 0, the video button opens a dialog asking for certification and starts no
        // activity.
        main.findViewById(R.id.btn_voide).performClick();
        TextView asked = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("开通医学视频，需先通过专业认证", asked.getText().toString());
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
