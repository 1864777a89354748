/*
 * Runs MainActivity under Robolectric with the AppServer rule, each test beginning from the
 * logged-in state loggedIn writes. That state is user 42, a token, the saved login_info, guest
 * mode off, and queued answers for 40047 and 60032. start builds the activity and settles, so the
 * requests made while starting have gone out and been answered before a test looks. The tests then
 * check the tabs and back-key exit, push broadcasts, the Hyphenate client's message and connection
 * callbacks, the certification gate and the advert download.
 */
package net.taldatec.wet.liverdoctor_d.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import java.io.File;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMError;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import net.taldatec.wet.liverdoctor_d.DPApplication;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.Activity.Service.ServiceQueActivity;
import net.taldatec.wet.liverdoctor_d.Activity.Tools.PatientMangeAc;
import net.taldatec.wet.liverdoctor_d.model.wenxian.DownLoader;
import net.taldatec.wet.liverdoctor_d.newdrelation.usercenter.UserCenterFragment;
import net.taldatec.wet.liverdoctor_d.tools.CommonUrl;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The five tabs and the session's upkeep, the certification gate, a push handed on, the IM session. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * A fresh rule per test, so each test's answers are queued from scratch in loggedIn and the
     * test itself.
     */
    @Rule
    public final AppServer server = new AppServer();

    /** A certified doctor (42) logged in, as the login screens leave it. */
    @Before
    public void loggedIn() {
        // Mirrors what a successful login leaves: user id, token, LOGGED_IN stored as login_info,
        // and guest mode off.
        DPApplication.getInstance().preferences.setUserId("42");
        DPApplication.getInstance().preferences.setToken("t42");
        RuntimeEnvironment.getApplication().getSharedPreferences("save_user", Context.MODE_PRIVATE).edit()
                .putString("login_info", LoginActivityTest.LOGGED_IN).commit();
        DPApplication.isGuest = false;
        // 40047 answers the inbox with one conversation and total 3; 60032 answers with total 2.
        // Any other code a test needs is queued by that test.
        server.answer("40047", "{\"code\":\"0\",\"data\":{\"total\":\"3\",\"list\":[{\"friendname\":\"小李\",\"msg\":\"谢谢医生\",\"chatid\":\"c1\",\"fid\":\"p1\",\"sl\":\"3\"}]}}")
                .answer("60032", "{\"RESULTCODE\":\"0\",\"RESULTLIST\":{\"total\":2}}");
    }


    private MainActivity start() throws Exception {
        // setup creates and resumes the activity; settling afterwards lets every start-up request
        // be answered before the checks.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppServer.settle();
        return main;
    }

    @Test
    public void tabsBadgeSignInUpdateAndBackTwice() throws Exception {
        // 40041 with qd_flag 0 is expected to bring up a dialog holding tv_sign. 033 with
        // LAST_DOCTOR_VERSION 99 and LAST_FORCE_DOCTOR_VERSION 0 is expected to bring up the
        // optional update question.
        server.answer("40041", "{\"code\":\"0\",\"data\":{\"qd_flag\":0,\"qdcount\":3,\"score_new\":\"5\"}}")
                .answer("033", "{\"RESULTCODE\":\"0\",\"RESULTLIST\":{\"LAST_FORCE_DOCTOR_VERSION\":\"0\","
                        + "\"LAST_DOCTOR_VERSION\":\"99\",\"URL_DOCTOR_ADDR\":\"http://files.example/d.apk\"}}");
        MainActivity main = start();
        TextView badge = (TextView) main.findViewById(R.id.unread_msg_number);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("5", badge.getText().toString());
        // Start-up also sends 60032 with the doctor's id and a host field, and a 111 request
        // carrying CHANNEL_ID.
        assertEquals("42", server.last("60032").getString("DOCTOR_ID"));
        assertEquals("zfg.clinic.example", server.last("60032").getString("host"));
        assertTrue(server.last("111").has("CHANNEL_ID"));
        boolean signAsked = false;
        boolean updateAsked = false;
        // Scans every dialog shown, because the sign-in and update dialogs both appear and the
        // latest dialog is only one of them.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            signAsked |= shown.findViewById(R.id.tv_sign) != null;
            View text = shown.findViewById(android.R.id.message);
            updateAsked |= text instanceof TextView && "发现新版本，现在要更新吗？".equals(((TextView) text).getText().toString());
        }
        assertTrue(signAsked);
        assertTrue(updateAsked);

        main.findViewById(R.id.btn_tab5).performClick();
        // Idles the main looper so the fragment transaction from the tab click is committed before
        // the fragments are read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Fragment me = null;
        // The Me tab's UserCenterFragment must be visible, and every other fragment in
        // fragment_container hidden; if none is found, me stays null and the check throws.
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            if (tab instanceof UserCenterFragment) {
                me = tab;
            } else if (tab.getId() == R.id.fragment_container) {
                assertTrue(tab.isHidden());
            }
        }
        assertTrue(me.isVisible());
        assertTrue(main.findViewById(R.id.btn_tab5).isSelected());
        assertFalse(main.findViewById(R.id.btn_tab1).isSelected());

        // Two back presses in a row: the first only toasts, the second finishes the activity.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    /** A push that reaches the running screen opens the question square on its kind's tab. */
    @Test
    public void pushOpensTheQuestionsOfItsKind() throws Exception {
        MainActivity main = start();
        // A push broadcast with jpush true opens ServiceQueActivity; type 2 gives "first" 1 and
        // type 3 gives "first" 2.
        main.sendBroadcast(new Intent("com.main.pushchange").putExtra("jpush", true).putExtra("type", 2));
        // Idling delivers the broadcast to the activity's receiver before the started intent is
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent square = shadowOf(main).getNextStartedActivity();
        assertEquals(ServiceQueActivity.class.getName(), square.getComponent().getClassName());
        assertEquals(1, square.getIntExtra("first", -1));
        main.sendBroadcast(new Intent("com.main.pushchange").putExtra("jpush", true).putExtra("type", 3));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(main).getNextStartedActivity().getIntExtra("first", -1));
    }

    /** Another user's group message refreshes the inbox; a login on another device logs this one out. */
    @Test
    public void imMessageRefreshesAndAnotherLoginLogsOut() throws Exception {
        MainActivity main = start();
        main.findViewById(R.id.btn_tab2).performClick();
        AppServer.settle();
        // Counts 40047 requests after the inbox tab has loaded, as a baseline for the message
        // checks.
        int asked = server.count("40047");
        EMMessage message = EMMessage.createTxtSendMessage("新消息", "group-1");
        message.setChatType(EMMessage.ChatType.GroupChat);
        // Sent while the client is still the doctor's own session, this group message must not
        // refetch the inbox.
        EMClient.getInstance().chatManager().sendMessage(message);
        AppServer.settle();
        assertEquals("the doctor's own message is not returned to him", asked, server.count("40047"));
        // After the client logs in as patient_7, the same message comes from another user, and the
        // inbox is fetched again.
        EMClient.getInstance().login("patient_7", "pw", new EMCallBack() {
            public void onSuccess() { }
            public void onError(int code, String error) { }
            public void onProgress(int progress, String status) { }
        });
        EMClient.getInstance().chatManager().sendMessage(message);
        AppServer.settle();
        assertTrue(server.count("40047") > asked);

        // Calls the connection listener directly with USER_LOGIN_ANOTHER_DEVICE; the test expects
        // a toast, LoginActivity started, the user id cleared to "" and the activity finishing.
        main.emConnectionListener.onDisconnected(EMError.USER_LOGIN_ANOTHER_DEVICE);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(main.getString(R.string.connect_conflict), ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", DPApplication.getInstance().preferences.getUserId());
        assertTrue(main.isFinishing());
    }

    /** The certification gate: until certified, patient management asks for it and the Me tab offers it. */
    @Test
    public void uncertifiedDoctorIsAskedToCertify() throws Exception {
        // With this 40119 answer, which holds only doctorname, btn_huanze shows the certification
        // prompt and starts nothing.
        server.answer("40119", "{\"code\":\"0\",\"data\":{\"doctorname\":\"王医生\"}}");
        MainActivity main = start();
        main.findViewById(R.id.btn_huanze).performClick();
        TextView asked = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("开通患者管理，需先通过专业认证！", asked.getText().toString());
        assertNull(shadowOf(main).getNextStartedActivity());

        main.findViewById(R.id.btn_tab5).performClick();
        AppServer.settle();
        // The Me tab's ll_renzheng opens AuthenticationAc with the doctor's id 42 as "did".
        main.findViewById(R.id.ll_renzheng).performClick();
        Intent certify = shadowOf(main).getNextStartedActivity();
        assertEquals(AuthenticationAc.class.getName(), certify.getComponent().getClassName());
        assertEquals("42", certify.getStringExtra("did"));

        // After going back to the first tab by way of the second, the same button starts
        // PatientMangeAc directly.
        main.findViewById(R.id.btn_tab2).performClick();
        main.findViewById(R.id.btn_tab1).performClick();
        main.findViewById(R.id.btn_huanze).performClick();
        assertEquals(PatientMangeAc.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** An advert answered is fetched to the very file the next start's splash shows. */
    @Test
    public void advertIsFetchedWhereTheSplashReadsIt() throws Exception {
        // The 14104 answer names an image path and an XJDATE. The image is fetched from
        // BASE_DOWN_URL plus IMGPATH.
        server.answer("14104", "{\"RESULTCODE\":\"0\",\"RESULTLIST\":{\"RESULT\":[{\"IMGPATH\":\"ad/a.jpg\",\"XJDATE\":\"2030-01-01\",\"MSGTYPE\":\"0\"}]}}");
        start();
        // The download task is keyed by its full URL. Its request's destination must be
        // DownLoader.mPath plus XJDATE plus ".jpg".
        DownLoader.DownData task = DownLoader.getDownLoader(null).taskMap.get(CommonUrl.BASE_DOWN_URL + "ad/a.jpg");
        assertEquals(Uri.fromFile(new File(DownLoader.mPath + "2030-01-01.jpg")),
                shadowOf(shadowOf(task.downloadManager).getRequest(task.downloadId)).getDestination());
    }
}
