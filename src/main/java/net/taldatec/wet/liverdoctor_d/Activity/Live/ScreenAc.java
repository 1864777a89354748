/*
 * Builds a filter screen with four tag groups (level, date, type, illness), fills them from one
 * server request, and returns the chosen entries to the caller. onCreate reads the previously
 * chosen position for each group from the launching intent, initView wires each TagFlowLayout to
 * an initially empty list, and getData fills those lists when the response arrives. Tag clicks
 * only record positions into the int fields. The OK button turns each recorded position into the
 * entry's position, name and value and sends them back as the activity result.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Live;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import net.taldatec.wet.liverdoctor_d.Activity.BaseActivity;
import net.taldatec.wet.liverdoctor_d.Activity.Live.response.ScreenResponse;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.utils.CommonUtils;
import net.taldatec.wet.liverdoctor_d.widget.flowlayout.FlowLayout;
import net.taldatec.wet.liverdoctor_d.widget.flowlayout.TagAdapter;
import net.taldatec.wet.liverdoctor_d.widget.flowlayout.TagFlowLayout;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class ScreenAc extends BaseActivity {

    private TagFlowLayout tfl_level;
    private TagFlowLayout tfl_date;
    private TagFlowLayout tfl_type;
    private TagFlowLayout tfl_illness;

    private TagAdapter adLevel;
    private TagAdapter adDate;
    private TagAdapter adType;
    private TagAdapter adIllness;

    /**
     * Selected position in each group's list. Position 0 is the leading entry that getData inserts
     * before the server items, so the intent default of 0 selects it.
     */
    private int level;
    private int date;
    private int type;
    private int illness;

    /**
     * Backing lists for the four adapters. Each adapter keeps the list it was built with, so
     * getData must add to these same instances rather than replace them.
     */
    private List<ScreenResponse.ScreenList> lLevel;
    private List<ScreenResponse.ScreenList> lDate;
    private List<ScreenResponse.ScreenList> lType;
    private List<ScreenResponse.ScreenList> lIllness;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_screen);
        CommonUtils.initSystemBar(this);
        setTitle("筛选");
        // The caller passes back positions it got earlier from this screen's result, so they only
        // line up if the server returns the same lists in the same order.
        level = getIntent().getIntExtra("level", 0);
        date = getIntent().getIntExtra("date", 0);
        type = getIntent().getIntExtra("type", 0);
        illness = getIntent().getIntExtra("illness", 0);
        initView();
        getData();
    }

    /**
     * Sets up the four groups the same way: an empty list, an adapter that inflates one item_topic
     * TextView per entry showing its name, and a click listener that stores the tapped position.
     * findViewById must succeed here because getData and onClick use these fields later.
     */
    void initView() {
        tfl_level = (TagFlowLayout) findViewById(R.id.tfl_level);
        lLevel = new ArrayList<>();
        adLevel = new TagAdapter<ScreenResponse.ScreenList>(lLevel) {
            @Override
            public View getView(FlowLayout parent, int position, ScreenResponse.ScreenList o) {

                TextView tv = (TextView) LayoutInflater.from(ScreenAc.this).inflate(R.layout.item_topic,
                        tfl_level, false);
                tv.setText(o.name);
                return tv;
            }
        };
        tfl_level.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Only the position is stored; name and value are looked up from the list when OK
                // is pressed.
                level = position;
                return false;
            }
        });
        tfl_level.setAdapter(adLevel);

        tfl_date = (TagFlowLayout) findViewById(R.id.tfl_date);
        lDate = new ArrayList<>();
        adDate = new TagAdapter<ScreenResponse.ScreenList>(lDate) {
            @Override
            public View getView(FlowLayout parent, int position, ScreenResponse.ScreenList o) {

                TextView tv = (TextView) LayoutInflater.from(ScreenAc.this).inflate(R.layout.item_topic,
                        tfl_date, false);
                tv.setText(o.name);
                return tv;
            }
        };
        tfl_date.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {

                return false;
            }
        });
        tfl_date.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // The date group's click listener stores the tapped position in date.
                date = position;
                return false;
            }
        });
        tfl_date.setAdapter(adDate);


        tfl_type = (TagFlowLayout) findViewById(R.id.tfl_type);
        lType = new ArrayList<>();
        adType = new TagAdapter<ScreenResponse.ScreenList>(lType) {
            @Override
            public View getView(FlowLayout parent, int position, ScreenResponse.ScreenList o) {

                TextView tv = (TextView) LayoutInflater.from(ScreenAc.this).inflate(R.layout.item_topic,
                        tfl_type, false);
                tv.setText(o.name);
                return tv;
            }
        };
        tfl_type.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                type = position;
                return false;
            }
        });
        tfl_type.setAdapter(adType);

        tfl_illness = (TagFlowLayout) findViewById(R.id.tfl_illness);
        lIllness = new ArrayList<>();
        adIllness = new TagAdapter<ScreenResponse.ScreenList>(lIllness) {
            @Override
            public View getView(FlowLayout parent, int position, ScreenResponse.ScreenList o) {

                TextView tv = (TextView) LayoutInflater.from(ScreenAc.this).inflate(R.layout.item_topic,
                        tfl_illness, false);
                tv.setText(o.name);
                return tv;
            }
        };
        tfl_illness.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                illness = position;
                return false;
            }
        });
        tfl_illness.setAdapter(adIllness);

        // Both buttons go to this activity's onClick, which chooses an action by view id.
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.btn_ok).setOnClickListener(this);
    }


    /**
     * Sends one request with OPERATE_TYPE set to findSeach and fills all four groups from the
     * single reply. Nothing is added on failure or on a non-"0" code, so the lists stay empty and
     * onClick's OK branch does nothing.
     */
    void getData() {
        JSONObject object = new JSONObject();
        try {
            object.put("OPERATE_TYPE", "findSeach");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        FinalHttp fn = new FinalHttp();
        fn.postZFG(object, new AjaxCallBack<String>() {

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                ScreenResponse r = new Gson().fromJson(t.toString(),
                        ScreenResponse.class);
                // Only code "0" counts as success. The null check is redundant with equals, but it
                // makes the intent explicit.
                if (r.code != null && "0".equals(r.code)) {
                    // One shared entry with an empty value is put at index 0 of every list, so the
                    // lists' positions are shifted by one relative to the server arrays. For
                    // example, level = 2 means r.data.levels.get(1).
                    ScreenResponse.ScreenList l = new ScreenResponse.ScreenList();
                    l.name = "全部";
                    l.value = "";

                    lLevel.add(l);
                    lLevel.addAll(r.data.levels);
                    // The selection is restored only after the list is filled, because the
                    // position read from the intent may point past the end of an empty list.
                    adLevel.setSelectedList(level);
                    adLevel.notifyDataChanged();

                    lDate.add(l);
                    lDate.addAll(r.data.years);
                    adDate.setSelectedList(date);
                    adDate.notifyDataChanged();


                    lType.add(l);
                    lType.addAll(r.data.category);
                    adType.setSelectedList(type);
                    adType.notifyDataChanged();


                    lIllness.add(l);
                    lIllness.addAll(r.data.tags);
                    adIllness.setSelectedList(illness);
                    adIllness.notifyDataChanged();


                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }

    /**
     * Cancel closes the screen without setting a result. OK returns the current selection.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.btn_ok:
                // If the data has not loaded yet, any list is still empty and get(index) would
                // throw, so OK is ignored until all four lists are filled.
                if (lLevel.isEmpty() || lDate.isEmpty() || lType.isEmpty() || lIllness.isEmpty()) {
                    break;
                }
                Intent i = new Intent();
                // For each group, the result carries three extras: the position (to reopen this
                // screen with the same choice), the display name, and the value used as a filter.
                // The leading entry's value is empty.
                i.putExtra("level", level)
                        .putExtra("date", date)
                        .putExtra("type", type)
                        .putExtra("illness", illness)
                        .putExtra("levelName", lLevel.get(level).name)
                        .putExtra("dateName", lDate.get(date).name)
                        .putExtra("typeName", lType.get(type).name)
                        .putExtra("illnessName", lIllness.get(illness).name)
                        .putExtra("levelValue", lLevel.get(level).value)
                        .putExtra("dateValue", lDate.get(date).value)
                        .putExtra("typeValue", lType.get(type).value)
                        .putExtra("illnessValue", lIllness.get(illness).value);
                setResult(RESULT_OK, i);
                finish();
                break;
        }
    }
}
