/*
 * Hosts the services grid with three keys and checks the first cell's label, then whether each tap
 * passes the login and certification checks before a screen starts. The guide opens for anyone.
 * Patient management asks a guest to log in and an uncertified doctor to certify, starting nothing
 * in either case. The question service starts for a certified doctor with extra first set to 0.
 */
package net.taldatec.wet.liverdoctor_d.newdrelation.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.GridView;
import android.widget.TextView;

import net.taldatec.wet.liverdoctor_d.DPApplication;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.newdrelation.TabTests;
import net.taldatec.wet.liverdoctor_d.utils.CommonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

/** The "my services" grid: each key's cell and where a tap on it leads (CommonUtils.gotoService). */
@RunWith(RobolectricTestRunner.class)
public class MyServicesSecondFragmentTest {

    /**
     * Reads the dialog's standard android.R.id.message text view.
     */
    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void cellsOpenTheirServicesBehindTheChecks() {
        // Cells follow the order of the keys given, so positions 0 to 2 are guide, patient and
        // question.
        FragmentActivity host = TabTests.host(MyServicesSecondFragment.newInstance(new ArrayList<>(
                Arrays.asList(CommonUtils.SERVICE_GUIDE, CommonUtils.SERVICE_PATIENT, CommonUtils.SERVICE_QUESTION))));
        GridView grid = (GridView) host.findViewById(R.id.myServices_grid);
        assertEquals("临床指南", ((TextView) grid.getAdapter().getView(0, null, grid)
                .findViewById(R.id.grid_item_text)).getText().toString());

        // open to anybody
        grid.performItemClick(null, 0, 0);
        assertEquals("net.taldatec.wet.liverdoctor_d.Activity.Service.GuideActivity",
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        // a guest is asked to log in
        grid.performItemClick(null, 1, 1);
        assertEquals("您还没有登录，请先登录", message(ShadowDialog.getLatestDialog()));
        assertNull(shadowOf(host).getNextStartedActivity());

        // a doctor who is not certified is asked to be
        host.getSharedPreferences("save_user", 0).edit()
                .putString("login_info", "{\"code\":\"0\",\"data\":{\"list\":{\"userid\":\"42\"}}}").commit();
        DPApplication.getInstance().preferences.setStatus("0");
        grid.performItemClick(null, 1, 1);
        assertEquals("开通患者管理，需先通过专业认证！", message(ShadowDialog.getLatestDialog()));
        assertNull(shadowOf(host).getNextStartedActivity());

        // Status "1" passes certification; position 2 is the question service.
        DPApplication.getInstance().preferences.setStatus("1");
        grid.performItemClick(null, 2, 2);
        Intent question = shadowOf(host).getNextStartedActivity();
        assertEquals("net.taldatec.wet.liverdoctor_d.Activity.Service.ServiceQueActivity",
                question.getComponent().getClassName());
        // A default of -1 shows the extra is present and set to 0.
        assertEquals(0, question.getIntExtra("first", -1));
    }
}
