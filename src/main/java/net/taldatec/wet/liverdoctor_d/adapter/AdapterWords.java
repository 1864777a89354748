/*
 * Lists WordsListResponse items as rows showing their content and highlights at most one of them,
 * the position set through setSelectItem. setSelectItem stores the index and redraws every row
 * through notifyDataSetChanged. getView then paints the matching row grey and all others white.
 */
package net.taldatec.wet.liverdoctor_d.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.response.WordsListResponse;

public class AdapterWords extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<WordsListResponse.WordsListItem> list;
	/**
	 * -1 matches no position, so no row is highlighted until setSelectItem is called.
	 */
	private int selectItem = -1;

	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
		this.notifyDataSetChanged();
	}

	public AdapterWords(Context context, List<WordsListResponse.WordsListItem> list) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public WordsListResponse.WordsListItem getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.adapter_words, null);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_adapter_publish_type_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		WordsListResponse.WordsListItem result = getItem(position);
		holder.tvTitle.setText(result.content);
		// Both colors are set so that a recycled row that was highlighted goes back to white.
		// After setSelectItem(2), only row 2 is grey.
		if (selectItem == position) {
			convertView.setBackgroundColor(Color.parseColor("#D7D7D9"));
		} else {
			convertView.setBackgroundColor(Color.parseColor("#FFFFFF"));
		}
		return convertView;
	}

	class ViewHolder {
		TextView tvTitle;
	}
}
