/*
 * Opens the fifth tab of MainActivity for a logged-in, certified doctor, with canned profile,
 * certification and sign-in answers. It checks the header texts, where each entry leads, and the
 * avatar flow. meTab runs before every test and opens the tab once; a test that changes an answer
 * calls openMeTab again, so a new activity reads the new answer. pick walks the avatar flow up to
 * the upload's reply, and the tests then check the 00 upload, the 40215 save and the toasts.
 */
package net.taldatec.wet.liverdoctor_d.newdrelation.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import net.taldatec.wet.liverdoctor_d.Activity.AppServer;
import net.taldatec.wet.liverdoctor_d.Activity.AuthenticationAc;
import net.taldatec.wet.liverdoctor_d.Activity.LoginActivityTest;
import net.taldatec.wet.liverdoctor_d.Activity.MainActivity;
import net.taldatec.wet.liverdoctor_d.Activity.Myself.SettingActivity;
import net.taldatec.wet.liverdoctor_d.DPApplication;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.newdrelation.TabTests;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The Me tab's header and entries, and a new avatar picked, uploaded and shown. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterFragmentTest {
    @Rule
    public final AppServer server = new AppServer();

    /**
     * Replaced on each openMeTab, so after a second open, text and findViewById read the newer
     * activity.
     */
    private MainActivity main;

    /** Doctor 42, certified, logged in as MainActivityTest sets it up; the Me tab open. */
    @Before
    public void meTab() throws Exception {
        // The same login seed as the home tab test: user 42, a token, status 1, the stored login
        // record and no guest.
        DPApplication.getInstance().preferences.setUserId("42");
        DPApplication.getInstance().preferences.setToken("t42");
        DPApplication.getInstance().preferences.setStatus("1");
        RuntimeEnvironment.getApplication().getSharedPreferences("save_user", Context.MODE_PRIVATE).edit()
                .putString("login_info", LoginActivityTest.LOGGED_IN).commit();
        DPApplication.isGuest = false;
        // The header reads the name, title and hospital from 40119, and 40216 reports the doctor
        // as certified.
        server.answer("40119", "{\"code\":\"0\",\"data\":{\"doctorname\":\"王医生\",\"jobtitle\":\"主任医师\","
                        + "\"deptname\":\"肝病科\",\"hospital_name\":\"第一医院\",\"sex\":\"女\"}}")
                .answer("40216", "{\"code\":\"0\",\"data\":{\"isrz\":\"1\"}}")
                .answer("40041", "{\"code\":\"0\",\"data\":{\"qd_flag\":1,\"qdcount\":3,\"score_new\":\"5\"}}");
        openMeTab();
    }

    private void openMeTab() throws Exception {
        // Settles once after setup and again after the tab click, so the requests the tab sends
        // are answered before any assert.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppServer.settle();
        main.findViewById(R.id.btn_tab5).performClick();
        AppServer.settle();
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void headerEntriesAndNewAvatar() throws Exception {
        assertEquals("王医生", text(R.id.user_name));
        assertEquals("主任医师", text(R.id.user_title));
        assertEquals("第一医院", text(R.id.hospital_name));
        assertEquals("签到记录", text(R.id.tv_sign));
        // The certification request must name doctor 42 as DOCTORID.
        assertEquals("42", server.last("40216").getString("DOCTORID"));
        main.findViewById(R.id.my_clinic).performClick();
        assertEquals(MySite.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.my_setting).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        ImageView avatar = (ImageView) main.findViewById(R.id.user_img);
        // No picture before the upload. Afterwards the drawable is awaited, because it may appear
        // only after settle has returned.
        assertNull(avatar.getDrawable());
        pick("{\"RESULTCODE\":\"0\",\"RESULTLIST\":{\"ID\":\"77\",\"PATH\":\"%s\"}}");
        // The upload carries the picture data as IMAGE; a 40 by 30 JPEG yields more than 100
        // characters. The success answer's ID 77 is then saved through 40215 as IMAGEPATH for
        // doctor 42.
        assertTrue(server.last("00").getString("IMAGE").length() > 100);
        assertEquals("上传图片成功", ShadowToast.getTextOfLatestToast());
        assertEquals("42", server.last("40215").getString("DOCTORID"));
        assertEquals("77", server.last("40215").getString("IMAGEPATH"));
        TabTests.await(() -> avatar.getDrawable() != null);
    }

    /** A profile that didn't load: the certification entry still opens, with no name filled in. */
    @Test
    public void certificationOpensBeforeTheProfileLoads() throws Exception {
        // 40119 fails with code 1, and the tab is reopened so the failure applies. The
        // certification intent must still carry did 42 and no name.
        server.answer("40119", "{\"code\":\"1\"}");
        openMeTab();
        main.findViewById(R.id.ll_renzheng).performClick();
        Intent certify = shadowOf(main).getNextStartedActivity();
        assertEquals(AuthenticationAc.class.getName(), certify.getComponent().getClassName());
        assertEquals("42", certify.getStringExtra("did"));
        assertNull(certify.getStringExtra("name"));
    }

    /** A refused upload keeps the avatar: no 40215. */
    @Test
    public void refusedUploadChangesNothing() throws Exception {
        // With RESULTCODE 1, exactly one upload is sent, the failure toast shows and 40215 is
        // never sent.
        pick("{\"RESULTCODE\":\"1\",\"PATH\":\"%s\"}");
        assertEquals(1, server.count("00"));
        assertEquals("上传图片失败", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.count("40215"));
    }

    /**
     * Taps the avatar, picks the gallery, and hands MainActivity a picture as the picker does; the
     * upload's answer (%s: the picture's path) given.
     */
    private void pick(String uploaded) throws Exception {
        // The avatar click shows a dialog whose photo item starts the picker for a result with
        // request code 1001.
        main.findViewById(R.id.user_img).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.item_popupwindows_Photo).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(1001, picker.requestCode);
        // Writes a real JPEG into the cache directory, so the path handed to the app points to a
        // readable picture.
        File file = new File(main.getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Both answers are registered before the result is delivered, because receiving it starts
        // the upload. %s is filled with the file's absolute path.
        server.answer("00", String.format(uploaded, file.getAbsolutePath())).answer("40215", "{\"code\":\"0\"}");
        ArrayList<String> pictures = new ArrayList<>();
        pictures.add(file.getAbsolutePath());
        // Delivers RESULT_OK to the picker's intent with the path list under key_back_pictures,
        // then settles the upload and the save that follows.
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("key_back_pictures", pictures));
        AppServer.settle();
    }
}
