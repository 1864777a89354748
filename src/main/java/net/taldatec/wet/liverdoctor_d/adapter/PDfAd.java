package net.taldatec.wet.liverdoctor_d.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.response.LogModelResponse;
import net.taldatec.wet.liverdoctor_d.utils.CommonViewHolder;

/**
 * Grid of the PDF files attached to a record: a PDF icon with the file's name under it.
 */
public class PDfAd extends CommonBaseAdapter<LogModelResponse.PdfList> {

	/** At most this many files are shown; unlimited unless a caller sets it. */
	public int maxSize = Integer.MAX_VALUE;

	public PDfAd(Context context, List<LogModelResponse.PdfList> list) {
		super(context, list, R.layout.item_icon_text);
	}

	@Override
	public int getCount() {
		return Math.min(super.getCount(), maxSize);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(mItemLayoutId, parent, false);
		}
		CommonViewHolder.<ImageView>getView(convertView, R.id.iv_icon).setImageResource(R.drawable.icon_pdf);
		String path = getItem(position).PATH;
		// The name is the last part of the path, e.g. "a/b/report.pdf" shows "report.pdf".
		String name = path == null ? "" : path.substring(path.lastIndexOf('/') + 1);
		CommonViewHolder.<TextView>getView(convertView, R.id.tv_name).setText(name);
		return convertView;
	}
}
