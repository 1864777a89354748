/*
 * Shows the introduction of a live event. setData fills in the title, dates, place, contact, HTML
 * description and two guest grids, and it drives the reservation countdown and its button. The
 * like button's state lives in the shared flag OldLiveAc.ac.zan, where "0" means a like is still
 * allowed; a successful like sets it to "1". Each time the fragment is shown again, the icon is
 * refreshed from that flag. setData also builds the datas record that the reservation dialog uses,
 * so the views from onActivityCreated and a setData call must come before any clicks. setData2 is
 * a lighter fill for a schedule item.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Live;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.taldatec.wet.liverdoctor_d.Activity.Live.adapter.DocAd;
import net.taldatec.wet.liverdoctor_d.Activity.Live.dialog.OrderDialog;
import net.taldatec.wet.liverdoctor_d.Activity.Live.response.KXResponse;
import net.taldatec.wet.liverdoctor_d.Activity.Live.response.LiveDetailResponse;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.response.NoDataResponse;
import net.taldatec.wet.liverdoctor_d.widget.WrapGridView;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class IntroFragment extends Fragment implements View.OnClickListener {
    View view;
    /**
     * tv_jia is the small label that appears only while the like animation runs.
     */
    private TextView tv_title, tv_date, tv_address, tv_contact, tv_desc, tv_day, tv_hour, tv_minute, tv_jia;
    private WrapGridView gv_doc, gv_doc2;
    private List<LiveDetailResponse.DocList> lDoc, lDoc2;
    private DocAd adDoc, adDoc2;
    /**
     * Read only inside setData, so callers set them first: isNow enables the reservation block and
     * isDetail hides the talk section.
     */
    public boolean isNow, isDetail;
    private ImageView iv_zan;
    private Animation animation;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_intro, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_date = (TextView) view.findViewById(R.id.tv_date);
        tv_address = (TextView) view.findViewById(R.id.tv_address);
        tv_contact = (TextView) view.findViewById(R.id.tv_contact);
        tv_desc = (TextView) view.findViewById(R.id.tv_desc);
        tv_day = (TextView) view.findViewById(R.id.tv_day);
        tv_hour = (TextView) view.findViewById(R.id.tv_hour);
        tv_minute = (TextView) view.findViewById(R.id.tv_minute);
        tv_jia = (TextView) view.findViewById(R.id.tv_jia);
        iv_zan = (ImageView) view.findViewById(R.id.iv_zan);

        gv_doc = (WrapGridView) view.findViewById(R.id.gv_doc);
        lDoc = new ArrayList<>();
        adDoc = new DocAd(getActivity(), lDoc);
        gv_doc.setAdapter(adDoc);

        gv_doc2 = (WrapGridView) view.findViewById(R.id.gv_doc2);
        lDoc2 = new ArrayList<>();
        adDoc2 = new DocAd(getActivity(), lDoc2);
        gv_doc2.setAdapter(adDoc2);
        view.findViewById(R.id.btn_yy).setOnClickListener(this);
        iv_zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Likes are gated on the shared flag rather than a server check; after one success
                // the flag is "1" and later taps only show a toast.
                if ("0".equals(OldLiveAc.ac.zan)) {
                    zan(datas.id);
                } else {
                    net.taldatec.wet.liverdoctor_d.tools.T.showShort(getActivity(), "今日已点赞");
                }
            }
        });
        animation = AnimationUtils.loadAnimation(getActivity(), R.anim.zan);
        // The listener makes tv_jia visible for exactly as long as the zan animation plays.
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
                tv_jia.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                tv_jia.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Only touches the icon when showZan has made it visible, and re-reads the flag so the
            // icon matches it each time the fragment returns.
            if (iv_zan.getVisibility() == View.VISIBLE) {
                if ("0".equals(OldLiveAc.ac.zan)) {
                    iv_zan.setImageResource(R.drawable.ic_live_zan);
                } else {
                    iv_zan.setImageResource(R.drawable.ic_live_un_zan);
                }
            }
        }
    }

    /**
     * Fills every section from one detail record; it needs onActivityCreated to have run, and the
     * guest lists are appended to, not cleared.
     */
    public void setData(LiveDetailResponse.LiveDetailData data) {
        tv_title.setText(data.name);
        // Equal start and end strings show one date; otherwise both are shown joined by a tilde.
        if (data.start_time.equals(data.end_time)) {
            tv_date.setText(data.start_time);
        } else {
            tv_date.setText(data.start_time + "~" + data.end_time);
        }
        tv_address.setText(data.address);
        tv_contact.setText(data.contacts);
        tv_desc.setText(Html.fromHtml(data.desc));
        if (data.guestlist != null) {
            for (int i = 0; i < data.guestlist.size(); i++) {
                // Guests without an image go to the second grid and those with one go to the
                // first, so each grid can use its own layout.
                if (TextUtils.isEmpty(data.guestlist.get(i).img)) {
                    lDoc2.add(data.guestlist.get(i));
                } else {
                    lDoc.add(data.guestlist.get(i));
                }
            }
        }
        // An empty grid is hidden, but nothing here makes it visible again.
        if (lDoc.size() == 0) {
            gv_doc.setVisibility(View.GONE);
        }
        if (lDoc2.size() == 0) {
            gv_doc2.setVisibility(View.GONE);
        }
        adDoc.notifyDataSetChanged();
        adDoc2.notifyDataSetChanged();

        if (isNow) {
            // The reservation block appears only for a current event with status "1".
            if ("1".equals(data.status)) {
                view.findViewById(R.id.ll_yy).setVisibility(View.VISIBLE);
                // Countdown ticks once a minute, so the minute figure can trail the real time by
                // up to a minute.
                long interval = 60 * 1000;

                // Any earlier timer is cancelled so two timers never write to the same fields.
                if (timer != null) {
                    timer.cancel();
                }
                // rcdate is in seconds, so it is scaled to milliseconds; if the time has already
                // passed, no timer starts and the fields keep their previous text.
                time = Long.parseLong(data.rcdate) * 1000;
                if (time > new Date().getTime()) {
                    timer = new CountDownTimer(time - new Date().getTime(), interval) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            int day, hour, minute;
                            long tMillis = millisUntilFinished;
                            // Splits the remaining time into whole days, hours and minutes:
                            // 90,061,000 ms gives 1 day, leaving 3,661,000; then 1 hour, leaving
                            // 61,000; then 1 minute, with the last second dropped.
                            day = (int) (tMillis / (24 * 60 * 60 * 1000));
                            // The long constant keeps day times 86,400,000 from overflowing int,
                            // which would happen from 25 days up.
                            tMillis = tMillis - day * (24L * 60 * 60 * 1000);
                            hour = (int) (tMillis / (60 * 60 * 1000));
                            tMillis = tMillis - hour * (60 * 60 * 1000);
                            minute = (int) (tMillis / (60 * 1000));
                            tv_day.setText(day + "");
                            tv_hour.setText(hour + "");
                            tv_minute.setText(minute + "");
                        }

                        @Override
                        public void onFinish() {
                            tv_day.setText("0");
                            tv_hour.setText("0");
                            tv_minute.setText("0");
                        }
                    };
                    timer.start();
                }
                // isyy "0" shows the reservation button; any other value hides it.
                if ("0".equals(data.isyy)) {
                    view.findViewById(R.id.btn_yy).setVisibility(View.VISIBLE);
                } else {
                    view.findViewById(R.id.btn_yy).setVisibility(View.GONE);
                }
            } else {
                view.findViewById(R.id.ll_yy).setVisibility(View.GONE);
            }
        }
        if (isDetail) {
            view.findViewById(R.id.ll_talk).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.ll_talk).setVisibility(View.VISIBLE);
        }
        // Runs after the isNow block, so isrc "0" overrides its visibility choices: the
        // reservation block and button are hidden, and both video indicators switch to their
        // no-video state.
        if ("0".equals(data.isrc)) {
            view.findViewById(R.id.ll_yy).setVisibility(View.GONE);
            view.findViewById(R.id.btn_yy).setVisibility(View.GONE);

            view.findViewById(R.id.tv_has_video).setVisibility(View.GONE);
            view.findViewById(R.id.fl_no_video).setVisibility(View.VISIBLE);

            view.findViewById(R.id.tv_has_video2).setVisibility(View.GONE);
            view.findViewById(R.id.fl_no_video2).setVisibility(View.VISIBLE);
        }
        // Only the id, name and share link are copied; this record feeds both the like request and
        // the reservation dialog.
        datas = new KXResponse.KXList();
        datas.id = data.id;
        datas.name = data.name;
        datas.shareurl = data.shareurl;
    }

    CountDownTimer timer;
    long time;

    /**
     * Makes the like button visible and sets its icon from the shared flag; "0" shows the active
     * icon.
     */
    public void showZan() {
        iv_zan.setVisibility(View.VISIBLE);
        if ("0".equals(OldLiveAc.ac.zan)) {
            iv_zan.setImageResource(R.drawable.ic_live_zan);
        } else {
            iv_zan.setImageResource(R.drawable.ic_live_un_zan);
        }
    }

    /**
     * Fills only the title and plain-text content for a schedule item and hides the talk section;
     * the other fields keep their previous text.
     */
    public void setData2(LiveDetailResponse.ScheduleList2 data) {
        tv_title.setText(data.name);
        tv_desc.setText(data.content);
        view.findViewById(R.id.ll_talk).setVisibility(View.GONE);
    }

    /**
     * Posts a like for the given record id; the server's code decides the outcome.
     */
    void zan(String id) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("OPERATE_TYPE", "saveDz");
            obj.put("MID", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new FinalHttp().postZFG(obj, new AjaxCallBack<String>() {
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                NoDataResponse response = new Gson().fromJson(t, NoDataResponse.class);
                if (response.code != null) {
                    if ("0".equals(response.code)) {
                        // Success updates the shared flag first, so this fragment and any other
                        // reader of OldLiveAc.ac.zan now treat today's like as used.
                        OldLiveAc.ac.zan = "1";
                        tv_jia.startAnimation(animation);
                        iv_zan.setImageResource(R.drawable.ic_live_un_zan);
                    } else {
                        net.taldatec.wet.liverdoctor_d.tools.T.showShort(getActivity(), "今日已点赞");
                    }
                }
            }
        });
    }

    private KXResponse.KXList datas;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_yy:
                // After the dialog reports back, the reservation button is hidden so the same
                // record is not booked again from this view.
                new OrderDialog(getActivity(), datas, new OrderDialog.OnBackListener() {
                    @Override
                    public void back() {
                        view.findViewById(R.id.btn_yy).setVisibility(View.GONE);
                    }
                }).show();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
    }
}
