/*
 * Maps each points record onto the three row fields of BaseRecordAd: demo is the title, createtime
 * the time, and point the amount. The base class then signs the amount according to the type the
 * caller sets.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Service.phone.adapter;

import android.content.Context;

import java.util.List;

import net.taldatec.wet.liverdoctor_d.response.IntegralResponse;

/**
 * The wallet's points records (PurseAc): what earned or spent them, when, and how many.
 */
public class RecordA2d extends BaseRecordAd<IntegralResponse.Integral> {

    public RecordA2d(Context context, List<IntegralResponse.Integral> list) {
        super(context, list);
    }

    @Override
    String title(IntegralResponse.Integral item) {
        return item.demo;
    }

    @Override
    String time(IntegralResponse.Integral item) {
        return item.createtime;
    }

    @Override
    String amount(IntegralResponse.Integral item) {
        return item.point;
    }
}
