package net.taldatec.wet.liverdoctor_d.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import java.util.List;

import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.response.SignRecordResponse;

/**
 * The month calendar of SignRecordDialog, a seven-column grid of the days the dialog asked for:
 * from the Sunday of the week holding the 1st to the month's last day, each "yyyy-MM-dd"
 * (dkdate). A cell (R.layout.item_sign) shows its day of the month, ticked when the doctor signed
 * in that day (status "1"); the days before the 1st, which belong to the month before, are faded.
 */
public class SignRecordAd extends CommonBaseAdapter<SignRecordResponse.SignRecordList> {

    public SignRecordAd(Context context, List<SignRecordResponse.SignRecordList> list) {
        super(context, list, R.layout.item_sign);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(mItemLayoutId, parent, false);
        }
        CheckBox cb_day = (CheckBox) convertView.findViewById(R.id.cb_day);
        SignRecordResponse.SignRecordList day = getItem(position);
        cb_day.setText(dayOfMonth(day.dkdate));
        cb_day.setChecked("1".equals(day.status));
        cb_day.setAlpha(inShownMonth(day.dkdate) ? 1f : 0.4f);
        return convertView;
    }

    /**
     * "2017-03-05" gives "5".
     */
    static String dayOfMonth(String date) {
        if (date == null || date.length() < 10) {
            return date;
        }
        return String.valueOf(Integer.parseInt(date.substring(8, 10)));
    }

    /**
     * Whether the day lies in the month shown, the month of the list's last day.
     */
    boolean inShownMonth(String date) {
        String last = mDatas.get(mDatas.size() - 1).dkdate;
        return date != null && last != null && date.length() >= 7 && last.length() >= 7
                && date.substring(0, 7).equals(last.substring(0, 7));
    }
}
