/*
 * Shows each record through a view holder: getView inflates R.layout.item_medication only when
 * there is no recycled row, finds its four views once and keeps them in the row's tag. Later binds
 * of that row read the tag and skip the lookups. Every text goes through text so that null fields
 * show as empty.
 */
package net.taldatec.wet.liverdoctor_d.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.response.OldDrugResponse;
import net.taldatec.wet.liverdoctor_d.tools.LoadImage;

/**
 * A patient's medication records (MedicationRecordAc): the drug's picture and name, the dose
 * with its unit, and the day and time it was taken. The list is the caller's, by reference.
 */
public class DedicationAd extends CommonBaseAdapter<OldDrugResponse.OldDrugList> {

    public DedicationAd(Context context, List<OldDrugResponse.OldDrugList> list) {
        super(context, list, R.layout.item_medication);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already carries its holder, set when it was first inflated.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(mItemLayoutId, parent, false);
            holder = new ViewHolder();
            holder.iv_drug = (ImageView) convertView.findViewById(R.id.iv_drug);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_dosage = (TextView) convertView.findViewById(R.id.tv_dosage);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        OldDrugResponse.OldDrugList drug = getItem(position);
        // The picture goes through LoadImage rather than the base's mImageLoader.
        LoadImage.loadImg(mContext, drug.MED_IMG, holder.iv_drug);
        holder.tv_name.setText(drug.MED_NAME);
        // Dose and unit are joined with no space, e.g. DOSAGE "0.5" and UNIT "mg" show "0.5mg".
        holder.tv_dosage.setText(text(drug.DOSAGE) + text(drug.UNIT));
        // trim drops the joining space when one part is missing, so a null MED_TIME shows only the
        // date with no trailing space.
        holder.tv_time.setText((text(drug.MED_DATE) + " " + text(drug.MED_TIME)).trim());
        return convertView;
    }

    /**
     * Turns null into "" so that concatenation never writes "null".
     */
    private static String text(String s) {
        return s == null ? "" : s;
    }

    class ViewHolder {
        ImageView iv_drug;
        TextView tv_name, tv_dosage, tv_time;
    }
}
