/*
 * Shows a doctor's service statistics: a grid of per-category head counts with an overall total,
 * and a line chart of daily totals over a chosen date range. onCreate builds the views and a
 * default range, then sends two independent signed POSTs to the same endpoint: operate type 60027
 * fills the grid and total, and 60028 fills the chart. The two date TextViews hold the selected
 * range. getData re-reads them on every query, and the date dialog writes a new choice back into
 * them and queries again. Tapping a grid tile opens PeopleActivity with that tile's category id.
 */
package net.taldatec.wet.liverdoctor_d.newdrelation.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.taldatec.wet.liverdoctor_d.Activity.BaseActivity;
import net.taldatec.wet.liverdoctor_d.DPApplication;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.adapter.AdapterServiceManage;
import net.taldatec.wet.liverdoctor_d.response.GetServicePeopleNumResponse;
import net.taldatec.wet.liverdoctor_d.response.SMResponse;
import net.taldatec.wet.liverdoctor_d.response.TableResponse;
import net.taldatec.wet.liverdoctor_d.tools.Utils;
import net.taldatec.wet.liverdoctor_d.view.MyGridView;
import net.taldatec.wet.liverdoctor_d.view.MyMarkerView;
import net.taldatec.wet.liverdoctor_d.view.SelectDateDialog;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Grid taps arrive through onItemClick, and taps on the date fields through the overridden
 * onClick.
 */
public class ServiceManageActivity extends BaseActivity implements AdapterView.OnItemClickListener{

