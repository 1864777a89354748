/*
 * Shows one month of sign-in records in a grid, with the points earned so far, the number of
 * signed days and a sign-in button. The constructor parses the current year-month into now, shows
 * it in tv_date, derives the date range from that text and loads it with getRecord. The arrows
 * change the month offset day, rewrite tv_date, rebuild the range and reload, in that order. A
 * successful sign() also reloads, so every value on screen comes from getRecord's response.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Myself.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.adapter.SignRecordAd;
import net.taldatec.wet.liverdoctor_d.model.Qdinfo;
import net.taldatec.wet.liverdoctor_d.response.SignRecordResponse;
import net.taldatec.wet.liverdoctor_d.tools.DLog;
import net.taldatec.wet.liverdoctor_d.tools.T;
import net.taldatec.wet.liverdoctor_d.utils.DateUtil;
import net.taldatec.wet.liverdoctor_d.widget.BaseDialog;
import net.taldatec.wet.liverdoctor_d.widget.WrapGridView;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class SignRecordDialog extends BaseDialog implements View.OnClickListener {
    Context context;

    /**
     * Sent as START_DATE and END_DATE. Both are rebuilt from tv_date's text before every getRecord
     * call made here.
     */
    private String startTime = "";
    private String endTime = "";

    OnBackListener listener;
    TextView tv_date,tv_integral,tv_day,tv_sign;
    /**
     * Cleared and refilled in place rather than replaced, after which the adapter is notified.
     */
    private List<SignRecordResponse.SignRecordList> list;
    private  SignRecordAd adapter;
    WrapGridView lv_clocks;
    /**
     * First day of the current month at midnight, parsed from the year-month text. It is the fixed
     * anchor that month offsets are added to.
     */
    private Date now;
    /**
     * Month offset from now despite its name: 0 is the current month and -1 the month before. It
     * never goes above 0 because the right arrow stops at 0.
     */
    private int day = 0;

    /**
     * 浏览签到记录
     */
    public SignRecordDialog(Context context, OnBackListener listener) {
        super(context, R.layout.dl_sign_record);
        setWindowAnimCenter();
        setWindowPadding(80);
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
        this.context = context;
        this.listener = listener;
        tv_date=(TextView)findViewById(R.id.tv_date);
        tv_integral=(TextView)findViewById(R.id.tv_integral);
        tv_day=(TextView)findViewById(R.id.tv_day);
        tv_sign=(TextView)findViewById(R.id.tv_sign);

        lv_clocks=(WrapGridView)findViewById(R.id.lv_clocks);
        list=new ArrayList<>();
        adapter=new SignRecordAd(context,list);
        lv_clocks.setAdapter(adapter);

        findViewById(R.id.iv_left).setOnClickListener(this);
        findViewById(R.id.iv_right).setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.tv_sign).setOnClickListener(this);

        // If the text does not match the yyyy年MM月 pattern StringtoDate parses, now becomes the
        // epoch.
        now = StringtoDate(DateUtil.getNowYearMonth());
        tv_date.setText(DateUtil.getNowYearMonth());

        // The range is derived from the displayed text, not from now, so tv_date must be set
        // first.
        startTime = DateUtil.dateToDays(DateUtil.getFirstDayOfWeek(DateUtil.getFirstDayOfMonth(DateUtil.timeForDate2(tv_date.getText().toString().trim())))) ;
        endTime = DateUtil.dateToDays(DateUtil.getLastDayOfMonth(DateUtil.timeForDate2(tv_date.getText().toString().trim())));
        getRecord();
    }

    /**获取签到记录
     *
     */
    void getRecord() {
        JSONObject json = new JSONObject();
        try {
            json.put("OPERATE_TYPE", "40160");
            json.put("START_DATE", startTime);
            json.put("END_DATE", endTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        FinalHttp http = new FinalHttp();
        http.postGYH(json, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String o) {
                super.onSuccess(o);
                Gson gson = new Gson();
                SignRecordResponse model = gson.fromJson(o, SignRecordResponse.class);
                // A missing or non-"0" code leaves the grid, the totals and the button as they
                // were.
                if (model.code != null) {
                    if ("0".equals(model.code)) {
                        list.clear();
                        // Replaces the entries of the previously shown month instead of appending
                        // to them.
                        list.addAll(model.data.list);
                        adapter.notifyDataSetChanged();
                        tv_integral.setText("累计获得积分："+model.data.amount);
                        tv_day.setText(model.data.qdcount);
                        // qd_falg "0" means today is not yet signed, so the button is enabled in
                        // orange; any other value disables it in gray.
                        if ("0".equals(model.data.qd_falg)) {
                            tv_sign.setText("今日签到");
                            tv_sign.setEnabled(true);
                            tv_sign.setBackgroundResource(R.drawable.bg_orange_c_5);
                        }else {
                            tv_sign.setText("今日已签到");
                            tv_sign.setEnabled(false);
                            tv_sign.setBackgroundResource(R.drawable.bg_gray_c_5);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Throwable arg0, int arg1, String arg2) {
                // A failure keeps the current display and shows no message.
                super.onFailure(arg0, arg1, arg2);
            }
        });

    }

    void sign() {
        JSONObject json = new JSONObject();
        try {
            json.put("OPERATE_TYPE", "40039");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        FinalHttp http = new FinalHttp();
        http.postGYH(json, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                Gson gson = new Gson();
                Qdinfo model = gson.fromJson(o.toString(), Qdinfo.class);
                // On success the whole record is reloaded rather than patching the views, so the
                // button state and the counts come from the server.
                if (model.getCode().equals("0")) {
                   getRecord();
                }
                DLog.i("test", "签到返回数据" + o.toString());
                super.onSuccess(o);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                T.showNoRepeatShort(context, "网络连接超时");
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.iv_left:
                // Moving back has no lower bound.
                --day;
                getAfterMonth(now, day);
                // The month text is written first because the next two lines parse the range back
                // from it; with day at -1 this shows the previous month and loads its range.
                tv_date.setText(dateForTime(getAfterMonth(now, day)));
                startTime = DateUtil.dateToDays(DateUtil.getFirstDayOfWeek(DateUtil.getFirstDayOfMonth(DateUtil.timeForDate2(tv_date.getText().toString().trim()))));
                endTime = DateUtil.dateToDays(DateUtil.getLastDayOfMonth(DateUtil.timeForDate2(tv_date.getText().toString().trim())));
                getRecord();
                break;
            case R.id.iv_right:
                // The two times match only when day is 0, so the right arrow cannot move past the
                // current month.
                if (now.getTime() == getAfterMonth(now, day).getTime()) {
                    T.showShort(context, "不能往后看了");
                    return;
                }
                day++;
                getAfterMonth(now, day);
                tv_date.setText(dateForTime(getAfterMonth(now, day)));
                startTime = DateUtil.dateToDays(DateUtil.getFirstDayOfWeek(DateUtil.getFirstDayOfMonth(DateUtil.timeForDate2(tv_date.getText().toString().trim()))));
                endTime = DateUtil.dateToDays(DateUtil.getLastDayOfMonth(DateUtil.timeForDate2(tv_date.getText().toString().trim())));
                getRecord();
                break;
            case R.id.tv_sign:
                sign();
                break;
        }
    }

    /**
     * Adds months through a fresh Calendar, leaving nowdate unchanged. Because now is always the
     * first of a month, the result is too, so no day-of-month clamping happens; for example, -2
     * gives the first day two months earlier.
     */
    public static Date getAfterMonth(Date nowdate, int month) {
        Calendar calendar = Calendar.getInstance();

        calendar.setTime(nowdate);
        calendar.add(Calendar.MONTH, month);
        return calendar.getTime();
    }

    /**
     * 将XXXX年XX月 的字符串转换为日期
     */
    public static Date StringtoDate(String Dateinfo) {
        // On a parse failure the exception is only printed and strTime stays 0, so the returned
        // date is the epoch.
        long strTime = 0;
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月");
        Date date;
        try {
            strTime = formatter.parse(Dateinfo).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        date = new Date(strTime);
        return date;
    }

    /**
     * Uses the same pattern as StringtoDate, so the text it produces parses back to the same
     * month.
     */
    public static String dateForTime(Date date) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月");
        String dateString = formatter.format(date);
        return dateString;
    }

    /**
     * Callback type for the opener; this class stores the listener but never calls it.
     */
    public interface OnBackListener {
        void back(int type);
    }
}
