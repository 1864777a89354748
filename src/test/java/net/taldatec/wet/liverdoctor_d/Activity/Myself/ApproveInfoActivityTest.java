/*
 * Drives the doctor-certification form ApproveInfoActivity under Robolectric, end to end. A
 * ProfileServer rule supplies the server: queued answers are served in order, and server.form()
 * reads the posted fields of a request. The stored login (userid 1001) and the static
 * DPApplication.perInfo profile are the state shared between the form, its editor screens and
 * these helpers. form(Intent) must run first, because open, tap, write, back, click and submitted
 * all work through the controller it stores. Each editor is opened from a form row, fed its list,
 * and left once it finishes, and then the form is resumed.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Myself;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import net.taldatec.wet.liverdoctor_d.Activity.MainActivity;
import net.taldatec.wet.liverdoctor_d.DPApplication;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.tools.ResolveJson;
import net.taldatec.wet.liverdoctor_d.utils.CommonUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.MockResponse;

@RunWith(RobolectricTestRunner.class)
public class ApproveInfoActivityTest {

    /**
     * The plain success answer. Each editor's save is answered with it after that editor's list
     * answers.
     */
    private static final String OK = "{\"code\":\"0\",\"msg\":\"\"}";
    /**
     * Posted field names, in the order submitted() joins their values with "|".
     */
    private static final String SENT = "command|userid|photo|paperphoto|idcard|job|brief|honor|fengcai|hospital";
    @Rule
    public final ProfileServer server = new ProfileServer();
    /**
     * The same preferences the form reads the login from. The "1001expertapp" flag is written here
     * after a successful submission.
     */
    private final SharedPreferences saveUser = RuntimeEnvironment.getApplication().getSharedPreferences("save_user", 0);
    /**
     * Set by form(Intent). The helpers below act on whatever form this holds.
     */
    private ActivityController<ApproveInfoActivity> form;

    @Before
    public void loggedIn() {
        // Userid 1001 shows up in the submitted userid and in the preference names "1001",
        // "1001approve" and "1001expertapp".
        saveUser.edit().putString("login_info", "{\"code\":\"0\",\"data\":{\"list\":{\"userid\":\"1001\"}}}").commit();
    }

    /**
     * A one-row list (id 1, the given name), the shape the job-type, title and section lists are
     * answered with.
     */
    private static String list(String name) {
        return "{\"code\":\"0\",\"data\":[{\"id\":\"1\",\"name\":\"" + name + "\"}]}";
    }

    /** Where the certification prompt's 去认证 leads. */
    private static Intent gate() {
        // The dialog needs a live activity to show on and to start from. A bare AppCompatActivity
        // is enough.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        CommonUtils.showApproveDialog1(host, "");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs anything the click posted to the main looper before the started intent is read.
        ShadowLooper.idleMainLooper();
        return shadowOf(host).getNextStartedActivity();
    }

    /**
     * Writes a three-byte file in the cache dir and returns its file Uri, which the tests hand
     * back as a picked image.
     */
    private static Uri file(Activity context, String name) throws Exception {
        File file = new File(context.getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[]{1, 2, 3});
        out.close();
        return Uri.fromFile(file);
    }

    private ApproveInfoActivity form(Intent intent) {
        // setup() takes the form through create, start and resume, so anything it does on opening
        // has already started.
        form = Robolectric.buildActivity(ApproveInfoActivity.class, intent).setup();
        return form.get();
    }

    /** Taps the form's row; the editor it opens, started. */
    private <A extends Activity> A open(int row, Class<A> editor) {
        // Tapping the row makes the form start its editor. That intent is then built into a real
        // editor, so the editor sees the extras the form sent.
        form.get().findViewById(row).performClick();
        return Robolectric.buildActivity(editor, shadowOf(form.get()).getNextStartedActivity()).setup().get();
    }

    /** Taps the list's rows in turn, each once it shows, and returns to the form. */
    private void tap(Activity editor, String... names) throws Exception {
        // Each list loads from the server asynchronously, so row 0 is awaited by name before it is
        // tapped. For the section screen, the first tap brings in a second list, and the wait
        // keeps the second tap off the old rows.
        ListView list = (ListView) editor.findViewById(R.id.lv_list);
        for (String name : names) {
            ProfileServer.await(() -> list.getCount() > 0 && name.equals(list.getItemAtPosition(0)));
            list.performItemClick(null, 0, 0);
        }
        back(editor);
    }

    /** The editor saves its text; back to the form. */
    private void write(Activity editor, String text) throws Exception {
        ((EditText) editor.findViewById(R.id.et_content)).setText(text);
        // Saving sends the edited text. back() then waits for the editor to finish.
        editor.findViewById(R.id.tv_save).performClick();
        back(editor);
    }

    /**
     * The editor finishes only after its save is answered. The form is then paused and resumed, as
     * returning from the editor would do.
     */
    private void back(Activity editor) throws Exception {
        ProfileServer.await(editor::isFinishing);
        form.pause().resume();
    }

    /** The toast that tapping the form's view gave. */
    private String click(int id) {
        // The latest toast may come from an earlier action if this tap shows none, so the callers
        // assert the exact message.
        form.get().findViewById(id).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Submits with the server's answer; the SENT fields of the application (the last request). */
    private String submitted(String answer) throws Exception {
        // This answer is queued behind any answers already waiting, so it reaches the submission
        // only once earlier requests have used theirs.
        server.answer(answer);
        form.get().findViewById(R.id.submit).performClick();
        // Both accepted and refused submissions end with the form finishing, so this wait holds
        // for either.
        ProfileServer.await(form.get()::isFinishing);
        // Takes every request but the last one, so server.form() reads the application itself.
        // This assumes no request was taken earlier in the test.
        for (int i = server.server.getRequestCount(); i > 1; i--) {
            server.server.takeRequest();
        }
        Map<String, String> sent = server.form();
        StringBuilder sb = new StringBuilder();
        for (String key : SENT.split("\\|")) {
            // A key missing from the request would appear as "null". Empty values leave two
            // adjacent bars, as in "||".
            sb.append(sb.length() > 0 ? "|" : "").append(sent.get(key));
        }
        return sb.toString();
    }

    /**
     * From the gate: the papers go up, the form fetches the profile, each field comes back from
     * its editor, the application goes out; the doctor lands on the main screen, and the gate
     * leads to the review state from then on.
     */
    @Test
    public void certifyFromTheGate() throws Exception {
        DPApplication.perInfo = null;
        IDCardUpStuActivity papers = Robolectric.buildActivity(IDCardUpStuActivity.class, gate()).setup().get();
        // For each slot, the upload is answered with a path, /id.jpg or /paper.jpg. These come
        // back later as idcard and paperphoto.
        for (String slot : new String[]{"id", "paper"}) {
            server.answer("{\"RESULTCODE\":\"0\",\"RESULTLIST\":{\"PATH\":\"/" + slot + ".jpg\"}}");
            // The id slot taps iv_idcard and the paper slot taps iv_paper. Both then pick from the
            // album in the dialog.
            papers.findViewById("id".equals(slot) ? R.id.iv_idcard : R.id.iv_paper).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.item_popupwindows_Photo).performClick();
            Intent library = shadowOf(papers).getNextStartedActivityForResult().intent;
            shadowOf(papers).receiveResult(library, Activity.RESULT_OK, new Intent().setData(file(papers, slot)));
            ProfileServer.await(() -> "上传图片成功".equals(ShadowToast.getTextOfLatestToast()));
            // Clears the toast so the next slot's wait cannot match this slot's success message.
            ShadowToast.reset();
        }
        papers.findViewById(R.id.btn_next).performClick();
        // The answer to the form's profile fetch on opening: code 0 and an empty data object.
        server.answer("{\"code\":\"0\",\"data\":{}}");
        ApproveInfoActivity screen = form(shadowOf(papers).getNextStartedActivity());
        ProfileServer.await(() -> DPApplication.perInfo != null);

        // Each pair below gives the editor its list and then the acknowledgement of its save.
        server.answer(list("临床")).answer(OK);
        tap(open(R.id.re_jobtype, MyJobTypeActivity.class), "临床");
        server.answer(list("主任医师")).answer(OK);
        tap(open(R.id.re_jobname, BaseJobListActivity.class), "主任医师");
        server.answer("{\"code\":\"0\",\"data\":{\"yylist\":[{\"id\":\"5\",\"hospital_name\":\"市一医院\"}]}}").answer(OK);
        tap(open(R.id.re_hospital, AreaListActivity.class), "市一医院");
        // The section editor takes two lists, the department and then the sub-department, and a
        // save.
        server.answer(list("内科")).answer(list("心内科")).answer(OK);
        tap(open(R.id.re_section, SecitonActivity.class), "内科", "心内科");
        server.answer(list("冠心病")).answer(OK);
        SpecialpActivity special = open(R.id.re_fav, SpecialpActivity.class);
        ListView specials = (ListView) special.findViewById(R.id.lv_list);
        ProfileServer.await(() -> specials.getCount() == 1);
        // The speciality editor uses checked rows and an explicit save instead of a row tap.
        specials.setItemChecked(0, true);
        special.findViewById(R.id.tv_save).performClick();
        back(special);
        server.answer(OK);
        write(open(R.id.re_per_jianjie, InfoEditTextActivity.class), "从医二十年");
        write(open(R.id.re_personal_style, PersonalStyleActivity.class), "细致严谨");
        write(open(R.id.re_honor, PersonalHonorActivity.class), "省优秀医师");
        // the photo: the library brings the picked file back, the clip its square
        screen.findViewById(R.id.re_head).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.item_popupwindows_Photo).performClick();
        // The album opens first. Its pick comes back as a new intent, with code 100 and the paths,
        // the same shape PhotoWallActivity sends.
        assertEquals(PhotoWallActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        form.newIntent(new Intent().putExtra("code", 100).putStringArrayListExtra("paths", new ArrayList<>(Arrays.asList("/picked.jpg"))));
        Intent clip = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The form starts the clip for a result, passing the picked path.
        assertEquals("/picked.jpg", clip.getStringExtra("path"));
        String head = file(screen, "head.jpg").getPath();
        server.answer(OK);
        // The clip's result carries the cropped file's path, which becomes the photo field. The OK
        // queued just before answers the request that follows this result.
        shadowOf(screen).receiveResult(clip, Activity.RESULT_OK, new Intent().putExtra("path", head));
        form.pause().resume();

        StringBuilder shown = new StringBuilder();
        for (int id : new int[]{R.id.tv_jobtype, R.id.tv_job, R.id.tv_hospital, R.id.tv_section, R.id.tv_fav, R.id.tv_geren, R.id.tv_honor}) {
            shown.append(((TextView) screen.findViewById(id)).getText()).append('|');
        }
        // The two departments show joined by a comma. tv_geren shows the brief, and the style text
        // is not among these views.
        assertEquals("临床|主任医师|市一医院|内科,心内科|冠心病|从医二十年|省优秀医师|", shown.toString());
        // Order follows SENT. Photo is the clipped file, then paper, then id card. The brief is
        // the introduction text, and fengcai carries the personal-style text.
        assertEquals("job_rz|1001|" + head + "|/paper.jpg|/id.jpg|主任医师|从医二十年|省优秀医师|细致严谨|市一医院",
                submitted("{\"code\":\"0\",\"msg\":\"提交成功\"}"));
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // The flag key is the userid followed by "expertapp". Once it is set, the gate leads to
        // CheckStateActivity.
        assertTrue(saveUser.getBoolean("1001expertapp", false));
        assertEquals(CheckStateActivity.class.getName(), gate().getComponent().getClassName());
    }

    /**
     * Format slots are photo, special and subject2_id. honor and fengcai sit at the top level,
     * outside data.
     */
    private static final String PROFILE = "{\"code\":\"0\",\"honor\":\"院优秀医师\",\"fengcai\":\"\",\"data\":{\"photo\":\"%s\","
            + "\"profess_job_id\":\"1\",\"profess_job\":\"临床\",\"job\":\"主治医师\",\"hospital\":\"市一医院\",\"special\":\"%s\","
            + "\"subject_id\":\"10\",\"subject\":\"内科\",\"subject2_id\":\"%s\",\"synopsis\":\"从医十年\"}}";

    /** The photo, then each field is needed; a title needs the type, a speciality the department. */
    @Test
    public void emptyFieldsStopTheSubmission() {
        // profile() leaves a kept profile in DPApplication.perInfo, which is why it can be read
        // and changed right away.
        server.profile(String.format(PROFILE, "", "", ""));
        ResolveJson.Data data = DPApplication.perInfo.getData();
        // With no practice type, the title row refuses to open.
        data.setProfess_job_id("");
        form(new Intent());
        assertEquals("请先选择执业类型", click(R.id.re_jobname));
        assertEquals("请选择科室", click(R.id.re_fav));
        // The photo is checked before any other field.
        assertEquals("请上传头像", click(R.id.submit));
        data.setPhoto("/head.jpg");
        assertEquals("二级科室不能为空", click(R.id.submit));
        data.setSubject2_id("11");
        // Resumes the form after the sub-department is set, before the next submit.
        form.pause().resume();
        assertEquals("擅长不能为空", click(R.id.submit));
        // Every refusal above is decided on the device, and no request reaches the server.
        assertEquals(0, server.server.getRequestCount());
        assertFalse(form.get().isFinishing());
    }

    /** Again with the profile kept: drafts fill in, the profile's honours first; a refusal sets no flag. */
    @Test
    public void refusedApplicationSetsNoFlag() throws Exception {
        server.profile(String.format(PROFILE, "/head.jpg", "冠心病", "11"));
        Context app = RuntimeEnvironment.getApplication();
        // Drafts are stored under the user's preferences: "1001" holds the id-card and paper
        // paths, "save_perhonor_approve" the honour draft and "1001approve" the style draft.
        app.getSharedPreferences("1001", 0).edit().putString("str_idcard", "/id.jpg").putString("str_job", "/paper.jpg").commit();
        app.getSharedPreferences("save_perhonor_approve", 0).edit().putString("str_save", "草稿荣誉").commit();
        app.getSharedPreferences("1001approve", 0).edit().putString("str_save", "草稿风采").commit();
        ApproveInfoActivity screen = form(new Intent());

        // The profile's honour wins over the draft honour. fengcai is empty in the profile, so the
        // style draft fills it.
        assertEquals("job_rz|1001|/head.jpg|/paper.jpg|/id.jpg|主治医师|从医十年|院优秀医师|草稿风采|市一医院",
                submitted("{\"code\":\"1\",\"msg\":\"资料不全\"}"));
        assertEquals("资料不全", ShadowToast.getTextOfLatestToast());
        // Code "1" shows the server's message and leaves the flag unset, yet the form still goes
        // to the main screen.
        assertFalse(saveUser.getBoolean("1001expertapp", false));
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /** Opened with no profile kept: the fetched profile's honour shows and goes out with the form. */
    @Test
    public void aProfileFetchedOnOpeningBringsItsHonour() throws Exception {
        DPApplication.perInfo = null;
        server.answer(String.format(PROFILE, "/head.jpg", "冠心病", "11"));
        ApproveInfoActivity screen = form(new Intent());
        ProfileServer.await(() -> "院优秀医师".equals(((TextView) screen.findViewById(R.id.tv_honor)).getText().toString()));
        // No paper or draft preferences are stored in this test, so paperphoto, idcard and fengcai
        // go out empty.
        assertEquals("job_rz|1001|/head.jpg|||主治医师|从医十年|院优秀医师||市一医院",
                submitted("{\"code\":\"0\",\"msg\":\"提交成功\"}"));
    }

    /** The profile could not be fetched: submitting asks for the photo. */
    @Test
    public void aFailedProfileFetchLeavesTheSubmitToThePhotoPrompt() throws Exception {
        DPApplication.perInfo = null;
        // A 500 response makes the profile fetch fail. The form shows its timeout toast and keeps
        // no profile, so the photo check fires first.
        server.server.enqueue(new MockResponse().setResponseCode(500));
        form(new Intent());
        ProfileServer.await(() -> "链接超时".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("请上传头像", click(R.id.submit));
    }

    /** The system drops the form while the camera is open; the photo still goes to the clip. */
    @Test
    public void aPhotoTakenWhileTheFormWasDroppedGoesToTheClip() {
        server.profile(String.format(PROFILE, "/head.jpg", "冠心病", "11"));
        form(new Intent()).findViewById(R.id.re_head).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.item_popupwindows_camera).performClick();
        // The file the camera was asked to write to.
        Uri photo = shadowOf(form.get()).getNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Destroys the form and builds a new one, as the system does when it reclaims the
        // activity.
        form.recreate();
        // The result arrives with null data, so the path handed to the clip must come from what
        // the form kept across the recreation.
        shadowOf(form.get()).callOnActivityResult(23, Activity.RESULT_OK, null);
        assertEquals(photo.getPath(), shadowOf(form.get()).getNextStartedActivityForResult().intent.getStringExtra("path"));
    }
}