    private LineChart lcSport;
    /**
     * Rows from the latest 60028 response, in server order; the chart's x positions follow this
     * order.
     */
    private List<TableResponse> list;
    private TextView tvStart,tvEnd,tvTotal;
    /**
     * Copies of the date field texts, refreshed from the views at the start of getData, so the
     * views are what count.
     */
    private String startStr,endStr;
    /**
     * The adapter receives this same list instance, so adding to it and then notifying the adapter
     * updates the grid.
     */
    private List<SMResponse> smList;
    private AdapterServiceManage adapterServiceManage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_service_manage);
        // initViews must run first: getData reads tvStart and tvEnd, and both request callbacks
        // write into views and lists created there.
        initViews();
        getServicePeopleNum();
        getData();
    }

    private void initViews(){
        tvTotal= (TextView) findViewById(R.id.tv_service_manage_total);
        MyGridView gridView = (MyGridView) findViewById(R.id.mgv_service_manage);
        list=new ArrayList<>();
        smList=new ArrayList<>();
        adapterServiceManage = new AdapterServiceManage(this,smList);
        gridView.setAdapter(adapterServiceManage);
        gridView.setOnItemClickListener(this);
        lcSport = (LineChart) findViewById(R.id.lc_weight);
        // The right axis is hidden by drawing neither its line nor its grid and by making its
        // labels transparent; the left axis keeps horizontal grid lines, and the x axis sits at
        // the bottom with vertical grid lines.
        lcSport.setDrawGridBackground(false);
        lcSport.setGridBackgroundColor(Color.TRANSPARENT);
        lcSport.setDescription("");
        lcSport.setTouchEnabled(true);
        lcSport.setDragEnabled(true);
        lcSport.setScaleEnabled(false);
        lcSport.setPinchZoom(false);
        lcSport.setNoDataTextDescription("暂无数据");
        lcSport.getAxisRight().setGridColor(Color.TRANSPARENT);
        // The marker view is drawn over a point when it is highlighted by touch.
        MyMarkerView mv = new MyMarkerView(ServiceManageActivity.this, R.layout.layout_marker);
        lcSport.setMarkerView(mv);
        lcSport.getAxisLeft().setDrawAxisLine(false);
        lcSport.getAxisLeft().setDrawGridLines(true);
        lcSport.getAxisRight().setTextColor(Color.TRANSPARENT);
        lcSport.getAxisRight().setDrawAxisLine(false);
        lcSport.getAxisRight().setDrawGridLines(false);
        lcSport.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        lcSport.getXAxis().setDrawGridLines(true);
        tvStart= (TextView) findViewById(R.id.tv_service_manage_start);
        // Passing the activity routes these taps to onClick below, which opens the date dialog.
        tvStart.setOnClickListener(this);
        tvEnd=(TextView) findViewById(R.id.tv_service_manage_end);
        tvEnd.setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Default range: the end is today and the start is seven days earlier.
        // differentDaysByString gives 7 for this range, which passes the 30-day check in getData.
        endStr= Utils.initTime(Calendar.getInstance().getTimeInMillis(), "yyyy-MM-dd");
        tvEnd.setText(endStr);
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -7);
        startStr = Utils.initTime(calendar.getTimeInMillis(),"yyyy-MM-dd");
        tvStart.setText(startStr);
    }

    /**
     * 获取服务数量统计
     */
    public void getServicePeopleNum(){
        // Request scheme: keys and values go into two parallel lists, and each pair is joined as
        // "KEY=value" in insertion order. The signature is computed over those strings, and only
        // then is SIGN appended, so it is not part of its own input.
        FinalHttp finalHttp=new FinalHttp();
        AjaxParams params = new AjaxParams();
        JSONObject jsonObject = new JSONObject();
        List<String> key = new ArrayList<>();
        List<String> value = new ArrayList<>();
        key.add("OPERATE_TYPE");
        value.add("60027");
        key.add("TIMESTAMP");
        // Timestamp in whole seconds, not milliseconds.
        value.add(String.valueOf(System.currentTimeMillis() / 1000));
        key.add("DOCTOR_ID");
        value.add(DPApplication.getInstance().preferences.getUserId());
        // The array is sized before SIGN is added, so it holds only the three signed pairs.
        String[] sign=new String[key.size()];
        for (int i = 0; i < sign.length; i++) {
            sign[i]=key.get(i)+"="+value.get(i);
        }
        String SIGN = Utils.getSign(sign);
        key.add("SIGN");
        value.add(SIGN);
        // Copies every pair, SIGN included, into one JSON object. On a JSONException the loop
        // stops, and any later pairs are left out.
        for (int i = 0; i < key.size() ; i++) {
            try {
                jsonObject.put(key.get(i), value.get(i));
            } catch (JSONException e) {
                e.printStackTrace();
                break;
            }
        }
        Log.e("result", "==============" + jsonObject.toString());
        // The whole JSON text is sent as the request parameter, not as separate form fields.
        params.puts(jsonObject.toString());
        finalHttp.post("http://api.example/front/getInfo", params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                try {
                    Log.e("result","--------------" + t);
                    JSONObject jsonObject = new JSONObject(t);
                    // RESULTLIST is a single object here, unlike the array returned for operate
                    // type 60028.
                    GetServicePeopleNumResponse response = new Gson().fromJson(jsonObject.getJSONObject("RESULTLIST").toString(),GetServicePeopleNumResponse.class);
                    tvTotal.setText(String.valueOf(response.serve_num));
                    // The abnormal-data tile appears only when its count is positive, and it is
                    // added first, so the grid shows six or seven tiles. Each tile's id string is
                    // what onItemClick forwards.
                    if(response.total7>0){
                        SMResponse smResponse7=new SMResponse();
                        smResponse7.name="数据异常人数";
                        smResponse7.id="7";
                        smResponse7.num=response.total7;
                        smResponse7.pic=R.drawable.icon_sjyc;
                        // smList is not cleared before tiles are added; in this class the method
                        // is called only from onCreate.
                        smList.add(smResponse7);
                    }

                    SMResponse smResponse1=new SMResponse();
                    smResponse1.name="今日新增人数";
                    smResponse1.id="1";
                    smResponse1.num=response.total1;
                    smResponse1.pic=R.drawable.icon_jrxz;
                    smList.add(smResponse1);

                    SMResponse smResponse2=new SMResponse();
                    smResponse2.name="待执行人数";
                    smResponse2.id="2";
                    smResponse2.num=response.total2;
                    smResponse2.pic=R.drawable.icon_dzx;
                    smList.add(smResponse2);

                    SMResponse smResponse3=new SMResponse();
                    smResponse3.name="执行中人数";
                    smResponse3.id="3";
                    smResponse3.num=response.total3;
                    smResponse3.pic=R.drawable.icon_zxz;
                    smList.add(smResponse3);

                    SMResponse smResponse4=new SMResponse();
                    smResponse4.name="已暂停人数";
                    smResponse4.id="4";
                    smResponse4.num=response.total4;
                    smResponse4.pic=R.drawable.icon_yzx;
                    smList.add(smResponse4);

                    SMResponse smResponse5=new SMResponse();
                    smResponse5.name="持续期人数";
                    smResponse5.id="5";
                    smResponse5.num=response.total5;
                    smResponse5.pic=R.drawable.icon_cxq;
                    smList.add(smResponse5);

                    SMResponse smResponse6=new SMResponse();
                    smResponse6.name="已结束人数";
                    smResponse6.id="6";
                    smResponse6.num=response.total6;
                    smResponse6.pic=R.drawable.icon_zxjs;
                    smList.add(smResponse6);

                    // One notify after all tiles are added redraws the grid once.
                    adapterServiceManage.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }
    /** 计算两个时间差，返回的是的天数
     */
    public static int differentDaysByString(String date1, String date2) {
        int days = 0;
        try {
            // 1000*60*60*24 = 86,400,000 ms per day, which fits in an int.
            days = (int) ((parseDate(date2).getTime() - parseDate(date1).getTime()) / (1000 * 60 * 60 * 24));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return days;
    }

    /**
     * 指定日期样式
     *
     * @param strDate yyyy-MM-dd
     */
    public static Date parseDate(String strDate) throws ParseException {
        // An empty string gives null rather than a ParseException.
        if (strDate.isEmpty()){
            return null;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.parse(strDate);
    }
    public void getData() {
        startStr=tvStart.getText().toString();
        endStr=tvEnd.getText().toString();
        // Removing the dashes turns a yyyy-MM-dd text into an eight-digit number, and numeric
        // order then matches date order, so this rejects a start later than the end. Equal dates
        // pass.
        if (Double.valueOf(startStr.replace("-","")) > Double.valueOf(endStr.replace("-",""))){
            showToast("您选择的日期无效，请重新选择");
            return;
        }
        // A span of exactly 30 days is allowed; 31 or more is rejected. Both rejections return
        // before any request, so the chart keeps its previous data.
        if (differentDaysByString(startStr,endStr)>30){
            showToast("最多只能查询一个月内的数据");
            return;
        }
        FinalHttp finalHttp=new FinalHttp();
        AjaxParams params = new AjaxParams();
        JSONObject jsonObject = new JSONObject();
        List<String> key = new ArrayList<>();
        List<String> value = new ArrayList<>();
        // Same signing scheme as getServicePeopleNum, with five signed pairs: the range dates are
        // covered by SIGN.
        key.add("OPERATE_TYPE");
        value.add("60028");
        key.add("TIMESTAMP");
        value.add(String.valueOf(System.currentTimeMillis() / 1000));
        key.add("DOCTOR_ID");
        value.add(DPApplication.getInstance().preferences.getUserId());
        key.add("STARTDATE");
        value.add(startStr);
        key.add("ENDDATE");
        value.add(endStr);
        String[] sign=new String[key.size()];
        for (int i = 0; i < sign.length; i++) {
            sign[i]=key.get(i)+"="+value.get(i);
        }
        String SIGN = Utils.getSign(sign);
        key.add("SIGN");
        value.add(SIGN);
        for (int i = 0; i < key.size() ; i++) {
            try {
                jsonObject.put(key.get(i), value.get(i));
            } catch (JSONException e) {
                e.printStackTrace();
                break;
            }
        }
        Log.e("result", "==============" + jsonObject.toString());
        params.puts(jsonObject.toString());
        finalHttp.post("http://api.example/front/getInfo", params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                try {
                    // The list is cleared before parsing, so rows from an earlier range never mix
                    // with new ones.
                    list.clear();
                    JSONObject jsonObject = new JSONObject(t);
                    JSONArray retList = jsonObject.getJSONArray("RESULTLIST");
                    int count = retList.length();
                    for (int i = 0; i < count; i++) {
                        // Each array element becomes one chart point; its index i becomes the
                        // point's x position.
                        TableResponse response = new Gson().fromJson(retList.getJSONObject(i).toString(), TableResponse.class);
                        list.add(response);
                    }
                    setLcSportDate(list);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // On a parse error the chart is emptied, so it does not show old data next to
                    // the newly selected dates.
                    lcSport.clear();
                    showToast("数据获取失败");
                }
            }
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }

    /**
     * Builds x labels and y entries from the same indices. substring(5, 10) turns a
     * "yyyy-MM-dd..." text into "MM-dd", so dateStr must be at least 10 characters long. Each y
     * value is total converted with Float.valueOf, placed at x index i.
     */
    void setLcSportDate(List<TableResponse> lcList) {
        ArrayList<String> xVals = new ArrayList<String>();
        ArrayList<Entry> yVals = new ArrayList<Entry>();
        for (int i = 0; i < lcList.size(); i++) {
            xVals.add(lcList.get(i).dateStr.substring(5, 10));
        }
        for (int i = 0; i < lcList.size(); i++) {
            yVals.add(new Entry(Float.valueOf(lcList.get(i).total), i));
        }
        // After the first load, the existing dataset is reused: its y values and the x labels are
        // replaced, and notifyDataSetChanged makes the chart recompute its ranges before drawing.
        if (lcSport.getData() != null && lcSport.getData().getDataSetCount() > 0) {
            ((LineDataSet) lcSport.getData().getDataSetByIndex(0)).setYVals(yVals);
            lcSport.getData().setXVals(xVals);
            lcSport.notifyDataSetChanged();
        } else {
            // create a dataset and give it a type
            LineDataSet set1 = new LineDataSet(yVals, "");
            set1.setColor(getResources().getColor(R.color.common_botton_bar_blue));
            set1.setCircleColor(getResources().getColor(R.color.common_botton_bar_blue));
            set1.setDrawValues(false);
            set1.setDrawCubic(true);
            // A dash of 10 with a gap of 0 draws a continuous line.
            set1.enableDashedLine(10f, 0f, 0f);
            // The highlight line, drawn when a point is touched, is dashed 10 on and 5 off.
            set1.enableDashedHighlightLine(10f, 5f, 0f);
            set1.setLineWidth(2f);
            set1.setCircleSize(4f);
            ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
            dataSets.add(set1);
            LineData data = new LineData(xVals, dataSets);
            lcSport.setData(data);
            set1.setValueTextSize(9f);
            lcSport.invalidate();
        }
        // The animation runs on both paths, so every reload redraws from left to right over one
        // second.
        lcSport.animateX(1000, Easing.EasingOption.EaseInOutQuart);
        Legend mLegend = lcSport.getLegend();
        mLegend.setTextColor(Color.TRANSPARENT);
        mLegend.setPosition(Legend.LegendPosition.BELOW_CHART_LEFT);
        mLegend.setForm(Legend.LegendForm.LINE);
        mLegend.setEnabled(false);
    }

    /**
     * The dialog opens on the field's current text. A chosen date is written to the field before
     * getData validates it, so a date that fails validation stays displayed while the chart keeps
     * its old data.
     */
    private void showDateDialog(final TextView textview) {
        String old = textview.getText().toString();
        final SelectDateDialog dialog = new SelectDateDialog(this, old);
        dialog.show();
        dialog.setOnDateListener(new SelectDateDialog.OnDateListener() {
            @Override
            public void onGet(String result) {
                textview.setText(result);
                getData();
            }
        });
    }

    @Override
    public void onClick(View view){
        super.onClick(view);
        // Other view ids are handled only by the superclass call.
        switch (view.getId()){
            case R.id.tv_service_manage_end:
                showDateDialog(tvEnd);
                break;
            case R.id.tv_service_manage_start:
                showDateDialog(tvStart);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter's item is the SMResponse built in getServicePeopleNum, and its id string
        // ("1" to "7") is passed on as "smId".
        SMResponse smResponse= (SMResponse) parent.getItemAtPosition(position);
        Intent intent = new Intent(this,PeopleActivity.class);
        intent.putExtra("smId",smResponse.id);
        startActivity(intent);
    }
}
