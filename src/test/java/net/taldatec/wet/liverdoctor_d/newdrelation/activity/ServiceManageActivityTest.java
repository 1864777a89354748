package net.taldatec.wet.liverdoctor_d.newdrelation.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineDataSet;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import net.taldatec.wet.liverdoctor_d.Activity.ScreenTasks;
import net.taldatec.wet.liverdoctor_d.DPApplication;
import net.taldatec.wet.liverdoctor_d.OpServer;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.response.SMResponse;
import net.taldatec.wet.liverdoctor_d.tools.Utils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J41: service statistics (http://api.example/front/getInfo, ops 60027 and 60028). */
@RunWith(RobolectricTestRunner.class)
public class ServiceManageActivityTest {

    private OpServer h5;
    private final SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    @Before
    public void setUp() throws Exception {
        ScreenTasks.setRunningTask();
        DPApplication.getInstance().preferences.setUserId("42");
        h5 = OpServer.http()
                .answer("60027", "{\"RESULTCODE\":\"0\",\"RESULTLIST\":{\"serve_num\":25,\"total1\":3,"
                        + "\"total2\":4,\"total3\":5,\"total4\":1,\"total5\":2,\"total6\":6,\"total7\":2}}")
                .answer("60028", "{\"RESULTCODE\":\"0\",\"RESULTLIST\":[{\"dateStr\":\"2024-05-01 00:00:00\","
                        + "\"total\":\"3\"},{\"dateStr\":\"2024-05-02 00:00:00\",\"total\":\"5\"}]}");
    }

    @After
    public void tearDown() throws Exception {
        h5.shutdown();
    }

    @Test
    public void showsTotalsAndChartOfTheLastWeekAndOpensThePeopleOfAState() throws Exception {
        final ServiceManageActivity ac = Robolectric.buildActivity(ServiceManageActivity.class).setup().get();
        final LineChart chart = (LineChart) ac.findViewById(R.id.lc_weight);
        OpServer.until(() -> chart.getData() != null
                && "25".equals(((TextView) ac.findViewById(R.id.tv_service_manage_total)).getText().toString()));

        GridView grid = (GridView) ac.findViewById(R.id.mgv_service_manage);
        assertEquals(7, grid.getAdapter().getCount());
        assertEquals("数据异常人数", ((SMResponse) grid.getAdapter().getItem(0)).name);
        assertEquals(2, ((SMResponse) grid.getAdapter().getItem(0)).num);
        assertEquals("[05-01, 05-02]", chart.getData().getXVals().toString());
        LineDataSet set = (LineDataSet) chart.getData().getDataSetByIndex(0);
        assertEquals(5f, set.getYVals().get(1).getVal(), 0f);

        JSONObject table = null;
        for (int i = 0; i < 2; i++) {
            JSONObject sent = h5.takeJson();
            if ("60028".equals(sent.getString("OPERATE_TYPE"))) {
                table = sent;
            }
        }
        Calendar weekAgo = Calendar.getInstance();
        weekAgo.add(Calendar.DAY_OF_MONTH, -7);
        assertEquals(day.format(weekAgo.getTime()), table.getString("STARTDATE"));
        assertEquals(day.format(Calendar.getInstance().getTime()), table.getString("ENDDATE"));
        assertEquals("42", table.getString("DOCTOR_ID"));
        assertEquals(Utils.getSign(new String[]{"OPERATE_TYPE=60028", "TIMESTAMP=" + table.getString("TIMESTAMP"),
                "DOCTOR_ID=42", "STARTDATE=" + table.getString("STARTDATE"), "ENDDATE=" + table.getString("ENDDATE")}),
                table.getString("SIGN"));

        grid.performItemClick(null, 1, 1);
        Intent next = shadowOf(ac).getNextStartedActivity();
        assertEquals(PeopleActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("smId"));
    }

    @Test
    public void aChosenRangeMustRunForwardsAndSpanAtMostAMonth() throws Exception {
        ServiceManageActivity ac = Robolectric.buildActivity(ServiceManageActivity.class).setup().get();
        OpServer.until(() -> h5.server.getRequestCount() == 2);
        Calendar end = Calendar.getInstance();

        Calendar later = (Calendar) end.clone();
        later.add(Calendar.DAY_OF_MONTH, 1);
        pickStart(ac, later);
        assertEquals("您选择的日期无效，请重新选择", ShadowToast.getTextOfLatestToast());

        Calendar tooEarly = (Calendar) end.clone();
        tooEarly.add(Calendar.DAY_OF_MONTH, -40);
        pickStart(ac, tooEarly);
        assertEquals("最多只能查询一个月内的数据", ShadowToast.getTextOfLatestToast());
        assertEquals(2, h5.server.getRequestCount());

        Calendar inRange = (Calendar) end.clone();
        inRange.add(Calendar.DAY_OF_MONTH, -20);
        pickStart(ac, inRange);
        OpServer.until(() -> h5.server.getRequestCount() == 3);
        h5.take();
        h5.take();
        assertEquals(day.format(inRange.getTime()), h5.takeJson().getString("STARTDATE"));
    }

    private static void pickStart(ServiceManageActivity ac, Calendar date) {
        ac.findViewById(R.id.tv_service_manage_start).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((DatePicker) dialog.findViewById(R.id.view_date_picker))
                .updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        dialog.findViewById(R.id.view_date_ok).performClick();
    }
}
