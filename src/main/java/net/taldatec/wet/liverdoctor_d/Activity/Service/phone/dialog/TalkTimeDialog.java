/*
 * Centered dialog that lists TimeBean entries through the TimeAd adapter. A tap passes
 * list.get(position) to the OnBakListener and then dismisses the dialog.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Service.phone.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.List;

import net.taldatec.wet.liverdoctor_d.Activity.Service.phone.adapter.TimeAd;
import net.taldatec.wet.liverdoctor_d.Activity.Service.phone.bean.TimeBean;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.widget.BaseDialog;

public class TalkTimeDialog extends BaseDialog {
    ListView lv_phone_doc;
    TimeAd adTime;

    public TalkTimeDialog(Context context, final List<TimeBean> list, final OnBakListener listener) {
        super(context, R.layout.dl_talk_time);
        dialogWindow.setGravity(Gravity.CENTER);
        lv_phone_doc = (ListView) findViewById(R.id.lv_phone_doc);
        adTime = new TimeAd(context, list);
        lv_phone_doc.setAdapter(adTime);
        lv_phone_doc.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Looks up the entry by position in the same list handed to the adapter, so that
                // list must not change while the dialog is open, or the index may hit a different
                // or missing entry.
                TimeBean bean = list.get(position);
                listener.back(bean);
                dismiss();
            }
        });
    }


    /**
     * Callback that receives the tapped TimeBean; it must be non-null.
     */
    public interface OnBakListener {
        void back(TimeBean bean);
    }
}
