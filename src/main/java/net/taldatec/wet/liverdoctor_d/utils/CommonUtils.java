package net.taldatec.wet.liverdoctor_d.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import net.taldatec.wet.liverdoctor_d.Activity.Live.LiveAc;
import net.taldatec.wet.liverdoctor_d.Activity.Myself.CheckStateActivity;
import net.taldatec.wet.liverdoctor_d.Activity.Myself.IDCardUpStuActivity;
import net.taldatec.wet.liverdoctor_d.Activity.Service.CheckBookActivity;
import net.taldatec.wet.liverdoctor_d.Activity.Service.CodexFragActivity;
import net.taldatec.wet.liverdoctor_d.Activity.Service.DoctorOneDayActivity;
import net.taldatec.wet.liverdoctor_d.Activity.Service.GuideActivity;
import net.taldatec.wet.liverdoctor_d.Activity.Service.RecruitCenterMainActivity;
import net.taldatec.wet.liverdoctor_d.Activity.Service.ServiceQueActivity;
import net.taldatec.wet.liverdoctor_d.Activity.Service.document.PhysicLiteratureActivity;
import net.taldatec.wet.liverdoctor_d.Activity.Tools.PatientMangeAc;
import net.taldatec.wet.liverdoctor_d.newdrelation.activity.ServiceManageActivity;
import net.taldatec.wet.liverdoctor_d.DPApplication;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.tools.T;

import java.util.HashMap;
import java.util.Map;

/**
 * Helpers the screens share: the status bar's colour, the prompt shown to a doctor who is not
 * certified yet, and the services of the "my services" grid.
 */
public class CommonUtils {

    /*
     * Keys of the services that the "my services" grid (MyServicesSecondFragment) offers: the home
     * tab's shortcuts and the Discover tab's entries. getServiceInfo gives a cell's look,
     * gotoService opens the service as those tabs do.
     */
    public static final int SERVICE_PATIENT = 1;
    public static final int SERVICE_QUESTION = 2;
    public static final int SERVICE_VIDEO = 3;
    public static final int SERVICE_LITERATURE = 4;
    public static final int SERVICE_MANAGE = 5;
    public static final int SERVICE_GUIDE = 6;
    public static final int SERVICE_CHECK_BOOK = 7;
    public static final int SERVICE_CODEX = 8;
    public static final int SERVICE_RECRUIT = 9;
    public static final int SERVICE_DOCTOR_DAY = 10;

