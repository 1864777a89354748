/*
 * A RecyclerView adapter in which onCreateViewHolder inflates one R.layout.item_interest card per
 * holder, and the ViewHolder constructor looks up the card's four views once. onBindViewHolder
 * then fills those views from the list entry at the position the RecyclerView asks for, and is
 * called again whenever a holder is reused for another entry. getItemCount reads the list's size
 * on each call, so the list must be set and non-null before the RecyclerView first lays out.
 */
package net.taldatec.wet.liverdoctor_d.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.response.WhoCheckMeListResponse;
import net.taldatec.wet.liverdoctor_d.tools.LoadImage;

/**
 * The doctors who viewed me (InterestePersonActivity), one card each (R.layout.item_interest):
 * avatar, name, job title, and hospital with department. type is the screen's: "2" for views of
 * my profile, else views of my posts.
 */
public class InteresteAdapter extends RecyclerView.Adapter<InteresteAdapter.ViewHolder> {
    protected Activity context;
    protected List<WhoCheckMeListResponse.WhoCheckMeList> list;
    protected String type;

    public InteresteAdapter(Activity context, List<WhoCheckMeListResponse.WhoCheckMeList> list, String type) {
        this.context = context;
        // The caller's list is kept by reference: entries the screen adds show only after it calls
        // one of the notify methods.
        this.list = list;
        this.type = type;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_interest, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        WhoCheckMeListResponse.WhoCheckMeList item = list.get(position);
        LoadImage.loadHead(context, item.headimg, holder.iv_head);
        holder.tv_name.setText(item.username);
        holder.tv_job.setText(item.jobtitle);
        // Hospital and department are joined by one space only when both are present, e.g. "City
        // Hospital" and "Hepatology" give "City Hospital Hepatology". A department alone shows
        // without a leading space, and if both are empty the line is empty.
        StringBuilder place = new StringBuilder();
        if (!TextUtils.isEmpty(item.hospital_name)) {
            place.append(item.hospital_name);
        }
        if (!TextUtils.isEmpty(item.deptname)) {
            place.append(place.length() > 0 ? " " : "").append(item.deptname);
        }
        holder.tv_hospital.setText(place);
    }

    @Override
    public int getItemCount() {
        // A null list throws here, because the constructor does not replace it.
        return list.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_head;
        TextView tv_name, tv_job, tv_hospital;

        /**
         * The lookups run once per holder, and a reused holder keeps these references for each
         * later bind.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            iv_head = (ImageView) itemView.findViewById(R.id.iv_head);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_job = (TextView) itemView.findViewById(R.id.tv_job);
            tv_hospital = (TextView) itemView.findViewById(R.id.tv_hospital);
        }
    }
}
