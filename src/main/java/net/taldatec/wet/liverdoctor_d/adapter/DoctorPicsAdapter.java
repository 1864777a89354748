package net.taldatec.wet.liverdoctor_d.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.tools.LoadImage;

/**
 * Picture grid of a doctor-circle post (R.layout.item_doctor_pic cells). Each cell shows the
 * thumbnail at its position when there is one, else the full picture; getPics hands the full-size
 * addresses to the picture viewer. Both lists are the caller's, by reference.
 */
public class DoctorPicsAdapter extends BaseAdapter {
    protected Context context;
    protected LayoutInflater inflater;
    private ArrayList<String> imgs;
    private ArrayList<String> minimgs;

    public DoctorPicsAdapter(Activity context, ArrayList<String> imgs, ArrayList<String> minimgs) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.imgs = imgs;
        this.minimgs = minimgs;
    }

    /**
     * The full-size pictures, in grid order.
     */
    public ArrayList<String> getPics() {
        return imgs;
    }

    /**
     * The address the cell at this position shows.
     */
    protected String thumbAt(int position) {
        if (minimgs != null && position < minimgs.size()) {
            return minimgs.get(position);
        }
        return imgs.get(position);
    }

    @Override
    public int getCount() {
        return imgs == null ? 0 : imgs.size();
    }

    @Override
    public Object getItem(int position) {
        return imgs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_doctor_pic, parent, false);
        }
        LoadImage.loadImg(context, thumbAt(position), (ImageView) convertView.findViewById(R.id.iv_pic));
        return convertView;
    }
}