    /**
     * Colours the status bar like the title bars. Called before setContentView. From Android 5 the
     * window draws the bar in that colour; on Android 4.4 the bar is made translucent.
     */
    public static void initSystemBar(Activity activity) {
        Window win = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            win.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            win.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            win.setStatusBarColor(ContextCompat.getColor(activity, R.color.system_bar_tint));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            win.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * The certification prompt. Callers show it instead of a screen when the stored status
     * (DPApplication preferences.getStatus()) is not "1"; msg names what certification opens and
     * may be empty. 去认证 opens the review state (CheckStateActivity, 审核中) once an application
     * was sent (the flag user id + "expertapp" of the preferences "save_user"), otherwise the
     * certification from its start (IDCardUpStuActivity).
     */
    public static void showApproveDialog1(final Activity activity, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("您还没有进行专业认证");
        if (!TextUtils.isEmpty(msg)) {
            builder.setMessage(msg);
        }
        builder.setPositiveButton("去认证", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String userid = DPApplication.getInstance().preferences.getUserId();
                if (activity.getSharedPreferences("save_user", Activity.MODE_PRIVATE)
                        .getBoolean(userid + "expertapp", false)) {
                    activity.startActivity(new Intent(activity, CheckStateActivity.class)
                            .putExtra("type", "checking").putExtra("title", "审核中"));
                } else {
                    activity.startActivity(new Intent(activity, IDCardUpStuActivity.class));
                }
            }
        });
        builder.setNegativeButton("取消", null).show();
    }

    /**
     * A service cell's look: "name" (String), "bgColor" (a colour for Color.parseColor) and
     * "icon" (a drawable id); null for a key that names no service.
     */
    public static Map<String, Object> getServiceInfo(Integer key) {
        if (key == null) {
            return null;
        }
        switch (key) {
            case SERVICE_PATIENT:
                return serviceInfo("患者管理", "#FF5FA8E8", R.drawable.pp);
            case SERVICE_QUESTION:
                return serviceInfo("问题广场", "#FFF5A623", R.drawable.icon_question);
            case SERVICE_VIDEO:
                return serviceInfo("医学视频", "#FFE8655F", R.drawable.icon_video);
            case SERVICE_LITERATURE:
                return serviceInfo("医学文献", "#FF4CC3A5", R.drawable.icon_wenxian);
            case SERVICE_MANAGE:
                return serviceInfo("服务管理", "#FF8C7AE6", R.drawable.icon_fwgl);
            case SERVICE_GUIDE:
                return serviceInfo("临床指南", "#FF3DB2D9", R.drawable.icon_zhinan);
            case SERVICE_CHECK_BOOK:
                return serviceInfo("检查手册", "#FF7DBF4A", R.drawable.icon_jiancha);
            case SERVICE_CODEX:
                return serviceInfo("药典", "#FFE89A3C", R.drawable.icon_yaodian);
            case SERVICE_RECRUIT:
                return serviceInfo("招聘", "#FF5C7CE0", R.drawable.icon_recruit);
            case SERVICE_DOCTOR_DAY:
                return serviceInfo("医生的一天", "#FFD96BA8", R.drawable.icon_doctor_day);
            default:
                return null;
        }
    }

    private static Map<String, Object> serviceInfo(String name, String bgColor, int icon) {
        Map<String, Object> map = new HashMap<>();
        map.put("name", name);
        map.put("bgColor", bgColor);
        map.put("icon", icon);
        return map;
    }

    /**
     * Opens the service under the key as the home and Discover tabs do. Patient management, the
     * question square and medical video ask a guest (empty pid) to log in and open only for a
     * certified doctor (stored status "1"); the others open for anybody. An unknown key does
     * nothing.
     */
    public static void gotoService(Activity activity, Integer key, String pid) {
        if (key == null || getServiceInfo(key) == null) {
            return;
        }
        String approveMsg = null;
        Class<? extends Activity> screen;
        switch (key) {
            case SERVICE_PATIENT:
                approveMsg = "开通患者管理，需先通过专业认证！";
                screen = PatientMangeAc.class;
                break;
            case SERVICE_QUESTION:
                approveMsg = "开通问题广场，需先通过专业认证";
                screen = ServiceQueActivity.class;
                break;
            case SERVICE_VIDEO:
                approveMsg = "开通医学视频，需先通过专业认证";
                screen = LiveAc.class;
                break;
            case SERVICE_LITERATURE:
                screen = PhysicLiteratureActivity.class;
                break;
            case SERVICE_MANAGE:
                screen = ServiceManageActivity.class;
                break;
            case SERVICE_GUIDE:
                screen = GuideActivity.class;
                break;
            case SERVICE_CHECK_BOOK:
                screen = CheckBookActivity.class;
                break;
            case SERVICE_CODEX:
                screen = CodexFragActivity.class;
                break;
            case SERVICE_RECRUIT:
                screen = RecruitCenterMainActivity.class;
                break;
            default:
                screen = DoctorOneDayActivity.class;
                break;
        }
        if (approveMsg != null) {
            if (TextUtils.isEmpty(pid)) {
                new T(activity).LoginDialog();
                return;
            }
            if (!"1".equals(DPApplication.getInstance().preferences.getStatus())) {
                showApproveDialog1(activity, approveMsg);
                return;
            }
        }
        Intent intent = new Intent(activity, screen);
        if (key == SERVICE_QUESTION) {
            intent.putExtra("first", 0);
        } else if (key == SERVICE_RECRUIT) {
            intent.putExtra("type", "false");
        }
        activity.startActivity(intent);
    }

    /**
     * Opens the question square. A push of kind type (1 questions to me, 2 follow-ups, as its
     * notification id) opens the tab of that kind; anything else the first tab.
     */
    public static void gotoQuestions(Activity activity, boolean isPush, int type) {
        int first = isPush && type >= 1 && type <= ServiceQueActivity.TYPES.length ? type - 1 : 0;
        activity.startActivity(new Intent(activity, ServiceQueActivity.class).putExtra("first", first));
    }

    /**
     * A push of kind 3: a question sent back to the doctor for changes. Opens the question square
     * on its tab of those questions (待修改), as gotoQuestions does for that kind.
     */
    public static void getBackNum(Activity activity) {
        gotoQuestions(activity, true, 3);
    }
}
