/*
 * Lets the user choose a weekly and a monthly price from two lists in an expandable list, each
 * list built in steps of 10 between minimum and maximum values passed in the Intent. Selections
 * live in the adapter's two boolean maps and are mirrored as list positions in
 * DPApplication.famdocinfo. When the login data's family flag is "1", the confirm button is hidden
 * and the rows matching the stored prices are marked. Otherwise, tapping a child row changes the
 * selection, and confirming writes the chosen price strings back to famdocinfo before closing.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Myself.MyClinic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.caldenex.sdk.stats.MobileAgent;

import java.util.ArrayList;
import java.util.List;

import net.taldatec.wet.liverdoctor_d.DPApplication;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.adapter.BaseFamMoneyAdapter;
import net.taldatec.wet.liverdoctor_d.tools.T;
import net.taldatec.wet.liverdoctor_d.utils.ActivityCollector;
import net.taldatec.wet.liverdoctor_d.utils.CommonUtils;

public class FamDoctorMoneyActivity extends Activity {
    private ExpandableListView expandlist;
    private ArrayList<String> group = new ArrayList<String>();
    private ArrayList<ArrayList<String>> child = new ArrayList<ArrayList<String>>();
    /**
     * Price bounds read from the Intent in onCreate; they must be set before setPrice builds the
     * lists.
     */
    private int week_max;
    private int week_min;
    private int month_max;
    private int month_min;
    private BaseFamMoneyAdapter adapter;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonUtils.initSystemBar(FamDoctorMoneyActivity.this);
        ActivityCollector.addActivity(this);
        setContentView(R.layout.fam_doctor_money);
        ((TextView)findViewById(R.id.tv_title)).setText("价格");
        expandlist = (ExpandableListView)findViewById(R.id.expandlist);
        expandlist.setGroupIndicator(null);

        // Missing extras default to 0, so with no extras each list holds the single price "0".
        week_min = getIntent().getIntExtra("week_min", 0);
        week_max = getIntent().getIntExtra("week_max", 0);
        month_min = getIntent().getIntExtra("month_min", 0);
        month_max = getIntent().getIntExtra("month_max", 0);
        // Fills group and child before the adapter receives them; group index 0 is weekly and 1 is
        // monthly, and the click handler and confirm button rely on that order.
        setPrice();

        adapter = new BaseFamMoneyAdapter(FamDoctorMoneyActivity.this);
        adapter.setData(group, child);
        expandlist.setAdapter(adapter);

        if (DPApplication.getLoginInfo().getData().getXiaozhan().getFamily().equals("1")){
            findViewById(R.id.btn2).setVisibility(View.GONE);

            // Starting at -1 lets any first match win. For example, with a stored week of "120"
            // and prices "20" through "120", both "20" and "120" are contained, and the longer
            // "120" is kept.
            int weekLen = -1;
            for (int i=0; i<child.get(0).size(); i++){
                // Picks the longest price the stored weekly value contains. With no match, the
                // stored position is left as it was.
                if (DPApplication.famdocinfo.getWeek().contains(child.get(0).get(i)) && child.get(0).get(i).length() > weekLen){
                    DPApplication.famdocinfo.setWeek_position(i);
                    weekLen = child.get(0).get(i).length();
                }
            }
            int monthLen = -1;
            for (int i=0; i<child.get(1).size(); i++){
                if (DPApplication.famdocinfo.getMonth().contains(child.get(1).get(i)) && child.get(1).get(i).length() > monthLen){
                    DPApplication.famdocinfo.setMoth_position(i);
                    monthLen = child.get(1).get(i).length();
                }
            }

        }else {
            expandlist.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                @Override
                public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

                    // Only one price per group is meant to stay selected, so the group's map goes
                    // through init_week or init_moth before the tapped child is marked.
                    if (groupPosition == 0){
                        adapter.init_week();
                        adapter.selectionMap_week.put(childPosition, true);
                        DPApplication.famdocinfo.setWeek_position(childPosition);
                    }else if (groupPosition == 1){
                        adapter.init_moth();
                        adapter.selectionMap_month.put(childPosition, true);
                        DPApplication.famdocinfo.setMoth_position(childPosition);
                    }

                    adapter.notifyDataSetChanged();
                    // Returning false leaves the click unconsumed.
                    return false;
                }
            });
        }


        // Runs in both branches, so the stored positions (matched or clicked earlier) are marked
        // in the adapter's maps after it is attached.
        int weekPosition = DPApplication.famdocinfo.getWeek_position();
        int mothPosition = DPApplication.famdocinfo.getMoth_position();
        adapter.selectionMap_week.put(weekPosition, true);
        adapter.selectionMap_month.put(mothPosition, true);
    }

    public void setPrice(){
        group.add("包周");
        group.add("包月");
        child.add(getInitPrice(week_min, week_max));
        child.add(getInitPrice(month_min, month_max));
    }

    //获得选中的价格
    public String getChoosePrice(List<String> list, SparseBooleanArray map){
        String name = "";
        for (int i=0; i<list.size(); i++){
            // SparseBooleanArray.get returns false for indices never put, so unmarked rows are
            // skipped and the first marked row wins.
            if (map.get(i)){
                name = list.get(i);
                return name;
            }
        }
        // Returns an empty string when nothing is marked, which the confirm button treats as
        // unset.
        return name;
    }

    // 初始化字符串集合
    public ArrayList<String> getInitPrice(int start, int end) {
        ArrayList<String> list = new ArrayList<String>();
        // Integer division sets the count. For example, (100, 150) gives 50/10 = 5, so the prices
        // are 100 through 150. (100, 145) stops at 140, and an end below the start yields an empty
        // list.
        for (int i = 0; i <= (end - start) / 10; i++) {
            int a = start + 10 * i;
            list.add("" + a);
        }
        return list;
    }

    public void onClick_back(View view) {
        switch (view.getId()) {
            case R.id.btn1:
                finish();
                break;
            case R.id.btn2:
                String month = getChoosePrice(child.get(1), adapter.selectionMap_month);
                String week = getChoosePrice(child.get(0), adapter.selectionMap_week);

                // Monthly is checked first, so with both unset only the monthly prompt appears.
                if (month==null || month.equals("")){
                    T.showNoRepeatShort(this, "请设置包月价格");
                    return;
                }

                if (week==null || week.equals("")){
                    T.showNoRepeatShort(this, "请设置包周价格");
                    return;
                }

                // Only reached when both prices are non-empty.
                DPApplication.famdocinfo.setWeek(week);
                DPApplication.famdocinfo.setMonth(month);
                finish();
                break;
            default:
                break;
        }
    }

    protected void onResume() {
        super.onResume();
        // Analytics session tracking, paired with the calls in onPause.
        MobclickAgent.onResume(this);
        MobileAgent.onResume2(this, FamDoctorMoneyActivity.class.getSimpleName());
    }

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobileAgent.onPause2(FamDoctorMoneyActivity.class.getSimpleName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the addActivity call made in onCreate.
        ActivityCollector.removeActivity(this);
    }
}
