/*
 * Checks the account-and-security screen. It shows the phone from the stored login, and tapping
 * the password row opens ChangePwdActivity.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Myself;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.TextView;

import net.taldatec.wet.liverdoctor_d.Activity.ScreenTasks;
import net.taldatec.wet.liverdoctor_d.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Account and security (from the settings): the stored login's phone, the password change. */
@RunWith(RobolectricTestRunner.class)
public class IDAndSafeActivityTest {

    @Test
    public void showsTheLoginsPhoneAndOpensThePasswordChange() {
        ScreenTasks.setRunningTask();
        // The phone shown comes from this stored login.
        RuntimeEnvironment.getApplication().getSharedPreferences("save_user", Context.MODE_PRIVATE).edit()
                .putString("login_info", "{\"code\":\"0\",\"data\":{\"list\":{\"userid\":\"7\",\"phone\":\"13800001111\"}}}")
                .commit();
        IDAndSafeActivity account = Robolectric.buildActivity(IDAndSafeActivity.class).setup().get();
        assertEquals("13800001111", ((TextView) account.findViewById(R.id.tv_phone)).getText().toString());

        account.findViewById(R.id.rl_change_pwd).performClick();
        assertEquals(ChangePwdActivity.class.getName(),
                shadowOf(account).getNextStartedActivity().getComponent().getClassName());
    }
}
