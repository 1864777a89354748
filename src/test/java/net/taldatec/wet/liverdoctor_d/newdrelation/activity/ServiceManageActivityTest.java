/*
 * Tests the service statistics screen. On start it sends op 60027 for totals and op 60028 for a
 * day-by-day chart over the last seven days. The first test waits for both replies, then checks
 * the total, the seven grid cells, the chart's labels and values, the date range sent, and that a
 * grid tap opens the people list for that state. The second test picks start dates in the date
 * dialog and checks which picks are refused by a toast and which one sends a new 60028 request.
 */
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

import net.taldatec.wet.liverdoctor_d.Activity.ScreenTasks;
import net.taldatec.wet.liverdoctor_d.DPApplication;
import net.taldatec.wet.liverdoctor_d.OpServer;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.response.SMResponse;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Service statistics (http://api.example/front/getInfo, ops 60027 and 60028). */
@RunWith(RobolectricTestRunner.class)
public class ServiceManageActivityTest {

    private OpServer h5;
    private ServiceManageActivity ac;
    /**
     * Same pattern as STARTDATE and ENDDATE in the request, so the expected dates can be computed
     * here and compared as strings.
     */
    private final SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");

    @Before
    public void setUp() throws Exception {
        ScreenTasks.setRunningTask();
        DPApplication.getInstance().preferences.setUserId("42");
        // Both ops are answered before the activity is built, so the two requests it sends on
        // start both get replies; totals in 60028 come as strings.
        h5 = new OpServer(80, null)
                .answer("60027", "{\"RESULTCODE\":\"0\",\"RESULTLIST\":{\"serve_num\":25,\"total1\":3,\"total7\":2}}")
                .answer("60028", "{\"RESULTCODE\":\"0\",\"RESULTLIST\":[{\"dateStr\":\"2024-05-01\",\"total\":\"3\"},"
                        + "{\"dateStr\":\"2024-05-02\",\"total\":\"5\"}]}");
        ac = Robolectric.buildActivity(ServiceManageActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        h5.server.shutdown();
    }

    @Test
    public void showsTotalsAndTheLastWeeksChartAndOpensThePeopleOfAState() throws Exception {
        final LineChart chart = (LineChart) ac.findViewById(R.id.lc_weight);
        // Waits on both replies: the chart data comes from 60028 and the 25 from serve_num in
        // 60027, and either may arrive first.
        OpServer.until(() -> chart.getData() != null
                && "25".equals(((TextView) ac.findViewById(R.id.tv_service_manage_total)).getText().toString()));
        GridView grid = (GridView) ac.findViewById(R.id.mgv_service_manage);
        // Seven cells come from a reply with only three numbers, so the cells and their names come
        // from the screen itself; cell 0 is the abnormal-data count.
        assertEquals(7, grid.getAdapter().getCount());
        assertEquals("数据异常人数", ((SMResponse) grid.getAdapter().getItem(0)).name);
        // The x labels keep the month and day of each dateStr and drop the year.
        assertEquals("[05-01, 05-02]", chart.getData().getXVals().toString());
        // The second point is the string total "5" parsed to 5f.
        assertEquals(5f, ((LineDataSet) chart.getData().getDataSetByIndex(0)).getYVals().get(1).getVal(), 0f);

        JSONObject table = h5.takeJson();
        // The two start-up requests can be sent in either order, so if the first one taken is
        // 60027, the next one is the 60028 chart request.
        if (!table.getString("OPERATE_TYPE").equals("60028")) {
            table = h5.takeJson();
        }
        // The range ends today and starts seven days before it, both formatted as the screen
        // formats them.
        Calendar weekAgo = Calendar.getInstance();
        weekAgo.add(Calendar.DAY_OF_MONTH, -7);
        assertEquals(day.format(weekAgo.getTime()), table.getString("STARTDATE"));
        assertEquals(day.format(Calendar.getInstance().getTime()), table.getString("ENDDATE"));

        // The tapped position's state reaches PeopleActivity as the smId string that screen reads.
        grid.performItemClick(null, 1, 1);
        Intent next = shadowOf(ac).getNextStartedActivity();
        assertEquals(PeopleActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("smId"));
    }

    @Test
    public void aChosenRangeMustRunForwardsAndSpanAtMostAMonth() throws Exception {
        // Waits for both start-up requests, so later counts measure only what the picks cause.
        OpServer.until(() -> h5.count() == 2);
        // A start one day after today is later than the end and is refused.
        assertEquals("您选择的日期无效，请重新选择", pickStart(1));
        // Forty days back spans more than a month and is refused.
        assertEquals("最多只能查询一个月内的数据", pickStart(-40));
        // Neither refused pick sent a request.
        assertEquals(2, h5.count());
        // Twenty days back is within a month, so the screen asks 60028 again.
        pickStart(-20);
        OpServer.until(() -> h5.count() == 3);
    }

    /**
     * Opens the start-date dialog, sets the picker to today plus days, and confirms. It then
     * returns the latest toast text, which is the previous toast or null if this pick raised none.
     */
    private String pickStart(int days) {
        Calendar date = Calendar.getInstance();
        date.add(Calendar.DAY_OF_MONTH, days);
        ac.findViewById(R.id.tv_service_manage_start).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((DatePicker) dialog.findViewById(R.id.view_date_picker))
                .updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        dialog.findViewById(R.id.view_date_ok).performClick();
        return ShadowToast.getTextOfLatestToast();
    }
}
