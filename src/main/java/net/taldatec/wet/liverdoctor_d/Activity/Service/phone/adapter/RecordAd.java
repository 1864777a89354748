package net.taldatec.wet.liverdoctor_d.Activity.Service.phone.adapter;

import android.content.Context;

import java.util.List;

import net.taldatec.wet.liverdoctor_d.Activity.Service.phone.bean.RecordBean;

/**
 * The wallet's money records (PurseAc): the kind of record, its time and the sum in yuan.
 */
public class RecordAd extends BaseRecordAd<RecordBean> {

    public RecordAd(Context context, List<RecordBean> list) {
        super(context, list);
    }

    @Override
    String title(RecordBean item) {
        return OrderRow.join(item.CTYPE, item.STYPE);
    }

    @Override
    String time(RecordBean item) {
        return item.CREATETIME;
    }

    @Override
    String amount(RecordBean item) {
        return item.MONEY;
    }
}
