/*
 * Checks the sign the record adapters put before amounts. With type 1, an unsigned amount gets a
 * minus and one that already starts with a minus is left as it is. With type 2, an unsigned amount
 * gets a plus. RecordAd renders RecordBean.MONEY and RecordA2d renders
 * IntegralResponse.Integral.point, and both are read through one shared helper.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Service.phone.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.taldatec.wet.liverdoctor_d.Activity.Service.phone.bean.RecordBean;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.response.IntegralResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RecordAdTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Renders one row as a fresh view and reads its amount text. It is typed as BaseRecordAd<?> so
     * both adapters can use it.
     */
    private String money(BaseRecordAd<?> ad, int position) {
        View row = ad.getView(position, null, new FrameLayout(context));
        return ((TextView) row.findViewById(R.id.tv_money)).getText().toString();
    }

    @Test
    public void amountsTakeTheSignOfTheirList() {
        List<RecordBean> records = new ArrayList<>();
        RecordBean plain = new RecordBean();
        // 50.00 keeps its two decimals in the output, so amounts are shown as given, not
        // reformatted.
        plain.MONEY = "50.00";
        RecordBean signed = new RecordBean();
        // -3 covers an amount that already carries a sign.
        signed.MONEY = "-3";
        records.add(plain);
        records.add(signed);

        RecordAd out = new RecordAd(context, records);
        // type is a field set after construction and before any row is drawn.
        out.type = 1;
        assertEquals("-50.00", money(out, 0));
        // -3 stays -3 rather than becoming --3.
        assertEquals("-3", money(out, 1));

        RecordAd in = new RecordAd(context, records);
        in.type = 2;
        // The same records under type 2 get a plus.
        assertEquals("+50.00", money(in, 0));

        List<IntegralResponse.Integral> points = new ArrayList<>();
        IntegralResponse.Integral point = new IntegralResponse.Integral();
        point.point = "10";
        point.demo = "签到";
        points.add(point);
        RecordA2d in2 = new RecordA2d(context, points);
        // RecordA2d follows the same rule for points, so 10 becomes +10.
        in2.type = 2;
        assertEquals("+10", money(in2, 0));
    }
}
