/*
 * Adapts a list of KXResponse.KXList entries to item_kx rows and chooses a layout from the entry's
 * fields. When isrc is "0", the row is a short item. Otherwise status chooses between an upcoming
 * item with a minute-by-minute countdown and a reserve button, a live item, and an ended item with
 * like and review counts. Countdown timers are kept in a SparseArray keyed by the row's day
 * TextView, so cancelAllTimers can stop every timer this adapter has started.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Live.adapter;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Date;
import java.util.List;

import net.taldatec.wet.liverdoctor_d.Activity.BaseActivity;
import net.taldatec.wet.liverdoctor_d.Activity.Live.dialog.OrderDialog;
import net.taldatec.wet.liverdoctor_d.Activity.Live.response.KXResponse;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.tools.LoadImage;

public class KXAdapter extends BaseAdapter {

    Context context;
    LayoutInflater inflater;
    List<KXResponse.KXList> list;

    /**
     * Maps the hashCode of a row's tv_day view to the last timer started for that row. When a
     * recycled row starts a new timer, it overwrites its own entry.
     */
    private SparseArray<CountDownTimer> countDownMap;

    /**
     * Keeps the caller's list reference. The reserve callback changes entries in that list and
     * then calls notifyDataSetChanged.
     */
    public KXAdapter(Context context, List list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
        countDownMap = new SparseArray<>();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // All views for every layout are looked up once per new row. The branches below only
        // toggle visibility and fill text.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = inflater.inflate(R.layout.item_kx, null);

            // 预约
            holder.ll_yy = (LinearLayout) convertView.findViewById(R.id.ll_yy);
            holder.tv_live = (TextView) convertView.findViewById(R.id.tv_live);
            holder.tv_day = (TextView) convertView.findViewById(R.id.tv_day);
            holder.tv_hour = (TextView) convertView.findViewById(R.id.tv_hour);
            holder.tv_minute = (TextView) convertView.findViewById(R.id.tv_minute);
            holder.tv_yy = (TextView) convertView.findViewById(R.id.tv_yy);
            // 短文
            holder.ll_msg = (LinearLayout) convertView.findViewById(R.id.ll_msg);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);

            holder.tv_tag = (TextView) convertView.findViewById(R.id.tv_tag);
            // 长文
            holder.ll_long = (LinearLayout) convertView.findViewById(R.id.ll_long);
            holder.iv_photo = (ImageView) convertView.findViewById(R.id.iv_photo);
            holder.tv_desc = (TextView) convertView.findViewById(R.id.tv_desc);

            // 点赞
            holder.ll_like = (LinearLayout) convertView.findViewById(R.id.ll_like);
            holder.tv_like = (TextView) convertView.findViewById(R.id.tv_like);
            holder.tv_review = (TextView) convertView.findViewById(R.id.tv_review);

            // 短文
            holder.ll_short = (LinearLayout) convertView.findViewById(R.id.ll_short);
            holder.iv_photo2 = (ImageView) convertView.findViewById(R.id.iv_photo2);
            holder.tv_desc2 = (TextView) convertView.findViewById(R.id.tv_desc2);
            holder.tv_tag2 = (TextView) convertView.findViewById(R.id.tv_tag2);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final KXResponse.KXList l = list.get(position);

        // isrc is checked before status, so an entry with isrc "0" always uses the short layout,
        // whatever its status.
        if ("0".equals(l.isrc)) {
            // 短文
            holder.ll_yy.setVisibility(View.GONE);
            holder.ll_msg.setVisibility(View.VISIBLE);
            holder.tv_live.setVisibility(View.GONE);
            holder.ll_like.setVisibility(View.GONE);
            holder.ll_short.setVisibility(View.VISIBLE);
            holder.ll_long.setVisibility(View.GONE);

            // 时间
            if (l.start_time.equals(l.end_time)) {
                holder.tv_time.setText(l.start_time);
            } else {
                holder.tv_time.setText(l.start_time + "-" + l.end_time);
            }
            LoadImage.loadImg(context, l.img, holder.iv_photo2);
            holder.tv_desc2.setText(l.name);
            holder.tv_tag2.setText(l.tags);
        } else if ("1".equals(l.status)) {
            // 预约 -- 未开始

            // 倒计时
            if (holder.timer != null) {
                holder.timer.cancel();
            }
            // rcdate is read as seconds and scaled to milliseconds. If it is not numeric,
            // parseLong throws here. Any timer left from the row's previous binding is cancelled
            // just above, so a recycled row does not keep updating with old data.
            holder.time = Long.parseLong(l.rcdate) * 1000l;
            // If the start time has already passed, no timer starts and the day, hour and minute
            // fields are set to zero.
            if (holder.time > new Date().getTime()) {
                final ViewHolder finalHolder = holder;
                // Counts down from the time remaining until rcdate, ticking once a minute, so the
                // minute shown can lag by up to a minute.
                holder.timer = new CountDownTimer(holder.time - new Date().getTime(), 60000) {

                    // Splits the remaining milliseconds into days, hours and minutes. For example,
                    // 90,061,000 ms gives day 1; 90,061,000 − 86,400,000 = 3,661,000 gives hour 1;
                    // 3,661,000 − 3,600,000 = 61,000 gives minute 1. The leftover seconds are
                    // dropped. The long constants keep day × 86,400,000 from overflowing int.
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // 天
                        int day = (int) (millisUntilFinished / (24 * 60 * 60 * 1000));
                        // 时
                        int hour = (int) ((millisUntilFinished - day * (24L *
                                60 * 60 * 1000)) / (60 * 60 * 1000));
                        // 分钟
                        int minute = (int) ((millisUntilFinished - day * (24L *
                                60 * 60 * 1000) - hour * (60 * 60 * 1000)) / (60 * 1000));

                        finalHolder.tv_day.setText("" + day);
                        finalHolder.tv_hour.setText("" + hour);
                        finalHolder.tv_minute.setText("" + minute);

                    }

                    @Override
                    public void onFinish() {
                        finalHolder.tv_day.setText("0");
                        finalHolder.tv_hour.setText("0");
                        finalHolder.tv_minute.setText("0");
                    }
                }.start();
                // The timer is recorded only when one is started, so rows whose time has passed
                // add nothing to the map.
                countDownMap.put(holder.tv_day.hashCode(), holder.timer);
            } else {
                holder.tv_day.setText("0");
                holder.tv_hour.setText("0");
                holder.tv_minute.setText("0");
            }

            // 状态
            holder.ll_yy.setVisibility(View.VISIBLE);
            holder.ll_msg.setVisibility(View.GONE);
            holder.tv_live.setVisibility(View.GONE);
            holder.ll_like.setVisibility(View.GONE);
            holder.ll_short.setVisibility(View.GONE);
            holder.ll_long.setVisibility(View.VISIBLE);
            // isyy "0" shows an enabled reserve button. Any other value shows the disabled
            // reserved state with a different background.
            if ("0".equals(l.isyy)) {
                holder.tv_yy.setText("预约");
                holder.tv_yy.setBackgroundResource(R.drawable.blue_btn_selector);
                holder.tv_yy.setEnabled(true);
                holder.tv_yy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // context must be a BaseActivity, or this cast throws when the button is
                        // tapped. On success, the dialog's callback marks the entry reserved and
                        // refreshes the list, so the row rebinds into the disabled branch.
                        new OrderDialog((BaseActivity) context, l, new OrderDialog.OnBackListener() {
                            @Override
                            public void back() {
                                l.isyy = "1";
                                notifyDataSetChanged();
                            }
                        }).show();
                    }
                });
            } else {
                holder.tv_yy.setText("已预约");
                holder.tv_yy.setBackgroundResource(R.drawable.border_frame_fous);
                holder.tv_yy.setEnabled(false);
            }
            LoadImage.loadImg(context, l.img, holder.iv_photo);
            holder.tv_desc.setText(l.name);
        } else if ("0".equals(l.status)) {
            // 直播中

            // 状态
            holder.ll_yy.setVisibility(View.GONE);
            holder.ll_msg.setVisibility(View.GONE);
            holder.tv_live.setVisibility(View.VISIBLE);
            holder.ll_like.setVisibility(View.GONE);
            holder.ll_short.setVisibility(View.GONE);
            holder.ll_long.setVisibility(View.VISIBLE);

            LoadImage.loadImg(context, l.img, holder.iv_photo);
            holder.tv_desc.setText(l.name);
        } else if ("2".equals(l.status)) {
            // 点赞 -- 已结束

            // 状态
            holder.ll_yy.setVisibility(View.GONE);
            holder.ll_msg.setVisibility(View.VISIBLE);
            holder.tv_live.setVisibility(View.GONE);
            holder.ll_like.setVisibility(View.VISIBLE);
            holder.ll_short.setVisibility(View.GONE);
            holder.ll_long.setVisibility(View.VISIBLE);

            // 时间
            if (l.start_time.equals(l.end_time)) {
                holder.tv_time.setText(l.start_time);
            } else {
                holder.tv_time.setText(l.start_time + "~" + l.end_time);
            }
            LoadImage.loadImg(context, l.img, holder.iv_photo);
            holder.tv_desc.setText(l.name);

            holder.tv_tag.setText(l.tags);
            holder.tv_like.setText(l.dztotal);
            holder.tv_review.setText(l.pltotal);
        }
        return convertView;
    }

    class ViewHolder {
        // 预约
        LinearLayout ll_yy;
        TextView tv_live;
        TextView tv_day;
        TextView tv_hour;
        TextView tv_minute;
        TextView tv_yy;
        // 公用
        LinearLayout ll_msg;
        TextView tv_time;

        TextView tv_tag;
        // 长文
        LinearLayout ll_long;
        ImageView iv_photo;
        TextView tv_desc;
        // 点赞
        LinearLayout ll_like;
        TextView tv_like;
        TextView tv_review;
        // 短文
        LinearLayout ll_short;
        ImageView iv_photo2;
        TextView tv_desc2;
        TextView tv_tag2;

        /**
         * The countdown currently attached to this row, kept so the next binding can cancel it.
         */
        CountDownTimer timer;
        long time;

    }

    /**
     * 取消所有的倒计时
     */
    public void cancelAllTimers() {
        // Stops every timer that was started and is still in the map. The map keeps its entries,
        // so calling this again only cancels them again.
        if (countDownMap == null) {
            return;
        }
        int size = countDownMap.size();
        for (int i = 0; i < size; i++) {
            CountDownTimer timer = countDownMap.get(countDownMap.keyAt(i));
            if (timer != null) {
                timer.cancel();
            }
        }
    }

}
