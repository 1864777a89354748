/*
 * Checks that DPApplication reads the logged-in user from the login answer stored under login_info
 * in the save_user preferences. It also checks that the approval flag follows that answer's status
 * once DoctorType is run.
 */
package net.taldatec.wet.liverdoctor_d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import net.taldatec.wet.liverdoctor_d.model.LoginInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DPApplicationTest {

    /**
     * The same preferences file the application reads the stored answer from.
     */
    private SharedPreferences saveUser() {
        return DPApplication.applicationContext.getSharedPreferences("save_user", Context.MODE_PRIVATE);
    }

    @Test
    public void loginInfoComesFromTheStoredLoginAnswer() {
        // With nothing stored there is no login info, and the PID is an empty string.
        assertNull(DPApplication.getLoginInfo());
        assertEquals("", DPApplication.getPID());

        saveUser().edit().putString("login_info", "{\"code\":\"0\",\"data\":{\"list\":{\"userid\":\"42\","
                + "\"doctorname\":\"Wang\",\"status\":\"1\",\"xiaozhan\":{\"yuyue\":\"2\"}}}}").commit();
        // The stored JSON's data.list fields back getData(): userid gives the PID and doctorname
        // the real name.
        LoginInfo info = DPApplication.getLoginInfo();
        assertEquals("42", DPApplication.getPID());
        assertEquals("Wang", info.getData().getRealname());
        assertEquals("2", info.getData().getXiaozhan().getYuyue());

        // a change made by a caller stays until a new answer is stored
        info.getData().setIsdoctor("0");
        // The parsed object is kept while the stored answer is unchanged, so repeated calls return
        // the same instance, changes included.
        assertSame(info, DPApplication.getLoginInfo());
        // Storing a new answer makes the next read parse again, giving PID 43.
        saveUser().edit().putString("login_info", "{\"code\":\"0\",\"data\":{\"list\":{\"userid\":\"43\"}}}").commit();
        assertEquals("43", DPApplication.getPID());
    }

    @Test
    public void approvalFollowsTheStoredStatus() {
        DPApplication.getInstance().preferences.setStatus("0");
        assertFalse(DPApplication.isDoctorApprove());

        saveUser().edit().putString("login_info", "{\"data\":{\"list\":{\"userid\":\"42\",\"status\":\"1\"}}}").commit();
        // Status 0 set on the preferences left approval false; after DoctorType applies the stored
        // status 1, it turns true.
        DPApplication.DoctorType();
        assertTrue(DPApplication.isDoctorApprove());
    }
}
