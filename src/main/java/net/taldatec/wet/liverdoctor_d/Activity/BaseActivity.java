/*
 * Base for the app's screens. On create it gives each subclass shared-preferences handles and the
 * notification manager. It reports resume and pause to the Umeng and Baidu analytics SDKs, using a
 * page name taken from the top running activity. On a touch-down outside the focused input it
 * closes the soft keyboard, unless a subclass claims the event through isSubConsumeDownEvent. It
 * also offers a picture viewer launch, a title setter, an empty onClick for subclasses to
 * override, and one toast shared across screens.
 */
package net.taldatec.wet.liverdoctor_d.Activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import net.taldatec.wet.liverdoctor_d.Activity.Service.SeePicActivty;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.tools.Utils;
import net.taldatec.wet.liverdoctor_d.utils.KeyBoardUtils;
import net.taldatec.wet.liverdoctor_d.utils.ViewUtils;

public class BaseActivity extends FragmentActivity implements View.OnClickListener {
    private static final int notifiId = 11;
    protected NotificationManager notificationManager;
    /**
     * Backed by the private file sp_for_all; edForAll is one editor shared by the subclass, and
     * its writes take effect only once it is committed or applied.
     */
    public SharedPreferences spForAll;
    public SharedPreferences.Editor edForAll;
    String toChatUserRealname;
    /**
     * Static, so one Toast instance is reused by every activity, and a new message replaces the
     * text of the current one instead of queueing another.
     */
    public static Toast toast;
    private String pageName;

    protected boolean useSuperDispatch = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        spForAll = getSharedPreferences("sp_for_all", Context.MODE_PRIVATE);
        edForAll = spForAll.edit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // onPageStart and onPageEnd are matched by name, so the name used at start is kept for the end.
        pageName = getRunningActivityName(this);
        MobclickAgent.onPageStart(pageName);
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(pageName);
        StatService.onPause(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    public void back(View v) {
        finish();
    }

    /**
     * The current layout must contain tv_title, or findViewById returns null and the cast call
     * throws.
     */
    public void setTitle(String Title) {
        ((TextView) findViewById(R.id.tv_title)).setText(Title);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Only ACTION_DOWN is inspected; when a subclass claims it, the keyboard check is skipped, but
     * the event still reaches the views as usual.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (isSubConsumeDownEvent(ev)) {
                return super.dispatchTouchEvent(ev);
            }
            // hide the soft keyboard when touching outside the focused input
            View v = getCurrentFocus();
            if (ViewUtils.isShouldHideInput(v, ev)) {
                KeyBoardUtils.closeKeyboard(v);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Subclass hook; returning true keeps the keyboard open for that touch.
     */
    protected boolean isSubConsumeDownEvent(MotionEvent event) {
        return false;
    }

    /**
     * imgs travels as a Serializable extra, so its elements must be serializable too.
     */
    protected void imageBrower(ArrayList imgs, String curentItem) {
        Intent i = new Intent(this, SeePicActivty.class);
        i.putExtra("imgs", imgs);
        i.putExtra("curentItem", curentItem);
        startActivity(i);
    }

    /**
     * Returns the simple class name of the top activity in the running task, which is not
     * necessarily the activity passed in. For example,
     * "net.taldatec.wet.liverdoctor_d.Activity.AuthenticationAc" becomes "AuthenticationAc".
     */
    @NonNull
    public static String getRunningActivityName(Activity activity) {
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
        String runningActivity = runningTaskInfos.get(0).topActivity.getClassName();
        // A name with no dot gives -1 here, so substring(0) returns the whole name.
        int lastIndex = runningActivity.lastIndexOf(".");

        String activityName = runningActivity.substring(lastIndex + 1);
        return activityName;

    }

    /**
     * Built on the application context so the shared toast holds no activity; when
     * Utils.isEmpty(message) is true the text is still set but nothing is shown.
     */
    public void showToast(String message) {
        if (toast == null) {
            toast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT);
        } else {
            toast.setText(message);
        }
        if (!Utils.isEmpty(message)) {
            toast.show();
        }
    }
}
