package net.taldatec.wet.liverdoctor_d.Activity.Service.phone.adapter;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import net.taldatec.wet.liverdoctor_d.Activity.Service.phone.bean.OrderBean;
import net.taldatec.wet.liverdoctor_d.adapter.DoctorPicsAdapter;
import net.taldatec.wet.liverdoctor_d.tools.CommonUrl;

/**
 * The patient's pictures of a phone-doctor order (PhoneDocDetailAc), in the picture grid of the
 * doctor circle. Each picture's PATH lies under CommonUrl.BASE_DOWN_URL. The list is the
 * caller's, filled after the order arrives.
 */
public class PhotoAd extends DoctorPicsAdapter {
    List<OrderBean.ImgList> list;

    public PhotoAd(Activity context, List<OrderBean.ImgList> list) {
        super(context, null, null);
        this.list = list;
    }

    @Override
    public ArrayList<String> getPics() {
        ArrayList<String> pics = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            pics.add(thumbAt(i));
        }
        return pics;
    }

    @Override
    protected String thumbAt(int position) {
        return CommonUrl.BASE_DOWN_URL + list.get(position).PATH;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }
}
