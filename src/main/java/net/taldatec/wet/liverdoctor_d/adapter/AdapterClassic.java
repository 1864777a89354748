/*
 * Single-choice list of report types shown as radio buttons. A map from position to checked state
 * drives each bind. A click that changes a button clears every entry, marks that one, stores its
 * key in the public cStr and rebinds, so only one button appears checked. cStr stays empty until
 * the first such click.
 */
package net.taldatec.wet.liverdoctor_d.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.response.ReportTypesResponse;

public class AdapterClassic extends BaseAdapter {
	private LayoutInflater inflater;
	private List<ReportTypesResponse.ReportType> list;
	private Context context;
	private Map<Integer, Boolean> isSelected;// 用HashMap存放选中条目
	public String cStr = "";

	public AdapterClassic(Context context, List<ReportTypesResponse.ReportType> list) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		if (isSelected != null) {
			isSelected = null;
		}
		this.list = list;

		// Every position starts unchecked, because getView unboxes the entry for each index and
		// needs a key to exist for all of them.
		isSelected = new HashMap<Integer, Boolean>();
		for (int i = 0; i < list.size(); i++) {
			isSelected.put(i, false);
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ReportTypesResponse.ReportType getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int positon) {
		return positon;
	}

	class ViewHolder {
		RadioButton radioButton;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.view_rb_filter, null);
			holder = new ViewHolder();
			holder.radioButton = (RadioButton) convertView;
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final ReportTypesResponse.ReportType reportType = getItem(position);
		holder.radioButton.setText(reportType.value);
		holder.radioButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// cur is the toggled state and matches isChecked only when the click really
				// changed the button. For example, clicking an unchecked item checks it, while
				// clicking an already checked radio button leaves it checked, so cur is false and
				// nothing happens.
				boolean cur = !isSelected.get(position);
				if(cur == holder.radioButton.isChecked()){
					for (Integer i : isSelected.keySet()) {
						isSelected.put(i, false);
					}
					isSelected.put(position, cur);
					cStr = reportType.key;
					AdapterClassic.this.notifyDataSetChanged();
				}
			}
		});
		// Checked state is reapplied from the map on every bind, so recycled buttons don't carry
		// over an old selection.
		holder.radioButton.setChecked(isSelected.get(position));
		return convertView;
	}




}
