package net.taldatec.wet.liverdoctor_d.Activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import java.util.Collections;

import org.robolectric.RuntimeEnvironment;

/**
 * BaseActivity.onResume names the top activity of the running task (getRunningTasks), which a
 * device always has and Robolectric lists empty: tests of BaseActivity screens set one first.
 */
public final class ScreenTasks {

    public static void setRunningTask() {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), BaseActivity.class);
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }
}
